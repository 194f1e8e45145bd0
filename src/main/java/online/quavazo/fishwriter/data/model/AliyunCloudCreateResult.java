/*
 * Describes the answer to creating a file on the Aliyun drive: the drive, file and upload ids,
 * whether the file already exists, and one upload address per part.
 */
package online.quavazo.fishwriter.data.model;

import java.util.List;

/**
 * {"drive_id":"1","file_id":"6f...","upload_id":"...","exist":false,
 * "part_info_list":[{"part_number":1,"upload_url":"https://..."}]}
 */
public class AliyunCloudCreateResult {

    private String drive_id;
    private String file_id;
    private String upload_id;
    /**
     * true when a file of that name is already in the folder; nothing needs uploading then.
     */
    private boolean exist;
    /**
     * One entry per upload part. The sample also has part_number, but only upload_url is kept, so
     * parts are told apart by their place in the list.
     */
    private List<PartInfo> part_info_list;

    public String getDrive_id() {
        return drive_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getUpload_id() {
        return upload_id;
    }

    public boolean isExist() {
        return exist;
    }

    public List<PartInfo> getPart_info_list() {
        return part_info_list;
    }

    public static class PartInfo {
        private String upload_url;

        public String getUpload_url() {
            return upload_url;
        }
    }
}
