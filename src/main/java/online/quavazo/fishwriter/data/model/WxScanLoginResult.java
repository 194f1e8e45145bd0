package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"sign":"..."}}
 * A code of 0 is a failure whose msg is shown.
 */
public class WxScanLoginResult {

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
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
