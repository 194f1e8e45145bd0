/*
 * Response wrapper whose DataEntity holds a saved cloud-disk setup. restore() copies that setup
 * into local preferences through SpUtil and into AccountUtil. diskType selects the branch. A value
 * of 1 writes the Aliyun drive id, the folder ids, refresh token, auth time, nickname and avatar.
 * Any other value writes the WebDAV url, username and password. Fields of the branch not taken are
 * not written locally.
 */
package online.quavazo.fishwriter.data.model;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.util.AccountUtil;

public class GetDiskInfoEntity {

    private int code;
    private String msg;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Integer rather than int, so an absent value stays null and restore() can skip
         * everything.
         */
        private Integer diskType;
        private String ali_avatar;
        private String ali_nickname;
        private String ali_backupDirId;
        private String ali_syncV3DirId;
        private String ali_syncV3SnapshotsDirId;
        private String ali_syncV3SegmentsDirId;
        private String ali_driveId;
        private String ali_refreshToken;
        /**
         * Long rather than long, so a missing time can be told apart from 0 and left unwritten.
         */
        private Long ali_lastAuthTime;
        private String webdav_url;
        private String webdav_username;
        private String webdav_pwd;

        /**
         * Does nothing when diskType is null, so a response without it leaves every local setting
         * as it was. Otherwise setDiskType runs first, and then the keys for the chosen branch are
         * written.
         */
        public void restore() {
            if (diskType == null) {
                return;
            }
            AccountUtil.setDiskType(getDiskType());
            // getDiskType() returns an Integer that is unboxed for the comparison with 1; null was
            // already ruled out above. Any other value, for example 0 or 2, takes the WebDAV
            // branch.
            if (getDiskType() == 1) {
                // These strings are written without a null check, unlike ali_lastAuthTime below.
                SpUtil.putString("sp_key_of_aliyun_cloud_drive_id", getAli_driveId());
                SpUtil.putString("sp_key_of_aliyun_cloud_backups_folder_id", getAli_backupDirId());
                SpUtil.putString("sp_key_of_aliyun_sync_v3_folder_id", getAli_syncV3DirId());
                SpUtil.putString("sp_key_of_aliyun_sync_v3_snapshots_folder_id", getAli_syncV3SnapshotsDirId());
                SpUtil.putString("sp_key_of_aliyun_sync_v3_segments_folder_id", getAli_syncV3SegmentsDirId());
                SpUtil.putString("sp_key_of_aliyun_cloud_refresh_token", getAli_refreshToken());
                // The Long is checked for null before it reaches putLong. A missing time leaves
                // the stored login time unchanged.
                if (getAli_lastAuthTime() != null) {
                    SpUtil.putLong("sp_key_of_aliyun_cloud_login_time", getAli_lastAuthTime());
                }
                AccountUtil.setAliDiskNickname(getAli_nickname());
                AccountUtil.setAliDiskAvatar(getAli_avatar());
            } else {
                SpUtil.putString("sp_key_of_webdav_url", getWebdav_url());
                SpUtil.putString("sp_key_of_webdav_username", getWebdav_username());
                SpUtil.putString("sp_key_of_webdav_pwd", getWebdav_pwd());
            }
        }

        public String getAli_syncV3DirId() {
            return ali_syncV3DirId;
        }

        public void setAli_syncV3DirId(String ali_syncV3DirId) {
            this.ali_syncV3DirId = ali_syncV3DirId;
        }

        public String getAli_syncV3SnapshotsDirId() {
            return ali_syncV3SnapshotsDirId;
        }

        public void setAli_syncV3SnapshotsDirId(String ali_syncV3SnapshotsDirId) {
            this.ali_syncV3SnapshotsDirId = ali_syncV3SnapshotsDirId;
        }

        public String getAli_syncV3SegmentsDirId() {
            return ali_syncV3SegmentsDirId;
        }

        public void setAli_syncV3SegmentsDirId(String ali_syncV3SegmentsDirId) {
            this.ali_syncV3SegmentsDirId = ali_syncV3SegmentsDirId;
        }

        public String getAli_nickname() {
            return ali_nickname;
        }

        public void setAli_nickname(String ali_nickname) {
            this.ali_nickname = ali_nickname;
        }

        public String getAli_avatar() {
            return ali_avatar;
        }

        public void setAli_avatar(String ali_avatar) {
            this.ali_avatar = ali_avatar;
        }

        public Integer getDiskType() {
            return diskType;
        }

        public void setDiskType(Integer diskType) {
            this.diskType = diskType;
        }

        public Long getAli_lastAuthTime() {
            return ali_lastAuthTime;
        }

        public void setAli_lastAuthTime(Long ali_lastAuthTime) {
            this.ali_lastAuthTime = ali_lastAuthTime;
        }

        public String getAli_driveId() {
            return ali_driveId;
        }

        public void setAli_driveId(String ali_driveId) {
            this.ali_driveId = ali_driveId;
        }

        public String getAli_backupDirId() {
            return ali_backupDirId;
        }

        public void setAli_backupDirId(String ali_backupDirId) {
            this.ali_backupDirId = ali_backupDirId;
        }

        public String getAli_refreshToken() {
            return ali_refreshToken;
        }

        public void setAli_refreshToken(String ali_refreshToken) {
            this.ali_refreshToken = ali_refreshToken;
        }

        public String getWebdav_url() {
            return webdav_url;
        }

        public void setWebdav_url(String webdav_url) {
            this.webdav_url = webdav_url;
        }

        public String getWebdav_username() {
            return webdav_username;
        }

        public void setWebdav_username(String webdav_username) {
            this.webdav_username = webdav_username;
        }

        public String getWebdav_pwd() {
            return webdav_pwd;
        }

        public void setWebdav_pwd(String webdav_pwd) {
            this.webdav_pwd = webdav_pwd;
        }
    }
}
