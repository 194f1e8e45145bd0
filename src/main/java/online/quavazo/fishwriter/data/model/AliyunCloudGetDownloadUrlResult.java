/*
 * Holds the download address returned for a drive file; the expiration in the reply is not kept.
 */
package online.quavazo.fishwriter.data.model;

/**
 * {"url":"https://...","expiration":"..."}
 */
public class AliyunCloudGetDownloadUrlResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
