/*
 * Plain holder for three drive id strings. The snake_case field names match the keys in the sample
 * JSON comment, so a mapper that binds by field name can fill them. There is no logic beyond the
 * getters and setters.
 */
package online.quavazo.fishwriter.data.model;

public class AliyunCloudUserResult {

    //{"default_drive_id":"23","resource_drive_id":"20","backup_drive_id":"11"}

    String default_drive_id;
    String resource_drive_id;
    String backup_drive_id;

    public String getDefault_drive_id() {
        return default_drive_id;
    }

    public void setDefault_drive_id(String default_drive_id) {
        this.default_drive_id = default_drive_id;
    }

    public String getResource_drive_id() {
        return resource_drive_id;
    }

    public void setResource_drive_id(String resource_drive_id) {
        this.resource_drive_id = resource_drive_id;
    }

    public String getBackup_drive_id() {
        return backup_drive_id;
    }

    public void setBackup_drive_id(String backup_drive_id) {
        this.backup_drive_id = backup_drive_id;
    }
}
