/*
 * Keeps local writing data in step with a cloud folder through a manifest, full snapshot zips and
 * incremental segment zips, stored either on a WebDAV server or on the Aliyun drive. A sync runs
 * on a background executor in a fixed order: it reads manifest.json, applies a newer snapshot,
 * applies unapplied segments oldest first, and then uploads a first snapshot, a segment of data
 * changed since the last upload, or a refreshed full snapshot. Progress is kept locally through
 * WriteSpUtil: the last applied snapshot, the applied segment names, the last upload and
 * full-backup times, and a segment count. The cloud manifest holds the latest snapshot name,
 * segment metadata and per-device state. Both stores implement IncrementalCloudStore over the
 * folder types "snapshots" and "segments", plus a root folder for the manifest, while zips are
 * built and unpacked under a sync_v3 temp area.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.zxy.tiny.core.FileKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.ZipUtils;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.data.model.AliyunCloudCreateResult;
import online.quavazo.fishwriter.data.model.AliyunCloudGetDownloadUrlResult;
import online.quavazo.fishwriter.data.model.AliyunCloudListResult;
import online.quavazo.fishwriter.module.write.data.box.LocalDeleteRecordBox;
import online.quavazo.fishwriter.module.write.data.dao.LocalDeleteRecordDao;
import online.quavazo.fishwriter.module.write.data.model.BackupEntity;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncAssetRef;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncDeviceState;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncManifestV3;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncSegmentMeta;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncSegmentV3;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncSnapshotV3;
import online.quavazo.fishwriter.module.write.data.model.IncrementalSyncEntity.SyncTombstone;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.gson.GlobalGson;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 增量同步 V3 主工具：支持阿里云盘与 WebDAV。
 */
public abstract class IncrementalSyncUtil {

    /**
     * One client is shared by both stores for WebDAV requests, Aliyun upload URLs and downloads.
     * The 120-second read and write timeouts leave room for large zip transfers.
     */
    public static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();

