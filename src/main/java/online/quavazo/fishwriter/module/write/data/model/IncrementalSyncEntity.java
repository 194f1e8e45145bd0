/*
 * Data shapes for a sync format marked protocol version 3. A manifest lists segment metadata and
 * per-device sync state. A snapshot wraps a full BackupEntity, while a segment wraps a
 * BackupEntity of changes plus tombstones for deleted rows. Snapshots and segments both carry
 * local delete records and asset references. Every list here is created empty, so a freshly made
 * object never has a null list until a caller assigns one.
 */
package online.quavazo.fishwriter.module.write.data.model;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.module.write.data.box.LocalDeleteRecordBox;

public class IncrementalSyncEntity {

    /**
     * protocolVersion defaults to 3 here and in the snapshot and segment types, and nothing in
     * these classes rejects other values.
     */
    public static class SyncManifestV3 {
        public int protocolVersion = 3;
        public long updateTime;
        public String latestSnapshot;
        public List<SyncSegmentMeta> segments = new ArrayList<>();
        public List<SyncDeviceState> devices = new ArrayList<>();
    }

    /**
     * The empty constructor leaves the strings null and the numbers 0 for the caller to fill.
     */
    public static class SyncSegmentMeta {
        public String name;
        public String deviceId;
        public long createTime;
        public long size;

        public SyncSegmentMeta() {
        }

        public SyncSegmentMeta(String name, String deviceId, long createTime, long size) {
            this.name = name;
            this.deviceId = deviceId;
            this.createTime = createTime;
            this.size = size;
        }
    }

    /**
     * lastSyncTime and lastSegment are kept per deviceId, so the manifest holds one such record
     * for each device it tracks.
     */
    public static class SyncDeviceState {
        public String deviceId;
        public long lastSyncTime;
        public String lastSegment;

        public SyncDeviceState() {
        }

        public SyncDeviceState(String deviceId, long lastSyncTime, String lastSegment) {
            this.deviceId = deviceId;
            this.lastSyncTime = lastSyncTime;
            this.lastSegment = lastSegment;
        }
    }

    public static class SyncSnapshotV3 {
        public int protocolVersion = 3;
        public String deviceId;
        public long createTime;
        /**
         * Same BackupEntity type that SyncSegmentV3 uses for changes; here it holds the whole data
         * set.
         */
        public BackupEntity backup;
        public List<LocalDeleteRecordBox> localDeleteRecords = new ArrayList<>();
        public List<SyncAssetRef> assets = new ArrayList<>();
    }

    public static class SyncSegmentV3 {
        public int protocolVersion = 3;
        public String deviceId;
        public long createTime;
        public long sinceTime;
        /**
         * Rows added or changed; deletions are not in here but in tombstones.
         */
        public BackupEntity changes;
        public List<SyncTombstone> tombstones = new ArrayList<>();
        public List<LocalDeleteRecordBox> localDeleteRecords = new ArrayList<>();
        public List<SyncAssetRef> assets = new ArrayList<>();
    }

    /**
     * Records a deletion by table name and relativeId instead of by a box object, so it needs no
     * copy of the deleted row.
     */
    public static class SyncTombstone {
        public String tableName;
        public long relativeId;
        public long deleteTime;
        public String deviceId;

        public SyncTombstone() {
        }

        public SyncTombstone(String tableName, long relativeId, long deleteTime, String deviceId) {
            this.tableName = tableName;
            this.relativeId = relativeId;
            this.deleteTime = deleteTime;
            this.deviceId = deviceId;
        }
    }

    /**
     * Describes one file that goes with a snapshot or segment, with its size and its SHA-256 hash
     * as text. Unlike the other types, it has only the implicit no-argument constructor.
     */
    public static class SyncAssetRef {
        public String fileName;
        public String assetName;
        public long size;
        public String sha256;
    }
}
