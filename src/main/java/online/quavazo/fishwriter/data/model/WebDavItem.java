/*
 * Plain holder for one entry of a WebDAV listing; its public fields are set directly, and toString
 * prints size inside quotes although it is a long.
 */
package online.quavazo.fishwriter.data.model;

public class WebDavItem {
    public String href;
    public String displayName;
    public String lastModified;
    public long size;
    public boolean isDirectory;

    @Override
    public String toString() {
        return "WebDavItem{" +
                "href='" + href + '\'' +
                ", displayName='" + displayName + '\'' +
                ", lastModified='" + lastModified + '\'' +
                ", size='" + size + '\'' +
                ", isDirectory=" + isDirectory +
                '}';
    }
}