    /**
     * Answers, without applying anything, whether the cloud holds data this device has not applied
     * yet. That is the case when the manifest names a latest snapshot other than the stored one,
     * or lists a segment whose name is not in the stored applied list. Any exception, including a
     * failed store creation or manifest read, leaves the answer false. The result reaches the
     * listener through postBoolean.
     */
    public static void hasPendingRemote(BooleanResultListener listener) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean pending = false;
                try {
                    // createDirs is true here, so checking may create the remote folders as a side
                    // effect. byHand is false, so the Aliyun auth and folder calls get the
                    // non-manual flag.
                    SyncManifestV3 manifest = readManifest(createStore(true, false));
                    if (manifest != null) {
                        // The segment list is only inspected when the snapshot check finds nothing
                        // new, that is, when the latest name is empty or equals the stored one.
                        if (!isEmpty(manifest.latestSnapshot) && !manifest.latestSnapshot.equals(WriteSpUtil.getIncrementalLastAppliedSnapshot())) {
                            pending = true;
                        } else {
                            List<String> appliedSegments = WriteSpUtil.getIncrementalAppliedSegments();
                            if (manifest.segments != null) {
                                for (SyncSegmentMeta segment : manifest.segments) {
                                    if (segment != null && !appliedSegments.contains(segment.name)) {
                                        pending = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // Runs after the try block on every path, so the listener always gets an answer,
                // false when anything failed.
                postBoolean(listener, pending);
            }
        });
    }

    /**
     * Entry point for one sync run. byHand turns on progress dialogs and the toasts that only
     * matter to a user who pressed the button. forceSync skips the early "nothing to do" exit and
     * re-applies the latest snapshot even when it is already recorded. It also makes the upload
     * stage always push a new full snapshot. The busy flag is checked and set on the calling
     * thread, so a second call made while a run is in progress returns at once.
     */
    public static void sync(final boolean byHand, final boolean forceSync) {
        if (MyApp.sIgSyncing) {
            if (byHand) {
                MyToastUtil.showToastTop("\u6b63\u5728\u540c\u6b65\uff0c\u8bf7\u52ff\u91cd\u590d\u64cd\u4f5c\uff5e");
            }
            return;
        }
        // The flag is set before the background work is queued and cleared only in the finally
        // block, so every exit path, including the early return, releases it.
        MyApp.sIgSyncing = true;
        EventBusUtil.post(new SyncStartEvent());
        if (byHand) {
            showProgressDialog("\u6b63\u5728\u8fdb\u884c\u589e\u91cf\u540c\u6b65...");
        }

        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean syncOk = false;
                try {
                    // On the Aliyun path this blocks the executor thread for up to 10 seconds of
                    // auth and 20 seconds of folder creation before any sync work starts.
                    IncrementalCloudStore store = createStore(true, byHand);
                    String deviceId = getDeviceId();
                    SyncManifestV3 manifest = readManifest(store);
                    if (byHand) {
                        showProgressDialog("\u6b63\u5728\u8fdb\u884c\u589e\u91cf\u540c\u6b65...");
                    }

                    // This copy of the applied list is read once and used for both the pending
                    // check and the apply loop below.
                    List<String> appliedSegments = WriteSpUtil.getIncrementalAppliedSegments();
                    // hasSnapshot means the manifest names a snapshot other than the one recorded
                    // as applied. hasSegment means at least one named segment is missing from the
                    // applied list.
                    boolean hasSnapshot = manifest != null && !isEmpty(manifest.latestSnapshot) &&
                            !manifest.latestSnapshot.equals(WriteSpUtil.getIncrementalLastAppliedSnapshot());
                    boolean hasSegment = manifest != null && manifest.segments != null &&
                            hasUnappliedSegments(manifest.segments, appliedSegments);
                    // A local change is any edit time later than the last recorded upload. For
                    // example, lastEdit 1200 and lastUpload 1000 gives localChanged true, while a
                    // lastUpload of 0 with any positive edit time also counts as changed.
                    long lastEdit = SpUtil.getLong("sp_key_of_last_edit_time", 0L);
                    long lastUpload = WriteSpUtil.getIncrementalLastUploadTime();
                    boolean localChanged = lastEdit > lastUpload;

                    // The early exit needs an existing manifest. Without one the run falls through
                    // and uploads a first snapshot. The return still runs the finally block, which
                    // posts SyncEndEvent(false) and closes the dialog.
                    if (!hasSnapshot && !hasSegment && !localChanged && manifest != null && !forceSync) {
                        if (byHand) {
                            MyToastUtil.showToastTop("\u7406\u8bba\u4e0a\u65e0\u9700\u540c\u6b65\uff0c\u5982\u9700\u5f3a\u5236\u540c\u6b65\uff0c\u8bf7\u957f\u6309\u540c\u6b65\u6309\u94ae\u3002");
                        }
                        return;
                    }

                    // A snapshot failure throws instead of returning, which aborts the whole run
                    // before segments are applied or anything is uploaded on top of a partial
                    // restore. On success the stored applied-segment list is emptied along with
                    // recording the new snapshot name.
                    if (manifest != null && !isEmpty(manifest.latestSnapshot) &&
                            (forceSync || !manifest.latestSnapshot.equals(WriteSpUtil.getIncrementalLastAppliedSnapshot()))) {
                        if (applySnapshot(store, manifest.latestSnapshot)) {
                            syncOk = true;
                            WriteSpUtil.setIncrementalLastAppliedSnapshot(manifest.latestSnapshot);
                            WriteSpUtil.setIncrementalAppliedSegments(new ArrayList<String>());
                        } else {
                            throw new IOException("V3 snapshot \u4e0b\u8f7d\u6216\u89e3\u6790\u5931\u8d25");
                        }
                    }

                    if (manifest != null && manifest.segments != null) {
                        // The manifest list is copied and sorted by createTime ascending, so
                        // segments apply oldest first whatever order the manifest stores them in.
                        // A null entry sorts as time 0 and is then skipped.
                        List<SyncSegmentMeta> list = new ArrayList<>(manifest.segments);
                        Collections.sort(list, new Comparator<SyncSegmentMeta>() {
                            @Override
                            public int compare(SyncSegmentMeta o1, SyncSegmentMeta o2) {
                                long t1 = o1 == null ? 0L : o1.createTime;
                                long t2 = o2 == null ? 0L : o2.createTime;
                                return Long.compare(t1, t2);
                            }
                        });
                        for (SyncSegmentMeta segment : list) {
                            if (segment == null || isEmpty(segment.name) || appliedSegments.contains(segment.name)) {
                                continue;
                            }
                            // Each segment name is recorded as soon as it applies. If a later
                            // segment fails and throws, the earlier ones stay recorded and a retry
                            // skips them.
                            if (applySegment(store, segment.name)) {
                                syncOk = true;
                                WriteSpUtil.addIncrementalAppliedSegment(segment.name);
                            } else {
                                throw new IOException("V3 segment \u4e0b\u8f7d\u6216\u89e3\u6790\u5931\u8d25\uff1a" + segment.name);
                            }
                        }
                    }

                    long now = System.currentTimeMillis();
                    // firstSync is true only when something was applied and this device has never
                    // recorded an upload. Setting lastUpload to now stops edits made before the
                    // restore from producing a segment. For example, lastEdit 5000, lastUpload 0
                    // and now 9000 skip the segment branch and reach the refresh call with
                    // firstSync true, which forces a new full snapshot.
                    boolean firstSync = syncOk && lastUpload == 0L;
                    if (firstSync) {
                        WriteSpUtil.setIncrementalLastUploadTime(now);
                        lastUpload = now;
                    }

                    // Whether anything was written to the cloud in this run
                    boolean uploaded = true;
                    // readManifest returns null whenever readText yields null or empty text. This
                    // branch therefore runs whenever the cloud has no manifest, and it writes a
                    // fresh snapshot and manifest.
                    if (manifest == null) {
                        // The returned manifest is not needed here, because
                        // createAndUploadSnapshot writes the manifest and resets the local sync
                        // state itself.
                        createAndUploadSnapshot(store, deviceId);
                    } else if (forceSync) {
                        // firstSync is passed as true, so the refresh always uploads a new
                        // snapshot under forceSync. The manifest is then written a second time
                        // with a fresh updateTime.
                        if (refreshFullBackupsIfNeeded(store, manifest, deviceId, true, false)) {
                            manifest.updateTime = System.currentTimeMillis();
                            writeManifest(store, manifest);
                            SpUtil.putLong("sp_key_of_last_backup_time_cloud", System.currentTimeMillis());
                        } else {
                            uploaded = false;
                        }
                    } else if (lastEdit > lastUpload) {
                        // Built from data changed after lastUpload. A null result means nothing
                        // qualified, which counts as no upload for the final toast.
                        File segmentZip = createSegmentZip(deviceId, lastUpload);
                        if (segmentZip != null) {
                            // overwrite is false. On Aliyun an existing file of the same name
                            // makes the upload return without sending data, while on WebDAV the
                            // PUT replaces it. The progress callback exists only for manual runs.
                            store.uploadFile("segments", segmentZip, false, byHand ? new ProgressCallback() {
                                @Override
                                public void onProgress(long current, long total) {
                                    if (total > 0) {
                                        showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u589e\u91cf\u5305...", (int) (current * 100L / total));
                                    }
                                }
                            } : null);
                            // Any older entry with the same name is removed before the new one is
                            // added, so a name appears once. touchDevice records it as this
                            // device's last segment, and trimming keeps the 20 newest entries.
                            removeSegmentMeta(manifest, segmentZip.getName());
                            manifest.segments.add(new SyncSegmentMeta(segmentZip.getName(), deviceId, System.currentTimeMillis(), segmentZip.length()));
                            touchDevice(manifest, deviceId, segmentZip.getName());
                            trimManifestSegments(manifest);
                            // appendSegment true counts this segment toward the full-backup
                            // threshold. If a snapshot becomes due, the refresh clears
                            // manifest.segments, which drops the entry just added, and deletes the
                            // segment files in the cloud. Its boolean result is ignored because
                            // the manifest is written below in either case.
                            refreshFullBackupsIfNeeded(store, manifest, deviceId, firstSync, true);
                            manifest.updateTime = System.currentTimeMillis();
                            writeManifest(store, manifest);
                            // The device's own segment is marked applied so a later run does not
                            // download it back. The upload time stored is the `now` taken before
                            // the zip was built.
                            WriteSpUtil.addIncrementalAppliedSegment(segmentZip.getName());
                            WriteSpUtil.setIncrementalLastUploadTime(now);
                        } else {
                            uploaded = false;
                        }
                    } else if (refreshFullBackupsIfNeeded(store, manifest, deviceId, firstSync, false)) {
                        manifest.updateTime = System.currentTimeMillis();
                        writeManifest(store, manifest);
                    } else {
                        uploaded = false;
                    }

                    // RestoreOkEvent is posted only when a snapshot or segment was actually
                    // downloaded and applied in this run.
                    if (syncOk) {
                        EventBus.getDefault().post(new RestoreOkEvent());
                    }
                    // The cloud backup time is recorded on every path that reaches here, including
                    // runs that neither applied nor uploaded anything.
                    SpUtil.putLong("sp_key_of_last_backup_time_cloud", System.currentTimeMillis());
                    // The "no need" toast is shown only for manual runs and only when nothing was
                    // applied or uploaded. The success toast is shown for automatic runs too.
                    if (!syncOk && !uploaded) {
                        if (byHand) {
                            MyToastUtil.showToastTop("\u7406\u8bba\u4e0a\u65e0\u9700\u540c\u6b65\uff0c\u5982\u9700\u5f3a\u5236\u540c\u6b65\uff0c\u8bf7\u957f\u6309\u540c\u6b65\u6309\u94ae\u3002");
                        }
                    } else {
                        MyToastUtil.showToastTop("\u589e\u91cf\u540c\u6b65\u6210\u529f\uff5e");
                    }
                } catch (Exception e) {
                    // Any failure stops the run here. Work already done stays in place, such as
                    // segments already recorded as applied or files already uploaded. Only manual
                    // runs show the error message to the user.
                    LogUtil.log("xxx", "V3\u589e\u91cf\u540c\u6b65\u5931\u8d25\uff1a" + e.getMessage());
                    if (byHand) {
                        MyToastUtil.showToastTop("\u589e\u91cf\u540c\u6b65\u5931\u8d25\uff0c\u5df2\u505c\u6b62\u540c\u6b65\uff0c\u53ef\u91cd\u8bd5\u6216\u5173\u95ed\u589e\u91cf\u540c\u6b65\u4f7f\u7528\u5168\u91cf\u5907\u4efd\u3002\u9519\u8bef\u4fe1\u606f\uff1a" + e.getMessage());
                    }
                } finally {
                    // These steps run on every exit, including the early return for "nothing to
                    // do", so the busy flag, the end event and the dialog are always handled.
                    MyApp.sIgSyncing = false;
                    EventBusUtil.post(new SyncEndEvent(syncOk));
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * Uses a brand-new manifest, so any segments, devices and other manifest fields previously in
     * the cloud are not carried over.
     */
    public static SyncManifestV3 createAndUploadSnapshot(IncrementalCloudStore store, String deviceId) throws Exception {
        return createAndUploadSnapshot(store, deviceId, null);
    }

    /**
     * Builds a full snapshot zip, uploads it with overwrite false, and points the given or new
     * manifest at it. Existing segment entries are kept, not cleared. The manifest is written
     * before local state changes, so a failed write throws and leaves the old local state in
     * place. Afterwards this device counts the new snapshot as applied, has no applied segments,
     * and has its upload time, full-backup time and segment count reset. The progress callback is
     * passed regardless of byHand and only shows when the top activity can host a dialog.
     */
    public static SyncManifestV3 createAndUploadSnapshot(IncrementalCloudStore store, String deviceId, SyncManifestV3 oldManifest) throws Exception {
        File snapshot = createSnapshotZip(deviceId);
        store.uploadFile("snapshots", snapshot, false, new ProgressCallback() {
            @Override
            public void onProgress(long current, long total) {
                if (total > 0) {
                    showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u5feb\u7167\u5230\u4e91\u76d8...", (int) (current * 100L / total));
                }
            }
        });

        SyncManifestV3 manifest = oldManifest != null ? oldManifest : new SyncManifestV3();
        manifest.latestSnapshot = snapshot.getName();
        manifest.updateTime = System.currentTimeMillis();
        if (manifest.segments == null) {
            manifest.segments = new ArrayList<>();
        }
        touchDevice(manifest, deviceId, null);
        writeManifest(store, manifest);

        WriteSpUtil.setIncrementalLastAppliedSnapshot(snapshot.getName());
        WriteSpUtil.setIncrementalAppliedSegments(new ArrayList<String>());
        WriteSpUtil.setIncrementalLastUploadTime(System.currentTimeMillis());
        WriteSpUtil.setIncrementalLastFullBackupTime(System.currentTimeMillis());
        WriteSpUtil.setIncrementalSegmentsSinceFullBackup(0);
        return manifest;
    }

    /**
     * The snapshot zip holds snapshot.json, with the full BackupEntity, every local delete record
     * and the asset references, plus an assets folder of file copies named by content hash.
     * collectAssets(0L) applies no time filter, so every eligible cover or background file is
     * included. The zip name carries the current time to the second.
     */
    public static File createSnapshotZip(String deviceId) throws Exception {
        BackupEntity backupEntity = BackupUtil.buildBackupEntity();
        List<SyncAssetRef> assets = collectAssets(0L);

        SyncSnapshotV3 snapshot = new SyncSnapshotV3();
        snapshot.createTime = System.currentTimeMillis();
        snapshot.deviceId = deviceId;
        snapshot.backup = backupEntity;
        snapshot.localDeleteRecords = LocalDeleteRecordDao.getAll();
        snapshot.assets = assets;

        String date = formatNow();
        // prepareTempDir empties any earlier folder of this name, so leftovers from a previous run
        // are not zipped into this snapshot.
        File workDir = prepareTempDir("snapshot_" + date);
        writeString(new File(workDir, "snapshot.json"), GlobalGson.GSON.toJson(snapshot));
        copyAssetsToDir(assets, workDir);
        File zip = new File(getTempRoot("snapshots"), "snapshot_" + date + ".zip");
        ensureParent(zip);
        zipDirectory(workDir, zip);
        return zip;
    }

    /**
     * Collects rows changed after sinceTime, delete records after sinceTime, and asset files
     * created after sinceTime. Returns null when all of these are empty and settings are not
     * newer. For each delete record a tombstone is added, with the table name falling back to
     * "LocalDeleteRecord" when the record has none. The zip is named by time plus a short device
     * id.
     */
    public static File createSegmentZip(String deviceId, long sinceTime) throws Exception {
        BackupEntity entity = buildChangedBackupEntity(sinceTime);
        List<LocalDeleteRecordBox> deleteRecords = LocalDeleteRecordDao.getAfter(sinceTime);
        List<SyncAssetRef> assets = collectAssets(sinceTime);

        // Settings count separately from the list checks. For example, sinceTime 1000 with
        // settingUpdateTime 1200 produces a segment even when every list is empty.
        boolean hasData = hasBackupChanges(entity) || !deleteRecords.isEmpty() || !assets.isEmpty() || entity.settingUpdateTime > sinceTime;
        if (!hasData) {
            return null;
        }

        long now = System.currentTimeMillis();
        SyncSegmentV3 segment = new SyncSegmentV3();
        segment.createTime = now;
        segment.sinceTime = sinceTime;
        segment.deviceId = deviceId;
        segment.changes = entity;
        segment.localDeleteRecords = deleteRecords;
        for (LocalDeleteRecordBox record : deleteRecords) {
            String tableName = record.getTableName() != null && !record.getTableName().isEmpty() ? record.getTableName() : "LocalDeleteRecord";
            segment.tombstones.add(new SyncTombstone(tableName, record.getRelativeId(), record.getDeleteTime(), deviceId));
        }
        segment.assets = assets;

        String date = formatNow();
        // Ids longer than eight characters are cut to their first eight for the zip name, and
        // shorter ids are used whole.
        String shortId = deviceId.length() > 8 ? deviceId.substring(0, 8) : deviceId;
        File workDir = prepareTempDir("segment_" + date);
        writeString(new File(workDir, "segment.json"), GlobalGson.GSON.toJson(segment));
        copyAssetsToDir(assets, workDir);
        File zip = new File(getTempRoot("segments"), "segment_" + date + "_" + shortId + ".zip");
        ensureParent(zip);
        zipDirectory(workDir, zip);
        return zip;
    }

    public static BackupEntity buildChangedBackupEntity(long sinceTime) {
        return BackupUtil.buildBackupEntitySince(sinceTime);
    }

    /**
     * A null entity reports no changes. The result is true as soon as any one of the listed
     * collections is non-empty. settingUpdateTime is not looked at here, which is why
     * createSegmentZip tests it on its own.
     */
    public static boolean hasBackupChanges(BackupEntity entity) {
        if (entity == null) {
            return false;
        }
        return notEmpty(entity.books) || notEmpty(entity.chapters) || notEmpty(entity.juan) ||
                notEmpty(entity.minGanWords) || notEmpty(entity.fastEditChars) || notEmpty(entity.fastEditWords) ||
                notEmpty(entity.fastEditWordsOfBook) || notEmpty(entity.webHelpers) || notEmpty(entity.toolBars) ||
                notEmpty(entity.notes) || notEmpty(entity.fuBi) || notEmpty(entity.cardTypes) ||
                notEmpty(entity.cards) || notEmpty(entity.timelineTypes) || notEmpty(entity.timelines) ||
                notEmpty(entity.timelineEvents) || notEmpty(entity.relations) || notEmpty(entity.relationNodes) ||
                notEmpty(entity.relationLinks) || notEmpty(entity.relationRects) || notEmpty(entity.minds) ||
                notEmpty(entity.mindTypes) || notEmpty(entity.mindNodes) || notEmpty(entity.mindBrackets) ||
                notEmpty(entity.autoReplaces) || notEmpty(entity.customTextColors) || notEmpty(entity.customBgColors) ||
                notEmpty(entity.countData) || notEmpty(entity.settings) || notEmpty(entity.settingAndroid);
    }

    /**
     * Null-safe emptiness test for any list, used for every collection field of BackupEntity.
     */
    public static boolean notEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Null entries and entries with a null or empty name never count as unapplied. Both lists must
     * be non-null, because segments is iterated directly and contains is called on
     * appliedSegments.
     */
    public static boolean hasUnappliedSegments(List<SyncSegmentMeta> segments, List<String> appliedSegments) {
        for (SyncSegmentMeta segment : segments) {
            if (segment != null && !isEmpty(segment.name) && !appliedSegments.contains(segment.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only the files directly inside the cover folder and the Tiny compression folder,
     * without descending into subfolders. sinceTime 0 takes every file. Otherwise a file is kept
     * only when its change time is strictly later than sinceTime. Background pictures and covers
     * are each gated by their own backup setting. Results are keyed by file name, so when both
     * folders hold the same name, the compression-folder entry scanned last replaces the
     * cover-folder one. The returned order follows the HashMap and is not fixed.
     */
    public static List<SyncAssetRef> collectAssets(long sinceTime) throws Exception {
        List<SyncAssetRef> result = new ArrayList<>();
        Map<String, SyncAssetRef> dedup = new HashMap<>();
        List<File> dirs = new ArrayList<>();
        dirs.add(new File(StorageHelper.getCoverPath()));
        File compressDir = FileKit.getDefaultFileCompressDirectory();
        if (compressDir != null) {
            dirs.add(compressDir);
        }
        for (File dir : dirs) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                if (sinceTime > 0) {
                    long changeTime;
                    try {
                        // From API 26 the creation time is used, so a file created before
                        // sinceTime but modified after it is not picked up. Older systems, or a
                        // failed attribute read, fall back to lastModified.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
                            changeTime = attrs.creationTime().toMillis();
                        } else {
                            changeTime = file.lastModified();
                        }
                    } catch (Exception e) {
                        changeTime = file.lastModified();
                    }
                    // The comparison is strict, so a file whose time equals sinceTime exactly is
                    // treated as already uploaded.
                    if (changeTime <= sinceTime) {
                        continue;
                    }
                }
                boolean isBg = BackupUtil.isBgPic(file);
                if (isBg && !WriteSpUtil.isBackupBgPic()) {
                    continue;
                }
                if (!isBg && !WriteSpUtil.isBackupCover()) {
                    continue;
                }
                // Every kept file is read in full to hash it. Files with identical content
                // therefore share one assetName, such as the 64-character hash plus ".png".
                String sha = sha256(file);
                SyncAssetRef ref = new SyncAssetRef();
                ref.fileName = file.getName();
                ref.sha256 = sha;
                ref.assetName = sha + suffix(file.getName());
                ref.size = file.length();
                dedup.put(ref.fileName, ref);
            }
        }
        result.addAll(dedup.values());
        return result;
    }

    /**
     * Copies each referenced file into workDir/assets under its hash-based assetName. A source
     * that cannot be found in either folder is skipped without error, so the zip may hold fewer
     * files than the reference list. Duplicate assetNames simply overwrite the same copy.
     */
    public static void copyAssetsToDir(List<SyncAssetRef> assets, File workDir) {
        if (assets == null || assets.isEmpty()) {
            return;
        }
        File assetDir = new File(workDir, "assets");
        ensureDir(assetDir);
        for (SyncAssetRef asset : assets) {
            File source = findAssetSource(asset.fileName);
            if (source != null && source.exists()) {
                FileUtils.copy(source, new File(assetDir, asset.assetName));
            }
        }
    }

    /**
     * Every asset is restored into the cover folder under its original fileName, whichever folder
     * it came from. An existing target is never overwritten, so a local file of the same name wins
     * over the cloud copy. Both path checks drop any name that would resolve outside its folder,
     * such as one containing "../".
     */
    public static void restoreAssets(File workDir, List<SyncAssetRef> assets) {
        if (assets == null || assets.isEmpty()) {
            return;
        }
        File coverDir = new File(StorageHelper.getCoverPath());
        ensureDir(coverDir);
        File assetDir = new File(workDir, "assets");
        for (SyncAssetRef asset : assets) {
            File source = new File(assetDir, asset.assetName);
            if (!isWithinDir(assetDir, source) || !source.exists()) {
                continue;
            }
            File target = new File(coverDir, asset.fileName);
            if (!isWithinDir(coverDir, target)) {
                continue;
            }
            if (!target.exists()) {
                FileUtils.copy(source, target);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that "/x/covers2/a" is not accepted as being inside "/x/covers". The folder itself does
     * not count as inside, and any IOException gives false.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The cover folder is searched first, then the compression folder. Null means the file exists
     * in neither.
     */
    public static File findAssetSource(String fileName) {
        File cover = new File(StorageHelper.getCoverPath(), fileName);
        if (cover.exists()) {
            return cover;
        }
        File compressDir = FileKit.getDefaultFileCompressDirectory();
        if (compressDir != null) {
            File compress = new File(compressDir, fileName);
            if (compress.exists()) {
                return compress;
            }
        }
        return null;
    }

    /**
     * Downloads into the sync_v3 download folder, rejecting names that would land outside it. The
     * zip is unpacked into a freshly emptied apply_snapshot folder. False is returned for a failed
     * download, a missing snapshot.json or a null backup. On success the order is assets first,
     * then delete records, then the backup entity, with the restore flag passed as true.
     */
    public static boolean applySnapshot(IncrementalCloudStore store, String fileName) throws IOException {
        File downloadRoot = getTempRoot("download");
        File temp = new File(downloadRoot, fileName);
        if (!isWithinDir(downloadRoot, temp)) {
            return false;
        }
        ensureParent(temp);
        if (!store.downloadFile("snapshots", fileName, temp)) {
            return false;
        }
        File workDir = prepareTempDir("apply_snapshot");
        ZipUtils.unzipFile(temp.getAbsolutePath(), workDir.getAbsolutePath());
        File json = new File(workDir, "snapshot.json");
        if (!json.exists()) {
            return false;
        }
        SyncSnapshotV3 snapshot = GlobalGson.GSON.fromJson(FileUtils.readFile2String(json), SyncSnapshotV3.class);
        if (snapshot == null || snapshot.backup == null) {
            return false;
        }
        restoreAssets(workDir, snapshot.assets);
        LocalDeleteRecordDao.syncAll(snapshot.localDeleteRecords);
        RestoreUtil.restoreBackupEntity(snapshot.backup, true);
        return true;
    }

    /**
     * Works the same way as applySnapshot, but for the segments folder, segment.json and the
     * changes entity. The segment is unpacked into its own apply_segment folder, which is emptied
     * first so files from the previous segment do not remain.
     */
    public static boolean applySegment(IncrementalCloudStore store, String fileName) throws IOException {
        File downloadRoot = getTempRoot("download");
        File temp = new File(downloadRoot, fileName);
        if (!isWithinDir(downloadRoot, temp)) {
            return false;
        }
        ensureParent(temp);
        if (!store.downloadFile("segments", fileName, temp)) {
            return false;
        }
        File workDir = prepareTempDir("apply_segment");
        ZipUtils.unzipFile(temp.getAbsolutePath(), workDir.getAbsolutePath());
        File json = new File(workDir, "segment.json");
        if (!json.exists()) {
            return false;
        }
        SyncSegmentV3 segment = GlobalGson.GSON.fromJson(FileUtils.readFile2String(json), SyncSegmentV3.class);
        if (segment == null || segment.changes == null) {
            return false;
        }
        restoreAssets(workDir, segment.assets);
        LocalDeleteRecordDao.syncAll(segment.localDeleteRecords);
        RestoreUtil.restoreBackupEntity(segment.changes, true);
        return true;
    }

    /**
     * A null or empty read is reported as "no manifest", which is the signal sync uses to upload a
     * first snapshot. When parsing yields an object, its null segment and device lists are
     * replaced with empty ones so callers can add to them directly.
     */
    public static SyncManifestV3 readManifest(IncrementalCloudStore store) throws IOException {
        String content = store.readText("manifest.json");
        if (isEmpty(content)) {
            return null;
        }
        SyncManifestV3 manifest = GlobalGson.GSON.fromJson(content, SyncManifestV3.class);
        if (manifest != null) {
            if (manifest.segments == null) {
                manifest.segments = new ArrayList<>();
            }
            if (manifest.devices == null) {
                manifest.devices = new ArrayList<>();
            }
        }
        return manifest;
    }

    /**
     * The manifest is written to a fresh temp file and uploaded to the root folder with overwrite
     * true. On Aliyun that deletes the old manifest before creating the new one.
     */
    public static void writeManifest(IncrementalCloudStore store, SyncManifestV3 manifest) throws IOException {
        File workDir = prepareTempDir("manifest");
        File file = new File(workDir, "manifest.json");
        writeString(file, GlobalGson.GSON.toJson(manifest));
        store.uploadRootFile(file, true);
    }

    /**
     * A full snapshot is due on a first sync, when more than 86,400,000 ms (24 hours) have passed
     * since the last full backup, when 20 or more segments have been counted since it, or when the
     * manifest lists 20 or more segments. A last full-backup time of 0 always counts as overdue.
     * With appendSegment the count is raised and saved before the check, so a stored 19 becomes 20
     * and is due. That count stays raised even when the result is false.
     */
    public static boolean refreshFullBackupsIfNeeded(IncrementalCloudStore store, SyncManifestV3 manifest, String deviceId,
                                                      boolean firstSync, boolean appendSegment) throws Exception {
        long now = System.currentTimeMillis();
        long lastFullTime = WriteSpUtil.getIncrementalLastFullBackupTime();
        int segmentCount = WriteSpUtil.getIncrementalSegmentsSinceFullBackup();
        if (appendSegment) {
            segmentCount++;
            WriteSpUtil.setIncrementalSegmentsSinceFullBackup(segmentCount);
        }
        boolean due = firstSync || now - lastFullTime > 86400000L ||
                segmentCount >= 20 ||
                (manifest.segments != null && manifest.segments.size() >= 20);
        // Returns true only when a new snapshot was uploaded. The manifest naming it is written
        // here before local state changes and old files are removed; the caller may write it again.
        if (!due) {
            return false;
        }

        // The new snapshot includes all local data, so the segment list is emptied and the
        // applied-segment state reset to match it.
        File snapshot = createSnapshotZip(deviceId);
        store.uploadFile("snapshots", snapshot, false, new ProgressCallback() {
            @Override
            public void onProgress(long current, long total) {
                if (total > 0) {
                    showProgressDialog("\u6b63\u5728\u4e0a\u4f20\u5feb\u7167\u5230\u4e91\u76d8...", (int) (current * 100L / total));
                }
            }
        });
        manifest.latestSnapshot = snapshot.getName();
        manifest.segments = new ArrayList<>();
        touchDevice(manifest, deviceId, null);
        manifest.updateTime = now;
        writeManifest(store, manifest);
        WriteSpUtil.setIncrementalLastAppliedSnapshot(snapshot.getName());
        WriteSpUtil.setIncrementalAppliedSegments(new ArrayList<String>());
        WriteSpUtil.setIncrementalLastFullBackupTime(now);
        WriteSpUtil.setIncrementalSegmentsSinceFullBackup(0);
        // Old cloud files are removed here, after the manifest that names the new snapshot has
        // been written. Every segment file is deleted, including one uploaded earlier in the same
        // run, because its changes are already inside the new snapshot and manifest.segments was
        // cleared to match.
        cleanupOldCloudFiles(store, snapshot.getName());
        return true;
    }

    /**
     * Deletes every .zip or .json file in the segments folder. Older snapshot zips are deleted
     * only when the snapshots listing already shows the latest name, so a listing that misses the
     * new file leaves the old snapshots alone. A failure of a single delete is ignored and the
     * loop continues. A failed listing ends the cleanup quietly.
     */
    public static void cleanupOldCloudFiles(IncrementalCloudStore store, String latestSnapshotName) {
        try {
            List<String> segments = store.listDir("segments");
            for (String name : segments) {
                if (name.endsWith(".zip") || name.endsWith(".json")) {
                    try {
                        store.deleteFile("segments", name);
                    } catch (Exception ignored) {
                    }
                }
            }
            List<String> snapshots = store.listDir("snapshots");
            if (snapshots.contains(latestSnapshotName)) {
                for (String name : snapshots) {
                    if (!name.equals(latestSnapshotName) && name.endsWith(".zip")) {
                        try {
                            store.deleteFile("snapshots", name);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the entry whose deviceId matches, or appends a new one. A null or empty lastSegment
     * refreshes only the sync time and keeps the previous segment name. deviceId must be non-null,
     * since equals is called on it.
     */
    public static void touchDevice(SyncManifestV3 manifest, String deviceId, String lastSegment) {
        if (manifest.devices == null) {
            manifest.devices = new ArrayList<>();
        }
        for (SyncDeviceState device : manifest.devices) {
            if (device != null && deviceId.equals(device.deviceId)) {
                device.lastSyncTime = System.currentTimeMillis();
                if (!isEmpty(lastSegment)) {
                    device.lastSegment = lastSegment;
                }
                return;
            }
        }
        manifest.devices.add(new SyncDeviceState(deviceId, System.currentTimeMillis(), lastSegment));
    }

    /**
     * Walks backwards so that removing by index does not skip the following entry, which lets it
     * remove every duplicate of the name.
     */
    public static void removeSegmentMeta(SyncManifestV3 manifest, String name) {
        if (manifest.segments == null) {
            manifest.segments = new ArrayList<>();
            return;
        }
        for (int i = manifest.segments.size() - 1; i >= 0; i--) {
            SyncSegmentMeta item = manifest.segments.get(i);
            if (item != null && name.equals(item.name)) {
                manifest.segments.remove(i);
            }
        }
    }

    /**
     * Sorts the manifest's own list newest first, with null entries counted as time 0 and so
     * placed last. It then cuts from the end until 20 remain. For example, 23 entries lose their
     * three oldest. The apply loop sorts its own ascending copy, so this descending order does not
     * affect applying.
     */
    public static void trimManifestSegments(SyncManifestV3 manifest) {
        if (manifest.segments == null) {
            manifest.segments = new ArrayList<>();
            return;
        }
        Collections.sort(manifest.segments, new Comparator<SyncSegmentMeta>() {
            @Override
            public int compare(SyncSegmentMeta o1, SyncSegmentMeta o2) {
                long t1 = o1 == null ? 0L : o1.createTime;
                long t2 = o2 == null ? 0L : o2.createTime;
                return Long.compare(t2, t1);
            }
        });
        while (manifest.segments.size() > 20) {
            manifest.segments.remove(manifest.segments.size() - 1);
        }
    }

    /**
     * A disk type of 0 selects WebDAV with no auth step. Any other value uses the Aliyun drive,
     * and failed auth throws before a store is built. Folder creation runs only when createDirs is
     * true.
     */
    public static IncrementalCloudStore createStore(boolean createDirs, boolean byHand) throws IOException, InterruptedException {
        if (AccountUtil.getDiskType() == 0) {
            WebDavIncrementalStore store = new WebDavIncrementalStore();
            if (createDirs) {
                store.ensureDirs();
            }
            return store;
        }
        if (!waitAliAuth(byHand)) {
            throw new IOException("\u963f\u91cc\u4e91\u76d8\u6388\u6743\u5931\u8d25");
        }
        AliDiskIncrementalStore store = new AliDiskIncrementalStore(createDirs, byHand);
        if (createDirs) {
            store.ensureDirs();
        }
        return store;
    }

    /**
     * Blocks the calling thread for up to 10 seconds waiting for the auth callback. A timeout
     * returns false unless onOk had already run. The latch's countDown and await order the write
     * to the array before the read.
     */
    public static boolean waitAliAuth(boolean byHand) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] result = new boolean[]{false};
        AliYunAuthUtil.auth(null, false, byHand, new AliYunAuthUtil.LoginListener() {
            @Override
            public void onOk() {
                result[0] = true;
                latch.countDown();
            }

            @Override
            public void onFail(String msg) {
                latch.countDown();
            }
        });
        latch.await(10, TimeUnit.SECONDS);
        return result[0];
    }

    /**
     * Waits up to 20 seconds for the backup folder callback. The result is null on failure or
     * timeout, and that id becomes the Aliyun root folder for sync files.
     */
    public static String getAliSyncV3FolderId(boolean byHand) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] folderId = new String[]{null};
        AliYunAuthUtil.createBackupDir(byHand, new AliYunAuthUtil.OnFolderCreateListener() {
            @Override
            public void onOk(String folderName, String createdFolderId) {
                folderId[0] = createdFolderId;
                latch.countDown();
            }

            @Override
            public void onFail(String msg) {
                latch.countDown();
            }
        });
        latch.await(20, TimeUnit.SECONDS);
        return folderId[0];
    }

    /**
     * Any existing folder of this name is deleted before being recreated. This keeps stale files
     * from a previous run out of the zips and the parsed json.
     */
    public static File prepareTempDir(String name) {
        File dir = new File(getTempRoot("work"), name);
        if (dir.exists()) {
            FileUtils.deleteDir(dir.getAbsolutePath());
        }
        ensureDir(dir);
        return dir;
    }

    /**
     * Places each area under the temp path in sync_v3/<dirName> and creates it on every call.
     */
    public static File getTempRoot(String dirName) {
        File dir = new File(new File(StorageHelper.getTempPath(false), "sync_v3"), dirName);
        ensureDir(dir);
        return dir;
    }

    public static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
    }

    /**
     * The result of mkdirs is not checked. A later write into the folder is where a failure would
     * show.
     */
    public static void ensureDir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Replaces the file's contents with the UTF-8 bytes of the text.
     */
    public static void writeString(File file, String content) throws IOException {
        ensureParent(file);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(content.getBytes("UTF-8"));
        } finally {
            outputStream.close();
        }
    }

    /**
     * Directories get no entries of their own, so the zip holds only files, named relative to
     * sourceDir.
     */
    public static void zipDirectory(File sourceDir, File zipFile) throws IOException {
        ensureParent(zipFile);
        ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            zipRecursive(sourceDir, sourceDir, outputStream);
        } finally {
            outputStream.close();
        }
    }

    public static void zipRecursive(File root, File sourceFile, ZipOutputStream outputStream) throws IOException {
        if (sourceFile.isDirectory()) {
            File[] files = sourceFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    zipRecursive(root, file, outputStream);
                }
            }
            return;
        }
        String rootPath = root.getAbsolutePath();
        // Cuts the root path plus one separator from the file path and uses forward slashes. For
        // example, root /t/work/s and file /t/work/s/assets/ab.png give the entry "assets/ab.png",
        // which matches what apply expects after unzipping.
        String entryName = sourceFile.getAbsolutePath().substring(rootPath.length() + 1).replace(File.separatorChar, '/');
        outputStream.putNextEntry(new ZipEntry(entryName));
        FileInputStream inputStream = new FileInputStream(sourceFile);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
            // The entry is closed after the input stream even when copying fails, so the zip
            // stream is left at an entry boundary before zipDirectory closes it.
            outputStream.closeEntry();
        }
    }

    /**
     * Reads the file in 8 KB chunks and returns the digest as 64 lowercase hex characters.
     * Locale.US keeps the digits in ASCII.
     */
    public static String sha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        byte[] result = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : result) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }

    /**
     * Returns everything from the last dot, including the dot. For example, "a.b.png" gives
     * ".png", a name without a dot gives "", and null gives "".
     */
    public static String suffix(String name) {
        int idx = name == null ? -1 : name.lastIndexOf('.');
        return idx >= 0 ? name.substring(idx) : "";
    }

    /**
     * The pattern has second resolution, and Locale.US keeps the digits in ASCII so names are
     * stable across device languages.
     */
    public static String formatNow() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
    }

    /**
     * The id is made once and then always read from preferences, so it stays the same across runs.
     * It is the Android ID, or a random UUID when that is unavailable or empty, with the prefix
     * "android_" in both cases.
     */
    public static String getDeviceId() {
        String deviceId = SpUtil.getString("sp_key_of_incremental_device_id", "");
        if (!isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = deviceId;
        try {
            androidId = Settings.Secure.getString(MyApp.getINSTANCE().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        deviceId = "android_" + androidId;
        SpUtil.putString("sp_key_of_incremental_device_id", deviceId);
        return deviceId;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * A null listener is ignored. With a current activity the result is delivered on the UI
     * thread, and without one it is delivered directly on the calling background thread.
     */
    public static void postBoolean(final BooleanResultListener listener, final boolean result) {
        if (listener == null) {
            return;
        }
        Activity topActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (topActivity == null) {
            listener.onResult(result);
            return;
        }
        topActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    /**
     * Progress -1 is passed when no percentage is known.
     */
    public static void showProgressDialog(final String msg) {
        showProgressDialog(msg, -1);
    }

    /**
     * Shows nothing unless the top activity is a ZBaseActivity. The call is posted to the UI
     * thread because callers run on the executor thread.
     */
    public static void showProgressDialog(final String msg, final int progress) {
        Activity topActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (topActivity instanceof ZBaseActivity) {
            final ZBaseActivity activity = (ZBaseActivity) topActivity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showProgressDialog(msg, progress);
                }
            });
        }
    }

    /**
     * Closes the dialog only when the current top activity is a ZBaseActivity, which may be a
     * different activity from the one that opened it.
     */
    public static void closeProgressDialog() {
        Activity topActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (topActivity instanceof ZBaseActivity) {
            final ZBaseActivity activity = (ZBaseActivity) topActivity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.closeProgressDialog();
                }
            });
        }
    }

