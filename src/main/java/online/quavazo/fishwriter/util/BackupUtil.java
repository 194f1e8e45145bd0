/*
 * Creates, prunes, lists and uploads the app's backups. `localBackup` is the usual entry point: on
 * a background thread it either writes a local backup or, when cloud sync is asked for, first
 * checks whether anything changed since the last upload. `syncLocalBackup` gathers every DAO's
 * rows and the settings into a `BackupEntity`, writes it as JSON, and zips it together with an
 * optional image archive from `zipImage`. It then copies the zip into the shared export folder and
 * trims old copies in both places. The result path is handed to either `cloudBackupWebDAV` or
 * `cloudBackAliDisk`, which record the sync start time in `SpUtil` on success.
 * `MyApp.sIsBackUpIng` and `MyApp.startSyncTime` are the shared state between these steps.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.request.PutRequest;
import com.zxy.tiny.core.FileKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.IOUtil;
import me.zhouzhuo810.magpiex.utils.OSUtils;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ZipUtils;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.event.BackupOkEvent;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.BgColorDao;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.CardTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapBracketDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.NoteDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationLinkDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationRectDao;
import online.quavazo.fishwriter.module.write.data.dao.TextColorDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineEventDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WebHelperDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.module.write.data.model.BackupEntity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 本地备份云备份工具类
 *
 */
