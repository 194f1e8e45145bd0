/*
 * Holds the membership reply. It has code and message, plus the days left, whether membership
 * never ends, whether a trial was used, the days used, whether incremental sync is on, and a hint
 * text.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"leftDays":30,"forever":false,"hasTry":true,"useDays":"120",
 * "enableIncSync":true,"resumeHint":""}}
 */
public class VipLeftDayEntity {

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
         * Int count of days, 30 in the sample.
         */
        private int leftDays;
        private boolean forever;
        private boolean hasTry;
        /**
         * useDays arrives as a string ("120" in the sample), unlike the int leftDays, so it must
         * be parsed before any arithmetic.
         */
        private String useDays;
        /**
         * Same key as in the login reply, so both answers carry the sync setting.
         */
        private boolean enableIncSync;
        private String resumeHint;

        public int getLeftDays() {
            return leftDays;
        }

        public boolean isForever() {
            return forever;
        }

        public boolean isHasTry() {
            return hasTry;
        }

        public String getUseDays() {
            return useDays;
        }

        public boolean isEnableIncSync() {
            return enableIncSync;
        }

        public String getResumeHint() {
            return resumeHint;
        }
    }
}