    /**
     * Copies the body to the file in 8 KB chunks and reports the bytes written so far after each
     * chunk. total comes from contentLength, which OkHttp gives as -1 when unknown, which is why
     * the progress handlers in this class check total > 0. Both streams are closed even on
     * failure.
     */
    public static void writeBodyToFile(ResponseBody body, File file, ProgressCallback callback) throws IOException {
        ensureParent(file);
        InputStream inputStream = body.byteStream();
        OutputStream outputStream = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long total = body.contentLength();
            long current = 0L;
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                current += len;
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    /**
     * Storage used by sync. folderType is "snapshots" or "segments", and root-level files such as
     * manifest.json go through readText and uploadRootFile. readText returns null for a file that
     * is absent.
     */
    public interface IncrementalCloudStore {
        String readText(String path) throws IOException;

        void uploadRootFile(File file, boolean overwrite) throws IOException;

        void uploadFile(String folderType, File file, boolean overwrite, ProgressCallback callback) throws IOException;

        boolean downloadFile(String folderType, String fileName, File target) throws IOException;

        List<String> listDir(String type) throws IOException;

        void deleteFile(String type, String fileName) throws IOException;
    }

    /**
     * Stores everything under FishWriter/sync_v3 below the configured WebDAV URL, with Basic
     * credentials sent on each request. The private constructor limits creation to this outer
     * class, which does it in createStore.
     */
    public static class WebDavIncrementalStore implements IncrementalCloudStore {

        private WebDavIncrementalStore() {
        }

        /**
         * Sends the MKCOL calls at most once every 12 hours, which is 3600 * 1000 * 12 =
         * 43,200,000 ms. Parents are created before children. Responses are not inspected, so a
         * folder that already exists does not stop the others. The time is saved only after all
         * four calls return without throwing.
         */
        public void ensureDirs() throws IOException {
            long lastCreateTime = SpUtil.getLong("last_create_webdav_time", 0L);
            if (lastCreateTime != 0 && System.currentTimeMillis() - lastCreateTime <= 3600 * 1000 * 12) {
                return;
            }
            mkcol("FishWriter");
            mkcol("FishWriter/sync_v3");
            mkcol("FishWriter/sync_v3/snapshots");
            mkcol("FishWriter/sync_v3/segments");
            SpUtil.putLong("last_create_webdav_time", System.currentTimeMillis());
        }

        @Override
        public String readText(String path) throws IOException {
            Request request = new Request.Builder()
                    .url(url("FishWriter/sync_v3/" + path))
                    .header("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(), AccountUtil.getWebDavPwd()))
                    .get()
                    .build();
            Response response = HTTP.newCall(request).execute();
            try {
                // A missing file yields null, which readManifest turns into a missing manifest.
                // Any other non-success status throws.
                if (response.code() == 404 || response.body() == null) {
                    return null;
                }
                if (!response.isSuccessful()) {
                    throw new IOException("WebDAV read failed: " + response.code());
                }
                return response.body().string();
            } finally {
                response.close();
            }
        }

        @Override
        public void uploadRootFile(File file, boolean overwrite) throws IOException {
            // The overwrite flag is not used, because a PUT replaces an existing file of the same
            // name.
            put("FishWriter/sync_v3/" + file.getName(), file, null);
        }

        @Override
        public void uploadFile(String folderType, File file, boolean overwrite, ProgressCallback callback) throws IOException {
            // The callback is called once, with the full length, only after the server accepts the
            // PUT.
            put("FishWriter/sync_v3/" + folderType + "/" + file.getName(), file, callback);
        }

        @Override
        public boolean downloadFile(String folderType, String fileName, File target) throws IOException {
            Request request = new Request.Builder()
                    .url(url("FishWriter/sync_v3/" + folderType + "/" + fileName))
                    .header("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(), AccountUtil.getWebDavPwd()))
                    .get()
                    .build();
            Response response = HTTP.newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                writeBodyToFile(response.body(), target, null);
                return target.exists();
            } finally {
                response.close();
            }
        }

        /**
         * The response is closed without checking its status.
         */
        public final void mkcol(String path) throws IOException {
            Request request = new Request.Builder()
                    .url(url(path))
                    .header("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(), AccountUtil.getWebDavPwd()))
                    .method("MKCOL", RequestBody.create(null, new byte[0]))
                    .build();
            HTTP.newCall(request).execute().close();
        }

        /**
         * The body is sent straight from the file. A non-success status throws with the code, so
         * callers see the upload fail.
         */
        public final void put(String path, File file, ProgressCallback callback) throws IOException {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            Request request = new Request.Builder()
                    .url(url(path))
                    .header("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(), AccountUtil.getWebDavPwd()))
                    .put(body)
                    .build();
            Response response = HTTP.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("WebDAV \u4e0a\u4f20\u5931\u8d25\uff1a" + response.code());
                }
                if (callback != null) {
                    callback.onProgress(file.length(), file.length());
                }
            } finally {
                response.close();
            }
        }

        /**
         * The base URL is joined directly to the path, so it must end with its own slash for the
         * paths to land inside it.
         */
        public final String url(String path) {
            return AccountUtil.getWebDavUrl() + path;
        }

        @Override
        public List<String> listDir(String type) throws IOException {
            Request request = new Request.Builder()
                    .url(url("FishWriter/sync_v3/" + type + "/"))
                    .header("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(), AccountUtil.getWebDavPwd()))
                    .method("PROPFIND", RequestBody.create(null, new byte[0]))
                    .header("Depth", "1")
                    .build();
            Response response = HTTP.newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return new ArrayList<>();
                }
                String xml = response.body().string();
                List<String> result = new ArrayList<>();
                Matcher matcher = Pattern.compile("<d:href>[^<]*\\/([^<]+)<\\/d:href>", Pattern.CASE_INSENSITIVE).matcher(xml);
                while (matcher.find()) {
                    String name = matcher.group(1);
                    if (name != null && !name.isEmpty() && !name.equals(type)) {
                        result.add(name);
                    }
                }
                return result;
            } finally {
                response.close();
            }
        }

        @Override
        public void deleteFile(String type, String fileName) throws IOException {
            Request request = new Request.Builder()
                    .url(url("FishWriter/sync_v3/" + type + "/" + fileName))
                    .header("Authorization", Credentials.basic(AccountUtil.getWebDavUsername(), AccountUtil.getWebDavPwd()))
                    .delete()
                    .build();
            HTTP.newCall(request).execute().close();
        }
    }

    /**
     * Locates files by listing folders and matching names, and calls the drive API through
     * Retrofit, blocking with blockingFirst. The three folder ids are cached in preferences, so
     * later stores can skip folder lookup.
     */
    public static class AliDiskIncrementalStore implements IncrementalCloudStore {

        public final boolean createDirs;
        public final boolean byHand;
        /**
         * Set once folders have been resolved or loaded from the cache, even when some ids came
         * back null, so ensureDirs does nothing on later calls of the same instance.
         */
        public boolean dirsEnsured = false;

        public String accessToken;
        public String driveId;
        public String rootFolderId;
        public String snapshotsFolderId;
        public String segmentsFolderId;

        public AliDiskIncrementalStore(boolean createDirs, boolean byHand) {
            this.createDirs = createDirs;
            this.byHand = byHand;
            initBasicFields();
        }

        /**
         * The token and drive id are taken at construction, and the folder ids come from the
         * cached preference values.
         */
        public final void initBasicFields() {
            this.accessToken = AccountUtil.getAliDiskAccessToken();
            this.driveId = AccountUtil.getAliDiskDriveId();
            this.rootFolderId = SpUtil.getString("sp_key_of_aliyun_sync_v3_folder_id");
            this.snapshotsFolderId = SpUtil.getString("sp_key_of_aliyun_sync_v3_snapshots_folder_id");
            this.segmentsFolderId = SpUtil.getString("sp_key_of_aliyun_sync_v3_segments_folder_id");
        }

        /**
         * When all three cached ids are present, no request is made. Otherwise the token and drive
         * id are reloaded, the root folder is obtained, and the two subfolders are found or
         * created beneath it. Only the non-empty ids are saved. A null root makes both subfolder
         * lookups return null.
         */
        public void ensureDirs() throws InterruptedException {
            if (dirsEnsured) {
                return;
            }
            if (!isEmpty(rootFolderId) && !isEmpty(snapshotsFolderId) && !isEmpty(segmentsFolderId)) {
                dirsEnsured = true;
                return;
            }
            accessToken = AccountUtil.getAliDiskAccessToken();
            driveId = AccountUtil.getAliDiskDriveId();
            rootFolderId = getAliSyncV3FolderId(byHand);
            snapshotsFolderId = getDir(rootFolderId, "snapshots");
            segmentsFolderId = getDir(rootFolderId, "segments");
            saveCache();
            dirsEnsured = true;
        }

        public final void saveCache() {
            if (!isEmpty(rootFolderId)) {
                SpUtil.putString("sp_key_of_aliyun_sync_v3_folder_id", rootFolderId);
            }
            if (!isEmpty(snapshotsFolderId)) {
                SpUtil.putString("sp_key_of_aliyun_sync_v3_snapshots_folder_id", snapshotsFolderId);
            }
            if (!isEmpty(segmentsFolderId)) {
                SpUtil.putString("sp_key_of_aliyun_sync_v3_segments_folder_id", segmentsFolderId);
            }
        }

        @Override
        public String readText(String path) throws IOException {
            AliyunCloudListResult.ItemsEntity item = findChild(rootFolderId, path, "file");
            if (item == null) {
                return null;
            }
            File temp = new File(getTempRoot("download"), path);
            if (!downloadItem(item, temp, null)) {
                throw new IOException("Aliyun read failed: " + path);
            }
            return FileUtils.readFile2String(temp);
        }

        @Override
        public void uploadRootFile(File file, boolean overwrite) throws IOException {
            // Root uploads carry no progress callback. This is the path the manifest takes.
            upload(rootFolderId, file, overwrite, null);
        }

        @Override
        public void uploadFile(String folderType, File file, boolean overwrite, ProgressCallback callback) throws IOException {
            upload(folderId(folderType), file, overwrite, callback);
        }

        @Override
        public boolean downloadFile(String folderType, String fileName, File target) throws IOException {
            AliyunCloudListResult.ItemsEntity item = findChild(folderId(folderType), fileName, "file");
            return item != null && downloadItem(item, target, null);
        }

        /**
         * Returns null when root is empty. An existing folder of that name is reused, and a
         * missing one is created only when createDirs is true, with name-conflict mode "refuse".
         * If the create call fails, the folder is looked up again and used if it now exists.
         */
        public final String getDir(String root, String name) {
            if (isEmpty(root)) {
                return null;
            }
            AliyunCloudListResult.ItemsEntity item = findChild(root, name, "folder");
            if (item != null) {
                return item.getFile_id();
            }
            if (!createDirs) {
                return null;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("drive_id", driveId);
            params.put("parent_file_id", root);
            params.put("name", name);
            params.put("type", "folder");
            params.put("check_name_mode", "refuse");
            retrofit2.Response<AliyunCloudCreateResult> res = Api.getAliYunDiskApi().createDir(accessToken, jsonBody(params)).blockingFirst();
            if (res.isSuccessful() && res.body() != null) {
                return res.body().getFile_id();
            }
            item = findChild(root, name, "folder");
            return item == null ? null : item.getFile_id();
        }

        /**
         * The search runs over the full listing of that type, in created_at descending order, so
         * when several items share the name the newest one is returned. An empty parent gives null
         * without a request.
         */
        public final AliyunCloudListResult.ItemsEntity findChild(String parent, String name, String type) {
            if (isEmpty(parent)) {
                return null;
            }
            List<AliyunCloudListResult.ItemsEntity> items = list(parent, type);
            for (AliyunCloudListResult.ItemsEntity item : items) {
                if (item != null && name.equals(item.getName())) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Pages through the folder 100 items at a time, passing next_marker back until it comes
         * back empty. A null response ends the loop.
         */
        public final List<AliyunCloudListResult.ItemsEntity> list(String parent, String type) {
            List<AliyunCloudListResult.ItemsEntity> result = new ArrayList<>();
            String marker = null;
            do {
                Map<String, Object> params = new HashMap<>();
                params.put("drive_id", driveId);
                params.put("parent_file_id", parent);
                params.put("limit", 100);
                if (!isEmpty(type)) {
                    params.put("type", type);
                }
                if (!isEmpty(marker)) {
                    params.put("marker", marker);
                }
                params.put("order_by", "created_at");
                params.put("order_direction", "DESC");
                AliyunCloudListResult res = Api.getAliYunDiskApi().list(accessToken, jsonBody(params)).blockingFirst();
                if (res != null && res.getItems() != null) {
                    result.addAll(res.getItems());
                }
                marker = res == null ? null : res.getNext_marker();
            } while (!isEmpty(marker));
            return result;
        }

        /**
         * With overwrite true, an existing same-name file is deleted and the new file is created
         * in "auto_rename" mode. With overwrite false, an existing file makes the method return
         * without uploading, otherwise it creates in "refuse" mode. A create result reporting the
         * file as already present also returns early. The whole file is sent in one PUT to the
         * first part URL, and the upload is then finished with the complete call.
         */
        public final void upload(String parent, File file, boolean overwrite, ProgressCallback callback) throws IOException {
            if (overwrite) {
                AliyunCloudListResult.ItemsEntity old = findChild(parent, file.getName(), "file");
                if (old != null) {
                    delete(old);
                }
            } else if (findChild(parent, file.getName(), "file") != null) {
                return;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("drive_id", driveId);
            params.put("parent_file_id", parent);
            params.put("name", file.getName());
            params.put("type", "file");
            params.put("check_name_mode", overwrite ? "auto_rename" : "refuse");
            retrofit2.Response<AliyunCloudCreateResult> res = Api.getAliYunDiskApi().createFile(accessToken, jsonBody(params)).blockingFirst();
            if (!res.isSuccessful() || res.body() == null) {
                throw new IOException("\u963f\u91cc\u4e91\u76d8\u521b\u5efa\u6587\u4ef6\u5931\u8d25\uff1a" + res.code());
            }
            AliyunCloudCreateResult createResult = res.body();
            if (createResult.isExist()) {
                return;
            }
            if (createResult.getPart_info_list() == null || createResult.getPart_info_list().isEmpty()) {
                throw new IOException("\u963f\u91cc\u4e91\u76d8\u4e0a\u4f20\u5730\u5740\u4e3a\u7a7a");
            }
            String uploadUrl = createResult.getPart_info_list().get(0).getUpload_url();
            // No media type is set, because the upload goes straight to the part URL returned by
            // the create call.
            Response response = HTTP.newCall(new Request.Builder()
                    .url(uploadUrl)
                    .put(RequestBody.create(null, file))
                    .build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("\u963f\u91cc\u4e91\u76d8\u4e0a\u4f20\u5931\u8d25\uff1a" + response.code());
                }
                if (callback != null) {
                    callback.onProgress(file.length(), file.length());
                }
            } finally {
                response.close();
            }
            Map<String, Object> complete = new HashMap<>();
            complete.put("drive_id", createResult.getDrive_id());
            complete.put("file_id", createResult.getFile_id());
            complete.put("upload_id", createResult.getUpload_id());
            // The complete call's response is not inspected.
            Api.getAliYunDiskApi().complete(accessToken, jsonBody(complete)).blockingFirst();
        }

        /**
         * Uses the item's own drive and file ids. The response is not checked.
         */
        public final void delete(AliyunCloudListResult.ItemsEntity item) {
            Map<String, Object> params = new HashMap<>();
            params.put("drive_id", item.getDrive_id());
            params.put("file_id", item.getFile_id());
            Api.getAliYunDiskApi().delete(accessToken, jsonBody(params)).blockingFirst();
        }

        /**
         * Uses the URL already in the listing item when there is one, and otherwise asks the API
         * for a download URL. Returns false when no URL can be obtained, for any non-success
         * status, or when the target file does not exist afterwards.
         */
        public final boolean downloadItem(AliyunCloudListResult.ItemsEntity item, File target, ProgressCallback callback) throws IOException {
            String url = item.getUrl();
            if (isEmpty(url)) {
                Map<String, Object> params = new HashMap<>();
                params.put("drive_id", item.getDrive_id());
                params.put("file_id", item.getFile_id());
                retrofit2.Response<AliyunCloudGetDownloadUrlResult> res = Api.getAliYunDiskApi().getDownloadUrl(accessToken, jsonBody(params)).blockingFirst();
                if (!res.isSuccessful() || res.body() == null || isEmpty(res.body().getUrl())) {
                    return false;
                }
                url = res.body().getUrl();
            }
            Response response = HTTP.newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                writeBodyToFile(response.body(), target, callback);
                return target.exists();
            } finally {
                response.close();
            }
        }

        /**
         * Any type other than "snapshots" or "segments" maps to the root folder.
         */
        public final String folderId(String type) {
            if ("snapshots".equals(type)) {
                return snapshotsFolderId;
            }
            if ("segments".equals(type)) {
                return segmentsFolderId;
            }
            return rootFolderId;
        }

        /**
         * The parameter map becomes a JSON object body sent with a UTF-8 JSON content type.
         */
        public final RequestBody jsonBody(Map params) {
            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new JSONObject(params).toString());
        }

        @Override
        public List<String> listDir(String type) {
            String dirId = folderId(type);
            if (isEmpty(dirId)) {
                return new ArrayList<>();
            }
            List<AliyunCloudListResult.ItemsEntity> items = list(dirId, "file");
            List<String> names = new ArrayList<>();
            for (AliyunCloudListResult.ItemsEntity item : items) {
                if (item != null && !isEmpty(item.getName())) {
                    names.add(item.getName());
                }
            }
            return names;
        }

        @Override
        public void deleteFile(String type, String fileName) {
            String folderId = folderId(type);
            AliyunCloudListResult.ItemsEntity item = findChild(folderId, fileName, "file");
            if (item != null) {
                delete(item);
            }
        }
    }

    /**
     * Receives one boolean answer, such as whether unapplied remote data exists.
     */
    public static interface BooleanResultListener {
        void onResult(boolean result);
    }

    /**
     * current is the number of bytes done so far. total can be zero or negative when the size is
     * unknown.
     */
    public static interface ProgressCallback {
        void onProgress(long current, long total);
    }

}
