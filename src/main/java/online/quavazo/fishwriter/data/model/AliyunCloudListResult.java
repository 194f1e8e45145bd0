/*
 * Holds one page of a drive folder listing: the files on it and the marker for asking for the next
 * page.
 */
package online.quavazo.fishwriter.data.model;

import java.util.List;

/**
 * {"items":[{"drive_id":"1","file_id":"6f...","name":"a.zip","size":1024,"url":"https://...",
 * "created_at":"2024-01-01T08:00:00.000Z"}],"next_marker":""}
 */
public class AliyunCloudListResult {

    /**
     * Each entry carries the ids, name, size, address and creation time of one file.
     */
    private List<ItemsEntity> items;
    /**
     * Empty on the last page.
     */
    private String next_marker;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public String getNext_marker() {
        return next_marker;
    }

    public static class ItemsEntity {
        private String drive_id;
        private String file_id;
        private String name;
        /**
         * size is a boxed Long, so it stays null when an entry has no size, and unboxing it then
         * throws.
         */
        private Long size;
        private String url;
        /**
         * created_at stays the timestamp text of the reply, as in the sample; nothing here parses
         * it.
         */
        private String created_at;

        public String getDrive_id() {
            return drive_id;
        }

        public String getFile_id() {
            return file_id;
        }

        public String getName() {
            return name;
        }

        public Long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
