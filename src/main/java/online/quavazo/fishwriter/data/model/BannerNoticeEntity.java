package online.quavazo.fishwriter.data.model;

/**
 * {"code":1,"msg":"","data":{"content":"<b>公告</b>","action":"web","url":"https://...","packageName":""}}
 * A code of 0 means there is no notice to show. action is one of web, group, buy and remark.
 */
public class BannerNoticeEntity {

    private int code;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String content;
        private String action;
        private String url;
        private String packageName;

        public String getContent() {
            return content;
        }

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