public abstract class BackupUtil {
    /**
     * Shows or updates the progress dialog on whatever activity is in front. The work is posted to
     * that activity's UI thread because callers such as the WebDAV upload progress callback may
     * run off the main thread. If the front activity is not a `ZBaseActivity`, nothing is shown.
     */
    public static void showProgressDialog(String msg, int progress) {
        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (currentActivity instanceof ZBaseActivity) {
            ZBaseActivity act = ((ZBaseActivity) currentActivity);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.showProgressDialog(msg, progress);
                }
            });
        }
    }

    /**
     * Counterpart of `showProgressDialog`, posted to the UI thread of the current `ZBaseActivity`.
     * It is called on both upload outcomes even when no dialog was opened, so it must tolerate
     * having nothing to close.
     */
    public static void closeProgressDialog() {
        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (currentActivity instanceof ZBaseActivity) {
            ZBaseActivity act = ((ZBaseActivity) currentActivity);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.closeProgressDialog();
                }
            });
        }
    }

    /**
     * 获取导出目录下的有效备份文件
     */
    public static List<DocumentFile> getAllDocumentsBackupFiles() {
        // Returns an empty list rather than null when the export folder cannot be obtained or does
        // not exist, so callers can iterate without checks.
        List<DocumentFile> files = new ArrayList<>();
        DocumentFile backupDir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_BACKUP.getRelativePath());
        if (backupDir == null || !backupDir.exists()) {
            return files;
        }
        DocumentFile[] dirFiles = backupDir.listFiles();
        if (dirFiles != null) {
            for (DocumentFile f : dirFiles) {
                // Sub-folders are skipped, so only plain files count as backups here.
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        if (!files.isEmpty()) {
            // Sorts by name in descending order. Backup names start with a `yyyy_MM_dd_HH_mm_ss`
            // stamp, so the newest backup comes first. A null name is treated as an empty string,
            // which sorts after every real name.
            Collections.sort(files, (o1, o2) -> {
                String name1 = o1.getName() != null ? o1.getName() : "";
                String name2 = o2.getName() != null ? o2.getName() : "";
                return name2.compareTo(name1);
            });
        }
        return files;
    }

    /**
     * 获取App数据目录下的有效备份文件
     */
    public static List<File> getAllLocalBackupFiles() {
        // Lists everything in the app's own backup folder, newest first. Unlike the
        // exported-folder listing, directories are not filtered out here.
        String localBackupPath = StorageHelper.getBackupPath();
        File backupDir = new File(localBackupPath);
        List<File> existFiles = new ArrayList<>();
        if (backupDir.exists()) {
            File[] files = backupDir.listFiles();
            if (files != null) {
                existFiles.addAll(Arrays.asList(files));
            }
        }
        if (!existFiles.isEmpty()) {
            // An ascending sort by file name followed by a reverse gives a descending order.
            // Because names begin with a zero-padded timestamp, index 0 is the most recent backup.
            // `autoDelHistoryBackup` relies on that order to keep the first three entries.
            Collections.sort(existFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            Collections.reverse(existFiles);
        }
        return existFiles;
    }

    /**
     * 本地备份
     *
     * @param restoreOk      无需上传时是否提示同步成功
     * @param cloudBackup    是否备份到云端
     * @param byHand         是否是手动同步
     * @param ignoreSyncTime 是否强制同步，忽略更新时间对比
     */
    public static void localBackup(final boolean restoreOk, final boolean cloudBackup, final boolean byHand, final boolean ignoreSyncTime,
                                   final LocalBackupListener listener) {
        // All of the work runs on the shared async executor, so the listener callbacks and toasts
        // are issued from a background thread or from an upload callback, not from the caller's
        // thread.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (cloudBackup) {
                    // The time is captured before the backup is built. After a successful upload
                    // this value, not the finish time, is stored as the last cloud backup time.
                    // Any edit made while the backup was being built or uploaded therefore has a
                    // later edit time and triggers the next upload.
                    MyApp.startSyncTime = System.currentTimeMillis();
                    try {
                        long lastEditTime = SpUtil.getLong("sp_key_of_last_edit_time", 0);
                        long lastCloudBackupTime = SpUtil.getLong("sp_key_of_last_backup_time_cloud", 0);
                        // Uploads when forced, when no edit time was ever stored (0), or when the
                        // last edit is at or after the last cloud backup. For example,
                        // lastEdit=1000 and lastCloud=900 uploads, while lastEdit=800 and
                        // lastCloud=900 skips. Equal values upload.
                        if (ignoreSyncTime || lastEditTime == 0 || lastEditTime >= lastCloudBackupTime) {
                            String localBackupPath = syncLocalBackup(true);
                            LogUtil.logEndTimeMsg("本地备份");
                            // Disk type 0 selects WebDAV; any other value selects the Aliyun drive
                            // path. Progress is shown when the sync was started by hand or when
                            // `restoreOk` is set.
                            if (AccountUtil.getDiskType() == 0) {
                                cloudBackupWebDAV(localBackupPath, byHand || restoreOk, listener);
                            } else {
                                cloudBackAliDisk(localBackupPath, byHand || restoreOk, listener);
                            }
                        } else {
                            LogUtil.log("xxx", "同步中：不需要上传备份，同步完成");
                            if (restoreOk) {
                                MyToastUtil.showToastTop("同步成功～");
                            } else if (byHand) {
                                MyToastUtil.showToastTop("理论上无需同步，如需强制同步，请长按同步按钮。");
                            }
                            EventBusUtil.post(new BackupOkEvent());
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    } catch (Exception e) {
                        MyToastUtil.showToastTop("同步失败～，错误信息：" + e.getMessage());
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                } else {
                    // A plain local backup. The backup-finished event is posted whether or not the
                    // backup succeeded, and only the listener learns which outcome happened.
                    String localPath = syncLocalBackup(false);
                    EventBusUtil.post(new BackupOkEvent());
                    if (localPath != null) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }
            }

        });
    }

    /**
     * Builds a full backup zip in the app backup folder and returns its absolute path, or null on
     * any failure. `isSync` true means it is called as part of a cloud sync: the busy check and
     * all toasts are skipped, and failures are reported only through the null result.
     */
    public static String syncLocalBackup(boolean isSync) {
        // Only manual backups are refused while another backup is marked as running. The sync path
        // proceeds regardless of the flag.
        if (!isSync && MyApp.sIsBackUpIng) {
            MyToastUtil.showToastTop("正在" + (isSync ? "同步" : "备份") + "，请勿重复操作～");
            return null;
        }
        if (!isSync) {
            MyToastUtil.showToastTop("开始本地备份，请稍后...");
        }
        LogUtil.log("xxx", "同步中：开始本地备份");
        String backupPath = StorageHelper.getBackupPath();
        //再导出到备份文件夹
        MyApp.sIsBackUpIng = true;
        BackupEntity backupEntity = new BackupEntity();
        // This entity is assembled field by field exactly as in `buildBackupEntity`. A change to
        // one list of fields must be made in both places or the written file and the built entity
        // will differ.
        backupEntity.backupVersion = 2;
        backupEntity.appVersion = PackageUtil.getVersionCode();
        backupEntity.settingUpdateTime = WriteSpUtil.getSettingUpdateTime();
        try {
            // If the public Documents directory cannot be resolved, the exception is ignored and
            // `rootFilePath` keeps its default.
            backupEntity.rootFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } catch (Exception e) {

        }
        backupEntity.books = WriteBookDao.getAll(false);
        backupEntity.chapters = WriteChapterDao.getAllChapterAndGang();
        backupEntity.fastEditChars = FastEditCharDao.getAll();
        backupEntity.fastEditWords = FastEditWordsDao.getAll();
        backupEntity.fastEditWordsOfBook = FastEditWordsOfBookDao.getAll();
        backupEntity.webHelpers = WebHelperDao.getAll();
        backupEntity.toolBars = ToolBarDao.getAll();
        backupEntity.notes = NoteDao.getAllNotes();
        backupEntity.fuBi = FuBiDao.getAllFuBis();
        backupEntity.cardTypes = CardTypeDao.getAllCardTypes();
        backupEntity.cards = CardDao.getAllCards();
        backupEntity.timelineTypes = TimeLineTypeDao.getAll();
        backupEntity.relations = RelationDao.getAll();
        backupEntity.relationNodes = RelationNodeDao.getAll();
        backupEntity.relationLinks = RelationLinkDao.getAll();
        backupEntity.relationRects = RelationRectDao.getAll();
        backupEntity.autoReplaces = AutoReplaceDao.getAll();
        backupEntity.timelines = TimeLineDao.getAll();
        backupEntity.timelineEvents = TimeLineEventDao.getAll();
        backupEntity.minds = MindMapDao.getAll();
        backupEntity.mindTypes = MindMapTypeDao.getAll();
        backupEntity.mindNodes = MindMapNodeDao.getAll();
        backupEntity.mindBrackets = MindMapBracketDao.getAll();
        backupEntity.customBgColors = BgColorDao.getAll();
        backupEntity.customTextColors = TextColorDao.getAll();
        backupEntity.countData = WriteDayRecordDao.getAll();
        backupEntity.juan = WriteJuanDao.getAll();
        backupEntity.minGanWords = WriteMinGanWordDao.getAll();
        backupEntity.settings = getCommonSetting();
        backupEntity.settingAndroid = getAndroidSetting();
        String postStr = new Gson().toJson(backupEntity);
        try {
            // One timestamp name is shared by the three files. For a stamp S the files are S.json,
            // S_cover.zip from `zipImage`, and the final S.zip. `saveStringAsFile` returns the
            // name actually written, which is used to build the JSON path.
            String localBackupFileName = DateUtil.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss");
            String saveFileName = FileUtil.saveStringAsFile(postStr, backupPath, localBackupFileName + ".json");
            // The local backup time is recorded as soon as the JSON is saved, before zipping is
            // known to succeed.
            SpUtil.putLong("sp_key_of_last_backup_time_local", System.currentTimeMillis());
            String localBackupResPath = backupPath + File.separator + saveFileName;
            String imgZipPath = zipImage(localBackupFileName);
            List<String> files = new ArrayList<>();
            files.add(localBackupResPath);
            // The image archive is optional. When `zipImage` returns null, the final zip holds
            // only the JSON.
            if (imgZipPath != null) {
                files.add(imgZipPath);
            }
            String finalPath = localBackupFileName + ".zip";
            String zipLocalBackupFileRes = backupPath + File.separator + finalPath;
            boolean zipSuccess = ZipUtils.zipFiles(files, zipLocalBackupFileRes);
            // After a successful zip the intermediate JSON and image zip are deleted, so the
            // backup folder keeps only the combined archive.
            if (zipSuccess) {
                FileUtil.deleteFile(localBackupResPath);
                if (imgZipPath != null) {
                    FileUtil.deleteFile(imgZipPath);
                }
                if (!isSync) {
                    MyToastUtil.showToastTop("本地备份成功～，备份路径为：\nDocuments/锦鲤写作/backups/" + finalPath);
                }

                // A copy goes to the shared export folder through the storage access framework
                // when that folder is available. Pruning runs either way, with a null folder
                // skipping the shared-folder part.
                DocumentFile backupDir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_BACKUP.getRelativePath());
                if (backupDir != null) {
                    StorageHelper.copyFileToSaf(new File(zipLocalBackupFileRes), backupDir, finalPath, "application/zip");
                }
                autoDelHistoryBackup(backupDir);
                MyApp.sIsBackUpIng = false;
                return zipLocalBackupFileRes;
            } else {
                if (!isSync) {
                    MyToastUtil.showToastTop("本地备份失败～ ，文件压缩异常");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isSync) {
                MyToastUtil.showToastTop("本地备份失败～" + e.getLocalizedMessage());
            }
        }
        MyApp.sIsBackUpIng = false;
        return null;
    }

    /**
     * 构建完整的备份实体
     */
    public static BackupEntity buildBackupEntity() {
        // Builds the same full snapshot that `syncLocalBackup` serializes, but returns it to the
        // caller instead of writing a file.
        BackupEntity backupEntity = new BackupEntity();
        backupEntity.backupVersion = 2;
        backupEntity.appVersion = PackageUtil.getVersionCode();
        backupEntity.settingUpdateTime = WriteSpUtil.getSettingUpdateTime();
        try {
            backupEntity.rootFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } catch (Exception e) {

        }
        backupEntity.books = WriteBookDao.getAll(false);
        backupEntity.chapters = WriteChapterDao.getAllChapterAndGang();
        backupEntity.fastEditChars = FastEditCharDao.getAll();
        backupEntity.fastEditWords = FastEditWordsDao.getAll();
        backupEntity.fastEditWordsOfBook = FastEditWordsOfBookDao.getAll();
        backupEntity.webHelpers = WebHelperDao.getAll();
        backupEntity.toolBars = ToolBarDao.getAll();
        backupEntity.notes = NoteDao.getAllNotes();
        backupEntity.fuBi = FuBiDao.getAllFuBis();
        backupEntity.cardTypes = CardTypeDao.getAllCardTypes();
        backupEntity.cards = CardDao.getAllCards();
        backupEntity.timelineTypes = TimeLineTypeDao.getAll();
        backupEntity.relations = RelationDao.getAll();
        backupEntity.relationNodes = RelationNodeDao.getAll();
        backupEntity.relationLinks = RelationLinkDao.getAll();
        backupEntity.relationRects = RelationRectDao.getAll();
        backupEntity.autoReplaces = AutoReplaceDao.getAll();
        backupEntity.timelines = TimeLineDao.getAll();
        backupEntity.timelineEvents = TimeLineEventDao.getAll();
        backupEntity.minds = MindMapDao.getAll();
        backupEntity.mindTypes = MindMapTypeDao.getAll();
        backupEntity.mindNodes = MindMapNodeDao.getAll();
        backupEntity.mindBrackets = MindMapBracketDao.getAll();
        backupEntity.customBgColors = BgColorDao.getAll();
        backupEntity.customTextColors = TextColorDao.getAll();
        backupEntity.countData = WriteDayRecordDao.getAll();
        backupEntity.juan = WriteJuanDao.getAll();
        backupEntity.minGanWords = WriteMinGanWordDao.getAll();
        backupEntity.settings = getCommonSetting();
        backupEntity.settingAndroid = getAndroidSetting();
        return backupEntity;
    }

    /**
     * 构建增量备份实体：只包含 sinceTime 之后更新的数据
     */
    public static BackupEntity buildBackupEntitySince(long sinceTime) {
        BackupEntity backupEntity = new BackupEntity();
        backupEntity.backupVersion = 2;
        backupEntity.appVersion = PackageUtil.getVersionCode();
        backupEntity.settingUpdateTime = WriteSpUtil.getSettingUpdateTime();
        try {
            backupEntity.rootFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } catch (Exception e) {

        }
        backupEntity.books = WriteBookDao.getAllAfter(sinceTime);
        backupEntity.chapters = WriteChapterDao.getAllAfter(sinceTime);
        backupEntity.fastEditChars = FastEditCharDao.getAllAfter(sinceTime);
        backupEntity.fastEditWords = FastEditWordsDao.getAllAfter(sinceTime);
        backupEntity.fastEditWordsOfBook = FastEditWordsOfBookDao.getAllAfter(sinceTime);
        backupEntity.webHelpers = WebHelperDao.getAllAfter(sinceTime);
        backupEntity.toolBars = ToolBarDao.getAllAfter(sinceTime);
        backupEntity.notes = NoteDao.getAllAfter(sinceTime);
        backupEntity.fuBi = FuBiDao.getAllAfter(sinceTime);
        backupEntity.cardTypes = CardTypeDao.getAllAfter(sinceTime);
        backupEntity.cards = CardDao.getAllAfter(sinceTime);
        backupEntity.timelineTypes = TimeLineTypeDao.getAllAfter(sinceTime);
        backupEntity.relations = RelationDao.getAllAfter(sinceTime);
        backupEntity.relationNodes = RelationNodeDao.getAllAfter(sinceTime);
        backupEntity.relationLinks = RelationLinkDao.getAllAfter(sinceTime);
        backupEntity.relationRects = RelationRectDao.getAllAfter(sinceTime);
        backupEntity.autoReplaces = AutoReplaceDao.getAllAfter(sinceTime);
        backupEntity.timelines = TimeLineDao.getAllAfter(sinceTime);
        backupEntity.timelineEvents = TimeLineEventDao.getAllAfter(sinceTime);
        backupEntity.minds = MindMapDao.getAllAfter(sinceTime);
        backupEntity.mindTypes = MindMapTypeDao.getAllAfter(sinceTime);
        backupEntity.mindNodes = MindMapNodeDao.getAllAfter(sinceTime);
        backupEntity.mindBrackets = MindMapBracketDao.getAllAfter(sinceTime);
        backupEntity.customBgColors = BgColorDao.getAllAfter(sinceTime);
        backupEntity.customTextColors = TextColorDao.getAllAfter(sinceTime);
        backupEntity.countData = WriteDayRecordDao.getAllAfter(sinceTime);
        backupEntity.juan = WriteJuanDao.getAllAfter(sinceTime);
        backupEntity.minGanWords = WriteMinGanWordDao.getAllAfter(sinceTime);
        // 设置项：本地时间戳比同步时间戳新时包含
        if (backupEntity.settingUpdateTime > sinceTime) {
            backupEntity.settings = getCommonSetting();
            backupEntity.settingAndroid = getAndroidSetting();
        }
        return backupEntity;
    }

    /**
     * 去除未使用的图片（没有被封面和背景引用的图片）
     */
    public static boolean clearNoUseCover() {
        // Deletes every file in the cover folder and in the image-compression library's default
        // output folder that no book and no background setting refers to. It always returns true,
        // and individual delete results are not checked.
        File file = new File(StorageHelper.getCoverPath());
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!existUsage(f)) {
                    f.delete();
                }
            }
        }
        File[] files1 = FileKit.getDefaultFileCompressDirectory().listFiles();
        if (files1 != null) {
            for (File f : files1) {
                if (!existUsage(f)) {
                    f.delete();
                }
            }
        }
        return true;
    }

    /**
     * 判断图片是否被使用
     */
    public static boolean existUsage(File f) {
        // A file counts as used if any book references its name as a picture URL or if it is one
        // of the configured background images. The background check is computed first, but its
        // result only matters when no book uses the file.
        boolean isBgPic = isBgPic(f);
        boolean existPic = WriteBookDao.existPicUrl(f.getName());
        if (existPic) {
            return true;
        }
        return isBgPic;
    }

    //判断是否是背景图
    public static boolean isBgPic(File f) {
        // The day and night backgrounds may be stored either as a full path or as a bare file
        // name, so both forms are compared. The default background is matched by name only.
        String bgPicNight = WriteSpUtil.getBgPic(true);
        String bgPicDay = WriteSpUtil.getBgPic(false);
        String defBgPic = WriteSpUtil.getDefBgPic();
        boolean isBgPic = false;
        String filePath = f.getAbsolutePath();
        String name = f.getName();
        if (filePath.equals(bgPicNight)) {
            isBgPic = true;
        }
        if (name.equals(bgPicNight)) {
            isBgPic = true;
        }
        if (filePath.equals(bgPicDay)) {
            isBgPic = true;
        }
        if (name.equals(bgPicDay)) {
            isBgPic = true;
        }
        if (name.equals(defBgPic)) {
            isBgPic = true;
        }
        return isBgPic;
    }

    //备份图片
    public static String zipImage(String imgZipName) {
        // Unused images are deleted before collecting, so a backup never carries orphaned
        // pictures. This also means every backup permanently removes them from disk.
        clearNoUseCover();
        File file = new File(StorageHelper.getCoverPath());
        String imgZipPath = null;
        // Nothing is archived when the cover folder is missing, even if the compression folder
        // holds images. The archive is written next to the backups as `<name>_cover.zip`.
        if (file.exists()) {
            imgZipPath = StorageHelper.getBackupPath() + File.separator + imgZipName + "_cover" + ".zip";
            List<File> files = new ArrayList<>();
            File[] files1 = FileKit.getDefaultFileCompressDirectory().listFiles();
            if (files1 != null && files1.length > 0) {
                files.addAll(Arrays.asList(files1));
            }
            File[] files2 = file.listFiles();
            if (files2 != null && files2.length > 0) {
                files.addAll(Arrays.asList(files2));
            }
            List<File> filterFiles = new ArrayList<>();
            boolean backupCover = WriteSpUtil.isBackupCover();
            boolean backupBgPic = WriteSpUtil.isBackupBgPic();
            // Each image is routed by one of two settings. Background images are kept only if
            // backing up backgrounds is enabled, and every other image only if backing up covers
            // is enabled. With both disabled the list ends up empty and null is returned.
            for (File f : files) {
                if (isBgPic(f)) {
                    if (backupBgPic) {
                        filterFiles.add(f);
                    }
                } else {
                    if (backupCover) {
                        filterFiles.add(f);
                    }
                }
            }
            if (!filterFiles.isEmpty()) {
                boolean zipResult;
                try {
                    // An `IOException` from zipping is treated like a failed zip, so the caller
                    // simply builds the backup without images.
                    zipResult = ZipUtils.zipFiles(filterFiles, new File(imgZipPath));
                } catch (IOException e) {
                    zipResult = false;
                }
                if (zipResult) {
                    return imgZipPath;
                }
            }
        }
        return null;
    }

    /**
     * 自动删除备份，每次成功备份后只保留三份最新的备份
     */
    public static void autoDelHistoryBackup(DocumentFile sfaDir) {
        // Expects the list newest first, as returned by `getAllLocalBackupFiles`.
        List<File> existFiles = getAllLocalBackupFiles();
        //复制一份到专用目录
        if (OSUtils.isEmui() && !existFiles.isEmpty()) {
            File file = existFiles.get(0);
            String backupPath = MyApp.getINSTANCE().getFilesDir().getAbsolutePath() + File.separator + "backup";
            FileUtils.deleteFiles(backupPath);
            FileUtils.mkDirs(backupPath);
            String des = backupPath + File.separator + file.getName();
            try {
                FileInputStream in = new FileInputStream(file);
                FileOutputStream outputStream = new FileOutputStream(des);
                FileUtils.copy(in, outputStream);
                IOUtil.closeIOQuietly(in);
                IOUtil.closeIOQuietly(outputStream);
            } catch (IOException igo) {

            }
        }
        // Indexes 0 to 2 survive, keeping the three newest local backups. With five files, the two
        // oldest at index 3 and 4 are deleted.
        for (int i = 0; i < existFiles.size(); i++) {
            if (i > 2) {
                existFiles.get(i).delete();
            }
        }
        // 清理 SAF 导出目录：只保留最新的 3 份备份
        if (sfaDir != null) {
            autoDelHistoryBackupSaf(sfaDir, 3);
        }
    }

    /**
     * Keeps only the `keepCount` newest entries in an exported backup folder. If the folder holds
     * that many entries or fewer, it returns without sorting.
     */
    public static void autoDelHistoryBackupSaf(DocumentFile dir, int keepCount) {
        if (!dir.exists()) return;
        DocumentFile[] dirFiles = dir.listFiles();
        if (dirFiles.length <= keepCount) return;
        // 按文件名降序排列（最新在前，与 getAllDocumentsBackupFiles 排序一致）
        List<DocumentFile> sortedList = new ArrayList<>(Arrays.asList(dirFiles));
        // Uses the same descending name order as `getAllDocumentsBackupFiles`, so the newest
        // entries come first and are the ones kept.
        Collections.sort(sortedList, (o1, o2) -> {
            String name1 = o1.getName() != null ? o1.getName() : "";
            String name2 = o2.getName() != null ? o2.getName() : "";
            return name2.compareTo(name1);
        });
        // With 5 entries and `keepCount` 3, indexes 3 and 4 are candidates. Only plain files are
        // deleted, so sub-folders count toward the total but are never removed.
        for (int i = keepCount; i < sortedList.size(); i++) {
            DocumentFile f = sortedList.get(i);
            if (f.isFile()) {
                f.delete();
            }
        }
    }


    //阿里云盘同步 此函数在异步线程执行
    public static void cloudBackAliDisk(String localPath, boolean showProgress, LocalBackupListener listener) {
        // Fails immediately when the local zip is missing. It still posts the finished event so
        // listeners waiting on sync state are released.
        if (StrUtil.isEmpty(localPath) || !FileUtil.isFileExist(localPath)) {
            MyToastUtil.showToastTop("同步失败～");
            LogUtil.log("xxx", "阿里云盘同步：本地备份不存在，同步异常");
            if (listener != null) {
                listener.onFailed();
            }
            EventBusUtil.post(new BackupOkEvent());
            return;
        }
        String aliDiskFolderId = AccountUtil.getAliDiskFolderId();
        // The upload is nested inside the authorization callback and only starts after login
        // succeeds. A login failure goes to the outer `onFail` and never reaches the upload.
        AliYunAuthUtil.auth(null, false, showProgress, new AliYunAuthUtil.LoginListener() {
            @Override
            public void onOk() {
                AliYunAuthUtil.uploadFile(aliDiskFolderId, new File(localPath), showProgress, new AliYunAuthUtil.OnCreateFileListener() {
                    @Override
                    public void onFileCreate(String fileId) {
                        // Stores the time the sync started, not the upload finish time, so edits
                        // made during the upload still trigger the next sync.
                        SpUtil.putLong("sp_key_of_last_backup_time_cloud", MyApp.startSyncTime);
                        // Keeps the previous uploaded name under the "last last" key before
                        // storing the new one. The new name is the text after the final slash, so
                        // a path ending in /S.zip stores S.zip. Paths without a slash leave both
                        // keys unchanged.
                        if (localPath.contains("/")) {
                            SpUtil.putString("sp_key_of_last_last_upload_file_name", SpUtil.getString("sp_key_of_last_upload_file_name"));
                            SpUtil.putString("sp_key_of_last_upload_file_name", localPath.substring(localPath.lastIndexOf("/") + 1));
                        }
                        LogUtil.log("xxx", "阿里云盘同步中：上传完成...");
                        EventBusUtil.post(new BackupOkEvent());
                        MyToastUtil.showToastTop("同步成功～");
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        MyToastUtil.showToastTop("同步失败～" + (err == null ? "" : "，错误信息：" + err));
                        LogUtil.log("xxx", "阿里云盘同步中：上传失败..." + err);
                        EventBusUtil.post(new BackupOkEvent());
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onFail(String err) {
                MyToastUtil.showToastTop("同步失败～" + (err == null ? "" : "，错误信息：" + err));
                if (listener != null) {
                    listener.onFailed();
                }
                LogUtil.log("xxx", "阿里云盘同步中：上传失败..." + err);
                EventBusUtil.post(new BackupOkEvent());
            }
        });
    }

    // WebDav备份
    public static void cloudBackupWebDAV(String localPath, final boolean showProgress, LocalBackupListener listener) {
        // A null path means the local backup could not be built; that case is reported through the
        // final else branch.
        if (localPath != null) {
            // The finished event is posted before the upload starts, not after it completes.
            EventBusUtil.post(new BackupOkEvent());
            LogUtil.log("xxx", "同步中：需要上传备份，上传中...");
            File backupFile = new File(localPath);
            if (backupFile.exists()) {
                // The zip is sent with an HTTP PUT to the relative path `FishWriter/backups/` plus
                // the file's name, with the body typed as a zip. Because the name carries the
                // backup timestamp, each sync creates a new remote file.
                PutRequest putRequest = EasyHttp.put(ApplicationLifecycle.getInstance()).api("FishWriter/backups/" + backupFile.getName())
                        .body(RequestBody.create(MediaType.get("application/zip"), backupFile));
                putRequest.request(new OnUpdateListener<String>() {
                    @Override
                    public void onUpdateProgressChange(int progress) {
                        if (showProgress) {
                            showProgressDialog("正在上传数据...", progress);
                        }
                    }

                    @Override
                    public void onUpdateSuccess(String body) {
                        closeProgressDialog();
                        // Same bookkeeping as the Aliyun path: store the sync start time as the
                        // cloud backup time, then rotate the two uploaded-name keys.
                        SpUtil.putLong("sp_key_of_last_backup_time_cloud", MyApp.startSyncTime);
                        if (localPath.contains("/")) {
                            SpUtil.putString("sp_key_of_last_last_upload_file_name", SpUtil.getString("sp_key_of_last_upload_file_name"));
                            SpUtil.putString("sp_key_of_last_upload_file_name", localPath.substring(localPath.lastIndexOf("/") + 1));
                        }
                        LogUtil.log("xxx", "同步中：上传完成...");
                        LogUtil.logEndTimeMsg("上传备份");
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        MyToastUtil.showToastTop("同步成功～");
                    }

                    @Override
                    public void onUpdateFail(Throwable e) {
                        // A 403 status produces a hint about the monthly transfer quota, and 401 a
                        // hint about the WebDAV credentials. Any other status, a missing response,
                        // or a non-HTTP error shows the raw exception message.
                        if (e instanceof ResponseException) {
                            Response resp = ((ResponseException) e).getResponse();
                            if (resp != null) {
                                if (resp.code() == 403) {
                                    MyToastUtil.showToastTop("同步失败，请查看坚果云每月的上传或下载流量是否用完，用完可切换阿里云盘同步");
                                } else if (resp.code() == 401) {
                                    MyToastUtil.showToastTop("同步失败，请检查WebDAV账号密码是否正确～");
                                } else {
                                    MyToastUtil.showToastTop("同步失败，错误信息：" + e.getMessage());
                                }
                            } else {
                                MyToastUtil.showToastTop("同步失败，错误信息：" + e.getMessage());
                            }
                        } else {
                            MyToastUtil.showToastTop("同步失败，错误信息：" + e.getMessage());
                        }
                        closeProgressDialog();
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            }
        } else {
            MyToastUtil.showToastTop("同步失败，备份文件生成失败～");
            if (listener != null) {
                listener.onFailed();
            }
        }
    }


    /**
     * 获取通用配置项，即云同步与备份恢复配置项
     *
     * @return 配置
     */
    public static List<BackupEntity.SettingEntity> getCommonSetting() {
        // Each entry pairs a preference key with a small type code and its value as a string.
        // Strings are stored with 0, booleans through `String.valueOf` with 1, and the other
        // numeric values here with 2.
        List<BackupEntity.SettingEntity> models = new ArrayList<>();
        models.add(new BackupEntity.SettingEntity("sp_key_of_webdav_url", 0, AccountUtil.getWebDavUrl()));
        models.add(new BackupEntity.SettingEntity("sp_key_of_webdav_username", 0, AccountUtil.getWebDavUsername()));
        models.add(new BackupEntity.SettingEntity("sp_key_of_tts_enable", 1, String.valueOf(WriteSpUtil.isTtsEnable())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_write_text_count_show_type", 2, String.valueOf(WriteSpUtil.getTextCountShowType())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_copy_count_enable", 1, String.valueOf(WriteSpUtil.isCopyCountEnable())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_delete_count_enable", 1, String.valueOf(WriteSpUtil.isDeleteCountEnable())));
        boolean isBackupImage = WriteSpUtil.isBackupBgPic();
        // Background image settings are saved only when background images are being backed up.
        // This matches the filter in `zipImage`, so the restored settings point at images the same
        // backup carries.
        if (isBackupImage) {
            models.add(new BackupEntity.SettingEntity("sp_key_of_write_bg_pic_day", 0, WriteSpUtil.getBgPic(false)));
            models.add(new BackupEntity.SettingEntity("sp_key_of_write_bg_pic_night", 0, WriteSpUtil.getBgPic(true)));
            models.add(new BackupEntity.SettingEntity("sp_key_of_write_bg_pic_alpha", 2, "" + WriteSpUtil.getBgPicAlpha()));
            models.add(new BackupEntity.SettingEntity("sp_key_of_def_bg_pic", 0, WriteSpUtil.getDefBgPic()));
            models.add(new BackupEntity.SettingEntity("sp_key_of_def_bg_pic2", 2, "" + WriteSpUtil.getDefBgPicPlaceHolder()));
        }
        models.add(new BackupEntity.SettingEntity("sp_key_of_chapter_sort_type", 2, String.valueOf(WriteSpUtil.getChapterSortType())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_title_multi_line", 1, String.valueOf(WriteSpUtil.isTitleMultiLine())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_last_open_gang_float", 1, String.valueOf(WriteSpUtil.isLastOpenGangFloat())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_auto_show_keyboard", 1, String.valueOf(WriteSpUtil.isAutoShowKeyboard())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_is_format_indent", 1, String.valueOf(WriteSpUtil.isFormatIndent())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_is_format_ch_en_space", 1, String.valueOf(WriteSpUtil.isAutoChEnSpace())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_is_format_remove_space", 1, String.valueOf(WriteSpUtil.isAutoRemoveSpace())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_chapter_desc_enable", 1, String.valueOf(WriteSpUtil.isChapterDescEnable())));
        models.add(new BackupEntity.SettingEntity("line_color_follow", 1, String.valueOf(SpUtil.getBoolean("line_color_follow", true))));
        // 思维导图分支颜色、文字颜色、背景颜色
        for (int i = 1; i <= 5; i++) {
            models.add(new BackupEntity.SettingEntity("mind" + i + "_line_color_dark", 0, SpUtil.getString("mind" + i + "_line_color_dark")));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_line_color_light", 0, SpUtil.getString("mind" + i + "_line_color_light")));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_text_color_dark", 0, SpUtil.getString("mind" + i + "_text_color_dark")));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_text_color_light", 0, SpUtil.getString("mind" + i + "_text_color_light")));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_bg_color_dark", 0, SpUtil.getString("mind" + i + "_bg_color_dark")));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_bg_color_light", 0, SpUtil.getString("mind" + i + "_bg_color_light")));
            // 边框颜色
            models.add(new BackupEntity.SettingEntity("mind" + i + "_border_color_dark", 0, SpUtil.getString("mind" + i + "_border_color_dark")));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_border_color_light", 0, SpUtil.getString("mind" + i + "_border_color_light")));
            // 思维导图文字是否加粗
            models.add(new BackupEntity.SettingEntity("mind" + i + "_bold_dark", 1, String.valueOf(SpUtil.getBoolean("mind" + i + "_bold_dark"))));
            models.add(new BackupEntity.SettingEntity("mind" + i + "_bold_light", 1, String.valueOf(SpUtil.getBoolean("mind" + i + "_bold_light"))));
        }
        // 括号颜色
        for (String style : new String[]{"dark", "light"}) {
            models.add(new BackupEntity.SettingEntity("bracket_text_color_" + style, 0, SpUtil.getString("bracket_text_color_" + style)));
            models.add(new BackupEntity.SettingEntity("bracket_bg_color_" + style, 0, SpUtil.getString("bracket_bg_color_" + style)));
            models.add(new BackupEntity.SettingEntity("bracket_border_color_" + style, 0, SpUtil.getString("bracket_border_color_" + style)));
            models.add(new BackupEntity.SettingEntity("bracket_line_color_" + style, 0, SpUtil.getString("bracket_line_color_" + style)));
            models.add(new BackupEntity.SettingEntity("bracket_bold_" + style, 1, String.valueOf(SpUtil.getBoolean("bracket_bold_" + style))));
        }
        return models;
    }

    /**
     * 获取安卓端配置项，包括行距、字体大小、边距
     *
     * @return 配置
     */
    public static List<BackupEntity.SettingEntity> getAndroidSetting() {
        // Holds the four editor layout values kept apart from the common settings: line spacing,
        // edit font size and the horizontal and vertical editor padding. The font size uses type
        // code 4, while the others use 2.
        List<BackupEntity.SettingEntity> models = new ArrayList<>();
        models.add(new BackupEntity.SettingEntity("sp_key_of_write_line_spacing", 2, String.valueOf(WriteSpUtil.getLineSpacing())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_write_font_size_edit", 4, String.valueOf(WriteSpUtil.getFontSizeEdit())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_write_padding_horizontal_edit", 2, String.valueOf(WriteSpUtil.getPaddingHorizontalEdit())));
        models.add(new BackupEntity.SettingEntity("sp_key_of_write_padding_vertical_edit", 2, String.valueOf(WriteSpUtil.getPaddingVerticalEdit())));
        return models;
    }

    /**
     * Receives the final outcome of `localBackup` and of the cloud upload methods. Exactly one of
     * the two methods is called per outcome; it may run on a background or network-callback
     * thread, so UI work must be posted to the main thread.
     */
    public interface LocalBackupListener {
        void onSuccess();

        void onFailed();
    }
}
