/*
 * Holds the reply to an avatar change; data.avatar is the address of the new picture.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"头像修改成功","data":{"avatar":"http://.../avatar.png"}}
 */
public class UpdateAvatarEntity {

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
         * Address as sent by the server, for example the address in the sample.
         */
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
