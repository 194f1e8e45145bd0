/*
 * Holds the reply to an Aliyun drive authorization. On success, data carries the access and
 * refresh tokens; otherwise it carries the drive's own error code and text.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"access_token":"","refresh_token":"","code":"InvalidCode","message":""}}
 * data.code and data.message carry the Aliyun drive error when no access token was issued.
 */
public class AliyunCloudAuthResult {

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
         * Field names keep the underscores of the JSON keys in the sample, so each field lines up
         * with its key.
         */
        private String access_token;
        private String refresh_token;
        /**
         * This code is the drive's text error code inside data, separate from the int code of the
         * outer reply.
         */
        private String code;
        private String message;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
