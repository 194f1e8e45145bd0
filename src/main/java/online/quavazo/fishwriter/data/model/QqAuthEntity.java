package online.quavazo.fishwriter.data.model;

/**
 * Login answer (QQ, WeChat, e-mail): {"code":1,"msg":"登录成功","data":{"userId":"","userNo":"",
 * "nickname":"","avatar":"","fishAge":0,"registerDate":1698652800158,"enableIncSync":false,
 * "diskType":1,"ali_driveId":"",...,"webdav_url":"",...}}
 * data carries the account's cloud-disk binding in the same keys as GetDiskInfoEntity.
 */
public class QqAuthEntity {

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

    /**
     * Puts the cloud-disk binding stored on the server back into the local settings, so a new
     * device backs up to the same disk. An account without a binding (no diskType) changes nothing.
     */
    public void restoreDiskInfo() {
        if (data != null) {
            data.restore();
        }
    }

    public static class DataEntity extends GetDiskInfoEntity.DataEntity {
        private String userId;
        private String userNo;
        private String nickname;
        private String avatar;
        private int fishAge;
        private long registerDate;
        private boolean enableIncSync;

        public String getUserId() {
            return userId;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFishAge() {
            return fishAge;
        }

        public long getRegisterDate() {
            return registerDate;
        }

        public boolean isEnableIncSync() {
            return enableIncSync;
        }
    }
}
