/*
 * Holds the reply telling whether the account is bound to QQ and to WeChat.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"hasBindQQ":true,"hasBindWx":false}}
 */
public class GetBindInfoEntity {

    private int code;
    private String msg;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Plain booleans, so a reply without these keys leaves both false.
         */
        private boolean hasBindQQ;
        private boolean hasBindWx;

        public boolean isHasBindQQ() {
            return hasBindQQ;
        }

        public boolean isHasBindWx() {
            return hasBindWx;
        }
    }
}
