/*
 * Holds the reply to an update check. Besides code and message, data holds the newest version
 * name, its notes, a download address, whether the dialog opens by itself, and five per-store
 * flags.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"versionName":"2.0.1","upgradeNote":"...","downloadUrl":"https://...",
 * "needAuto":true,"hwAppstore":false,"xmAppstore":false,"opAppstore":false,"ryAppstore":false,"vvAppstore":false}}
 */
public class CheckUpdateEntity {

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
         * Version name as text, such as "2.0.1" in the sample; nothing here compares versions.
         */
        private String versionName;
        private String upgradeNote;
        /**
         * Address of the new package, kept as given by the server.
         */
        private String downloadUrl;
        /**
         * Whether the upgrade dialog pops up by itself, without a manual check.
         */
        private boolean needAuto;
        /**
         * Per vendor: whether the new version is already in that vendor's app store.
         */
        private boolean hwAppstore;
        /**
         * Same meaning as hwAppstore, one flag per store; each is read separately through its own
         * getter.
         */
        private boolean xmAppstore;
        private boolean opAppstore;
        private boolean ryAppstore;
        private boolean vvAppstore;

        public String getVersionName() {
            return versionName;
        }

        public String getUpgradeNote() {
            return upgradeNote;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * Plain booleans default to false, so a reply without these keys means no automatic dialog
         * and no store has the version.
         */
        public boolean isNeedAuto() {
            return needAuto;
        }

        public boolean isHwAppstore() {
            return hwAppstore;
        }

        public boolean isXmAppstore() {
            return xmAppstore;
        }

        public boolean isOpAppstore() {
            return opAppstore;
        }

        public boolean isRyAppstore() {
            return ryAppstore;
        }

        public boolean isVvAppstore() {
            return vvAppstore;
        }
    }
}
