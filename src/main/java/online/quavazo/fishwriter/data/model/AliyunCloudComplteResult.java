package online.quavazo.fishwriter.data.model;

/**
 * Answer of openFile/complete; the caller only waits for it and reads no field.
 */
public class AliyunCloudComplteResult {
}
