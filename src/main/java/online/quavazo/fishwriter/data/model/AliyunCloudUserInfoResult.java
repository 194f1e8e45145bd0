package online.quavazo.fishwriter.data.model;

/**
 * Answer of oauth/users/info; no caller reads a field of it.
 */
public class AliyunCloudUserInfoResult {
}
