/*
 * One file listed from a remote disk: diskType tells whether aliFile or davFile holds the source
 * item. The string fields carry the name, size, creation time and path already as text.
 */
package online.quavazo.fishwriter.module.write.data.model;

import online.quavazo.fishwriter.data.model.AliyunCloudListResult;
import online.quavazo.fishwriter.data.model.WebDavItem;

public class DiskFile {
    public AliyunCloudListResult.ItemsEntity aliFile;
    public WebDavItem davFile;
    public DiskType diskType;
    public String fileName;
    public String fileSize;
    public String createTime;
    public String filePath;

    public enum DiskType {
        aliyun,
        webdav
    }
}
