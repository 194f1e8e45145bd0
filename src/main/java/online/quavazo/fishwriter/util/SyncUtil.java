/*
 * Decides whether local writing data and a cloud backup are out of step, and runs a one-key sync
 * that first restores a newer remote backup and then backs up locally. Work goes down one of three
 * routes: incremental sync handed to IncrementalSyncUtil, WebDAV when the disk type is 0, and
 * otherwise an AliYunAuthUtil route that authenticates, lists the newest files, downloads one and
 * restores it from disk. Both isNeedSync and oneKeySync compare the newest remote file name with
 * names kept in SpUtil, so a file this device already restored or uploaded is skipped. Static
 * flags here and MyApp.sIgSyncing keep checks and syncs from overlapping. Once a non-incremental
 * sync has started, each completion path either calls judgeNeedBackup or itself clears sIgSyncing
 * and posts SyncEndEvent.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;

import com.hjq.http.exception.ResponseException;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import okhttp3.Response;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.WebDAVApi;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.data.model.AliyunCloudListResult;
import online.quavazo.fishwriter.data.model.WebDavItem;
import online.quavazo.fishwriter.module.write.act.BackupActivity;
import online.quavazo.fishwriter.module.write.data.dao.LocalDeleteRecordDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Holds only static members; being abstract keeps it from being instantiated directly.
 */
public abstract class SyncUtil {

    /**
     * Backup flag from the latest isNeedSync call; handed back unchanged to callers that arrive
     * while a check is still running.
     */
    public static boolean sNeedBackup = false;

    /**
     * Restore flag from the latest isNeedSync call; every failure, no-file or already-seen outcome
     * sets it to false.
     */
    public static boolean sNeedRestore = false;

    /**
     * True while isNeedSync waits on a network callback; each branch that reports a result clears
     * it first, so a branch that forgot to clear it would make all later checks return cached
     * values.
     */
    public static boolean isJudgingNeedSync = false;

    /**
     * Passes -1 as the progress value to the two-argument overload.
     */
    public static void showProgressDialog(String message) {
        showProgressDialog(message, -1);
    }

    public static void showProgressDialog(String message, int progress) {
        // Looks up the foreground activity at call time; if it is not a ZBaseActivity, nothing is
        // shown and no error is raised.
        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (currentActivity instanceof ZBaseActivity) {
            ZBaseActivity act = (ZBaseActivity) currentActivity;
            // Posting to the UI thread lets this be called from the asynchronous network callbacks
            // used below, whatever thread they run on.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.showProgressDialog(message, progress);
                }
            });
        }
    }

    public static void closeProgressDialog() {
        // Uses the same lookup as showProgressDialog, so it closes the dialog on whichever
        // ZBaseActivity is current when this runs.
        Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
        if (currentActivity instanceof ZBaseActivity) {
            ZBaseActivity act = (ZBaseActivity) currentActivity;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.closeProgressDialog();
                }
            });
        }
    }

    /**
     * Compares the last edit time with the last backup time, taken from the incremental upload
     * time when incremental backup is on and from the cloud backup time otherwise. Example:
     * lastEdit 0 gives true, since no recorded edit counts as needing backup; lastEdit 1000 with
     * lastBackup 1000 gives false; 1001 against 1000 gives true.
     */
    public static boolean needBackup() {
        long lastEdit = SpUtil.getLong("sp_key_of_last_edit_time", 0);
        long lastBackup = WriteSpUtil.isIncrementalBackupEnable()
                ? WriteSpUtil.getIncrementalLastUploadTime()
                : SpUtil.getLong("sp_key_of_last_backup_time_cloud", 0);
        return lastEdit == 0 || lastEdit > lastBackup;
    }

    /**
     * Works asynchronously and reports once per call through the listener, which may be null; the
     * restore half is judged by remote file names, not by timestamps.
     */
    public static void isNeedSync(final NeedSyncListener listener) {
        // A check already in progress is not joined; the caller gets the cached flags at once, and
        // these may be stale or still false.
        if (isJudgingNeedSync) {
            if (listener != null) {
                listener.onResult(sNeedBackup, sNeedRestore);
            }
            return;
        }
        // Set before any network call; every branch below resets it before reporting.
        isJudgingNeedSync = true;
        // 是否需要备份
        long lastEdit = SpUtil.getLong("sp_key_of_last_edit_time", 0);
        long lastBackup = WriteSpUtil.isIncrementalBackupEnable()
                ? WriteSpUtil.getIncrementalLastUploadTime()
                : SpUtil.getLong("sp_key_of_last_backup_time_cloud", 0);
        // Same formula as needBackup(), computed once here and captured as final so every callback
        // reports the backup state from the moment of the call.
        final boolean needBackup = lastEdit == 0 || lastEdit > lastBackup;
        sNeedBackup = needBackup;

        // 是否需要还原
        // 判断设置是否备份到云盘
        if (!AccountUtil.isBackupAccountConfigured()) {
            // Without a configured account there is no remote to compare, so restore is reported
            // as not needed and only the backup flag matters.
            isJudgingNeedSync = false;
            sNeedRestore = false;
            if (listener != null) {
                listener.onResult(needBackup, false);
            }
            return;
        }
        // 增量备份：判断云端是否有待同步的内容
        if (WriteSpUtil.isIncrementalBackupEnable()) {
            // In incremental mode IncrementalSyncUtil alone decides whether the remote has pending
            // content; its answer becomes the restore flag.
            IncrementalSyncUtil.hasPendingRemote(new IncrementalSyncUtil.BooleanResultListener() {
                @Override
                public void onResult(boolean hasPendingRemote) {
                    isJudgingNeedSync = false;
                    sNeedRestore = hasPendingRemote;
                    if (listener != null) {
                        listener.onResult(needBackup, hasPendingRemote);
                    }
                }
            });
            // Return so the file-name comparison below is not also run in incremental mode.
            return;
        }
        // WebDAV同步
        if (AccountUtil.getDiskType() == 0) {
            // 获取最新备份文件
            getNewestBackFileWebDAV(new WebDAVApi.GetFileListListener() {
                @Override
                public void onOk(List<WebDavItem> items) {
                    // Takes the first entry of the list as the newest backup file.
                    WebDavItem item = items.get(0);
                    boolean needRestore = true;
                    // Three remembered names: the one written after a successful restore in
                    // oneKeySync, and two more read but not written in this class; a match on any
                    // of them means no restore.
                    String lastSuccessRestoreFileName1 = SpUtil.getString("sp_key_of_last_sync_file_name");
                    String lastSuccessRestoreFileName2 = SpUtil.getString("sp_key_of_last_upload_file_name");
                    String lastSuccessRestoreFileName3 = SpUtil.getString("sp_key_of_last_last_upload_file_name");
                    WebDavItem toRestoreItem = null;
                    // 最新的备份文件，三者均不同时，才进行还原
                    if (!item.displayName.equals(lastSuccessRestoreFileName1)
                            && !item.displayName.equals(lastSuccessRestoreFileName2)
                            && !item.displayName.equals(lastSuccessRestoreFileName3)) {
                        toRestoreItem = item;
                    }
                    // Both branches clear the judging flag and report; they differ only in the
                    // restore flag they store and pass on.
                    if (toRestoreItem != null) {
                        isJudgingNeedSync = false;
                        sNeedRestore = needRestore;
                        if (listener != null) {
                            listener.onResult(needBackup, needRestore);
                        }
                    } else {
                        needRestore = false;
                        isJudgingNeedSync = false;
                        sNeedRestore = needRestore;
                        if (listener != null) {
                            listener.onResult(needBackup, needRestore);
                        }
                    }
                }

                @Override
                public void noFile() {
                    // No remote backup file exists, so there is nothing to restore.
                    isJudgingNeedSync = false;
                    sNeedRestore = false;
                    if (listener != null) {
                        listener.onResult(needBackup, false);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // A failed listing is reported as no restore rather than as an error; the
                    // backup flag is still passed through.
                    isJudgingNeedSync = false;
                    sNeedRestore = false;
                    if (listener != null) {
                        listener.onResult(needBackup, false);
                    }
                }
            });
        } else {
            // Any disk type other than 0 takes this route, which needs the stored folder id to
            // find backups.
            final String folderId = AccountUtil.getAliDiskFolderId();
            // Listing only runs after authentication succeeds; an authentication failure ends the
            // check with restore set to false.
            AliYunAuthUtil.auth(null, false, false, new AliYunAuthUtil.LoginListener() {
                @Override
                public void onOk() {
                    AliYunAuthUtil.getNewestBackupFile(folderId, null, false, 2, new AliYunAuthUtil.OnGetNewestFileListener() {
                        @Override
                        public void onOk(List<AliyunCloudListResult.ItemsEntity> items) {
                            // A null or empty list is treated the same as no backup file.
                            if (items == null || items.isEmpty()) {
                                isJudgingNeedSync = false;
                                sNeedRestore = false;
                                if (listener != null) {
                                    listener.onResult(needBackup, false);
                                }
                            } else {
                                AliyunCloudListResult.ItemsEntity toRestoreItem = items.get(0);
                                String toRestoreFileName = toRestoreItem.getName();
                                String lastSuccessRestoreFileName1 = SpUtil.getString("sp_key_of_last_sync_file_name");
                                String lastSuccessRestoreFileName2 = SpUtil.getString("sp_key_of_last_upload_file_name");
                                String lastSuccessRestoreFileName3 = SpUtil.getString("sp_key_of_last_last_upload_file_name");
                                // 最新的备份文件，三者均不同时，才进行还原
                                if (toRestoreItem.getName().equals(lastSuccessRestoreFileName1) ||
                                        toRestoreItem.getName().equals(lastSuccessRestoreFileName2) ||
                                        toRestoreItem.getName().equals(lastSuccessRestoreFileName3)) {
                                    // Clearing both the item and the name makes the check below
                                    // report no restore.
                                    toRestoreItem = null;
                                    toRestoreFileName = null;
                                }
                                // Both branches clear the judging flag before reporting; only the
                                // restore value differs.
                                if (toRestoreItem != null && toRestoreFileName != null) {
                                    isJudgingNeedSync = false;
                                    sNeedRestore = true;
                                    if (listener != null) {
                                        listener.onResult(needBackup, true);
                                    }
                                } else {
                                    isJudgingNeedSync = false;
                                    sNeedRestore = false;
                                    if (listener != null) {
                                        listener.onResult(needBackup, false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // Listing failure ends the check like the no-file case, with restore
                            // false.
                            isJudgingNeedSync = false;
                            sNeedRestore = false;
                            if (listener != null) {
                                listener.onResult(needBackup, false);
                            }
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    // Authentication failure likewise reports restore false while keeping the
                    // computed backup flag.
                    isJudgingNeedSync = false;
                    sNeedRestore = false;
                    if (listener != null) {
                        listener.onResult(needBackup, false);
                    }
                }
            });

        }
    }

    /**
     * Callback for isNeedSync; needSync carries the restore decision, not a general sync flag.
     */
    public interface NeedSyncListener {
        /**
         * @param needBackup     true 需要备份，false不需要
         * @param needSync       true需要还原，false不需要
         */
        void onResult(boolean needBackup, boolean needSync);
    }

    /**
     * Runs a full sync. byHand marks a user-started run: it shows a progress dialog, shows toasts,
     * and may fall back to the second-newest backup. isMerge clears local delete records and
     * restores the newest remote file even if its name was already seen.
     */
    public static void oneKeySync(final boolean byHand, final boolean isMerge) {
        // 是否只手动(检查)同步
        if (!byHand && SpUtil.getBoolean("only_hand_sync", false)) {
            // Automatic runs are dropped silently when only_hand_sync is set; no end event is
            // posted and the syncing flag is untouched.
            return;
        }
        // 判断设置是否备份到云盘
        if (!AccountUtil.isBackupAccountConfigured()) {
            // Clears the global flag and posts a failed end event even though this call posted no
            // start event, then sends the user to BackupActivity to set up an account.
            MyApp.sIgSyncing = false;
            // 推送同步结束通知
            EventBusUtil.post(new SyncEndEvent(false));
            MyToastUtil.showToastTop(SimpleUtil.getString(R.string.you_have_not_configured_a_cloud_disk_account));
            Activity currentActivity = MyApp.getINSTANCE().getCurrentActivity();
            if (currentActivity instanceof ZBaseActivity) {
                ((ZBaseActivity) currentActivity).startAct(BackupActivity.class);
            }
            return;
        }

        // MyApp.sIgSyncing works as the global lock; a call that finds it set falls to the else
        // branch at the end.
        if (!MyApp.sIgSyncing) {
            // 增量备份：本地-云端同步（上传+下载）
            if (WriteSpUtil.isIncrementalBackupEnable()) {
                // Incremental sync handles everything itself; this method returns before setting
                // sIgSyncing, showing a dialog or posting any event.
                IncrementalSyncUtil.sync(byHand, isMerge);
                return;
            }
            if (byHand) {
                showProgressDialog(SimpleUtil.getString(R.string.data_synchronization_in));
            }
            if (isMerge) {
                // Local delete records are cleared before any restore starts, only on a merge run.
                LocalDeleteRecordDao.clearAll();
            }
            // Starts the timer that the logEndTimeMsg calls below measure against.
            LogUtil.logTimeStart();
            // Set before the first network call, so a second oneKeySync arriving meanwhile is
            // refused until an end path clears it.
            MyApp.sIgSyncing = true;
            // 推送同步开始通知
            EventBusUtil.post(new SyncStartEvent());

            // 判断云端是否有新备份文件，有则进行还原
            // WebDAV还原备份
            if (AccountUtil.getDiskType() == 0) {
                // 获取最新备份文件
                getNewestBackFileWebDAV(new WebDAVApi.GetFileListListener() {
                    @Override
                    public void onOk(List<WebDavItem> items) {
                        // The first list entry is taken as the newest backup.
                        WebDavItem item = items.get(0);
                        LogUtil.logEndTimeMsg("获取最新备份文件");
                        LogUtil.log("xxx", "WebDAV同步中：发现最新备份文件:" + item.displayName);
                        String lastSuccessRestoreFileName1 = SpUtil.getString("sp_key_of_last_sync_file_name");
                        // Name stored after a second-newest backup was restored; it is compared
                        // only against items.get(1), never against the newest file.
                        String lastSuccessRestoreFileName3 = SpUtil.getString("sp_key_of_last_sync_file_name2");
                        String lastSuccessRestoreFileName4 = SpUtil.getString("sp_key_of_last_upload_file_name");
                        String lastSuccessRestoreFileName5 = SpUtil.getString("sp_key_of_last_last_upload_file_name");
                        WebDavItem toRestoreItem = null;
                        String toRestoreFileName = "";
                        // Tracks whether the second-newest file was chosen, which decides the key
                        // the restored name is saved under.
                        boolean isSecond = false;
                        // 还原与强制还原两种情况下
                        if (isMerge) {
                            // A merge restores the newest file without checking the remembered
                            // names.
                            toRestoreItem = item;
                            toRestoreFileName = item.displayName;
                        } else {
                            // 自动情况下
                            if (!item.displayName.equals(lastSuccessRestoreFileName1) && !item.displayName.equals(lastSuccessRestoreFileName4) && !item.displayName.equals(lastSuccessRestoreFileName5)) {
                                // 如果不重复，则不用第二最新备份
                                toRestoreItem = item;
                                // The newest name matches none of the three remembered names, so
                                // it is restored.
                                toRestoreFileName = item.displayName;
                            } else {
                                // 尝试第二最新备份
                                if (byHand && items.size() > 1 &&
                                        !items.get(1).displayName.equals(lastSuccessRestoreFileName3) &&
                                        !items.get(1).displayName.equals(lastSuccessRestoreFileName1) &&
                                        !items.get(1).displayName.equals(lastSuccessRestoreFileName4) &&
                                        !items.get(1).displayName.equals(lastSuccessRestoreFileName5)) {
                                    // Example: newest is B, which equals the last upload name; on
                                    // a manual run with at least two items, second-newest A
                                    // matches none of the four names, so A is restored, isSecond
                                    // becomes true, and A is saved under
                                    // sp_key_of_last_sync_file_name2.
                                    toRestoreItem = items.get(1);
                                    toRestoreFileName = items.get(1).displayName;
                                    isSecond = true;
                                }
                            }
                        }
                        // toRestoreFileName starts as an empty string, never null, so in practice
                        // toRestoreItem alone decides this branch.
                        if (toRestoreItem != null && toRestoreFileName != null) {
                            LogUtil.log("xxx", "WebDAV同步中：与上次备份文件名称不一致，需要还原，文件名" + toRestoreFileName + ", isSecond=" + isSecond);
                            // Copied into final locals so the restore callback can read them.
                            final boolean finalIsSecond = isSecond;
                            final String finalToRestoreFileName = toRestoreFileName;
                            RestoreUtil.cloudRestoreWebDAV(toRestoreItem, true, byHand, new RestoreUtil.RestoreListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.logEndTimeMsg("还原最新备份");
                                    // Remembering the restored name under the key chosen by
                                    // isSecond makes the next run skip this file.
                                    SpUtil.putString(finalIsSecond ? "sp_key_of_last_sync_file_name2" : "sp_key_of_last_sync_file_name", finalToRestoreFileName);
                                    // After a successful restore the run goes on to the local
                                    // backup, and the end event will report true.
                                    judgeNeedBackup(true, byHand, isMerge);
                                }

                                @Override
                                public void onFailed() {
                                    LogUtil.logEndTimeMsg("还原最新备份");
                                    // On the WebDAV route a failed restore ends the sync with no
                                    // backup step, unlike the other route, which still goes on to
                                    // judgeNeedBackup.
                                    MyApp.sIgSyncing = false;
                                    // 推送同步结束通知
                                    EventBusUtil.post(new SyncEndEvent(false));
                                    closeProgressDialog();
                                }
                            });
                        } else {
                            // Nothing to restore, so the run goes straight to the backup step with
                            // restoreOk false.
                            LogUtil.logEndTimeMsg("还原最新备份");
                            // 与上次备份文件名称一致，无需还原，进行云端同步
                            judgeNeedBackup(false, byHand, isMerge);
                        }
                    }

                    @Override
                    public void noFile() {
                        // 云端无备份文件，无需还原，进行云端同步
                        judgeNeedBackup(false, byHand, isMerge);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A listing failure ends the sync at once: lock released, failed end event
                        // posted, dialog closed.
                        MyApp.sIgSyncing = false;
                        // 推送同步结束通知
                        EventBusUtil.post(new SyncEndEvent(false));
                        closeProgressDialog();
                        // A null throwable leaves the user with no toast at all.
                        if (e != null) {
                            // Maps HTTP status to messages: 403 points to the cloud disk's monthly
                            // traffic limit, 401 to wrong WebDAV credentials, and anything else
                            // shows the exception message.
                            if (e instanceof ResponseException) {
                                Response response = ((ResponseException) e).getResponse();
                                if (response != null) {
                                    if (response.code() == 403) {
                                        MyToastUtil.showToastBottom("同步失败，请查看坚果云每月的上传或下载流量是否用完，用完可切换阿里云盘同步");
                                    } else if (response.code() == 401) {
                                        MyToastUtil.showToastBottom("同步失败，请检查WebDAV账号密码是否正确～");
                                    } else {
                                        MyToastUtil.showToastBottom("同步失败，错误信息：" + e.getMessage());
                                    }
                                } else {
                                    MyToastUtil.showToastBottom("同步失败，错误信息：" + e.getMessage());
                                }
                            } else {
                                MyToastUtil.showToastBottom("同步失败，错误信息：" + e.getMessage());
                            }
                        }
                    }
                });
            } else {
                // Folder id read once before authentication and captured for the listing call.
                final String folderId = AccountUtil.getAliDiskFolderId();
                AliYunAuthUtil.auth(null, false, byHand, new AliYunAuthUtil.LoginListener() {
                    @Override
                    public void onOk() {
                        // byHand is forwarded so the helper knows whether the run was started by
                        // the user.
                        AliYunAuthUtil.getNewestBackupFile(folderId, null, byHand, 2, new AliYunAuthUtil.OnGetNewestFileListener() {
                            @Override
                            public void onOk(List<AliyunCloudListResult.ItemsEntity> items) {
                                if (items == null || items.isEmpty()) {
                                    // 云端无备份文件，无需还原，进行云端同步
                                    judgeNeedBackup(false, byHand, isMerge);
                                } else {
                                    // The newest entry is the default choice; a merge run keeps it
                                    // unchanged because the merge branch below is empty.
                                    AliyunCloudListResult.ItemsEntity toRestoreItem = items.get(0);
                                    LogUtil.log("xxx", "阿里云盘同步中：发现最新备份文件:" + toRestoreItem.getName());
                                    String toRestoreFileName = toRestoreItem.getName();
                                    String lastSuccessRestoreFileName1 = SpUtil.getString("sp_key_of_last_sync_file_name");
                                    String lastSuccessRestoreFileName3 = SpUtil.getString("sp_key_of_last_sync_file_name2");
                                    String lastSuccessRestoreFileName4 = SpUtil.getString("sp_key_of_last_upload_file_name");
                                    String lastSuccessRestoreFileName5 = SpUtil.getString("sp_key_of_last_last_upload_file_name");
                                    // Set when the second-newest file is picked, to choose the key
                                    // for saving its name.
                                    boolean isSecond = false;
                                    // 还原与强制还原两种情况下
                                    if (isMerge) {

                                    } else {
                                        // 自动情况下
                                        if (!toRestoreItem.getName().equals(lastSuccessRestoreFileName1) && !toRestoreItem.getName().equals(lastSuccessRestoreFileName4) && !toRestoreItem.getName().equals(lastSuccessRestoreFileName5)) {
                                            // 最新的备份文件，三者均不同时，才进行还原
                                        } else {
                                            // 尝试第二最新备份
                                            if (byHand && items.size() > 1 &&
                                                    !items.get(1).getName().equals(lastSuccessRestoreFileName3) &&
                                                    !items.get(1).getName().equals(lastSuccessRestoreFileName1) &&
                                                    !items.get(1).getName().equals(lastSuccessRestoreFileName4) &&
                                                    !items.get(1).getName().equals(lastSuccessRestoreFileName5)) {
                                                // Same fallback as on the WebDAV route: only on
                                                // manual runs, when the newest name was already seen
                                                // and the second name matches none of the four
                                                // stored names.
                                                toRestoreItem = items.get(1);
                                                toRestoreFileName = toRestoreItem.getName();
                                                isSecond = true;
                                            } else {
                                                // Neither candidate qualifies, so both are cleared
                                                // and the run skips the restore.
                                                toRestoreItem = null;
                                                toRestoreFileName = null;
                                            }
                                        }
                                    }
                                    // Either value being null means no restore; the run goes on to
                                    // the backup step with restoreOk false.
                                    if (toRestoreItem == null || toRestoreFileName == null) {
                                        // 与上次备份文件名称一致，无需还原，进行云端同步
                                        judgeNeedBackup(false, byHand, isMerge);
                                    } else {
                                        LogUtil.log("xxx", "阿里云盘同步中：与上次备份文件名称不一致，需要还原，还原文件名：" + toRestoreFileName);
                                        // Copied into final locals for use inside the nested
                                        // download and restore callbacks.
                                        final boolean finalIsSecond = isSecond;
                                        final String finalToRestoreFileName = toRestoreFileName;
                                        // Downloads the chosen file into the local backup folder,
                                        // then restores from that local copy.
                                        AliYunAuthUtil.downloadFile(StorageHelper.getBackupPath(), toRestoreItem, byHand, new AliYunAuthUtil.OnDownloadListener() {
                                            @Override
                                            public void onOk(String localBackupFile) {
                                                LogUtil.log("xxx", "阿里云盘备份下载成功：" + localBackupFile);
                                                // Restore works from the downloaded local file path
                                                // rather than from the remote item.
                                                RestoreUtil.localRestore(localBackupFile, true, new RestoreUtil.RestoreListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        // Saving the name makes later runs skip this file;
                                                        // the key depends on whether it was the
                                                        // second-newest.
                                                        SpUtil.putString(finalIsSecond ? "sp_key_of_last_sync_file_name2" : "sp_key_of_last_sync_file_name", finalToRestoreFileName);
                                                        // 还原成功后，进行本次备份
                                                        judgeNeedBackup(true, byHand, isMerge);
                                                    }

                                                    // Unlike the WebDAV route, a failed restore here
                                                    // still goes on to the backup step.
                                                    @Override
                                                    public void onFailed() {
                                                        // 还原失败，进行云端同步
                                                        judgeNeedBackup(false, byHand, isMerge);
                                                    }
                                                });
                                            }

                                            // Download failure also continues to the backup step,
                                            // with restoreOk false.
                                            @Override
                                            public void onFail() {
                                                // 下载失败，进行云端同步
                                                judgeNeedBackup(false, byHand, isMerge);
                                            }
                                        });
                                    }
                                }
                            }

                            // A listing failure does not end the run early; it goes on to the
                            // backup step.
                            @Override
                            public void onFail() {
                                // 获取最新备份失败，进行云端同步
                                judgeNeedBackup(false, byHand, isMerge);
                            }
                        });
                    }

                    // An authentication failure still leads to the local backup step, so
                    // sIgSyncing is released there.
                    @Override
                    public void onFail(String msg) {
                        // 授权失败，进行云端同步
                        judgeNeedBackup(false, byHand, isMerge);
                    }
                });
            }
        } else {
            // A sync is already running: manual callers get a toast, automatic ones are dropped
            // silently.
            if (byHand) {
                MyToastUtil.showToastTop(SimpleUtil.getString(R.string.synchronizing_do_not_repeat));
            }
        }
    }

    /**
     * Final step of every non-incremental sync that gets this far: runs BackupUtil.localBackup,
     * then on success or failure releases the lock, closes the dialog and posts SyncEndEvent. The
     * event carries restoreOk, whether a restore happened, not whether the backup worked.
     */
    public static void judgeNeedBackup(final boolean restoreOk, final boolean byHand, final boolean isMerge) {
        // 需要备份
        BackupUtil.localBackup(restoreOk, true, byHand, isMerge, new BackupUtil.LocalBackupListener() {
            @Override
            public void onSuccess() {
                MyApp.sIgSyncing = false;
                // 推送同步结束通知
                EventBusUtil.post(new SyncEndEvent(restoreOk));
                closeProgressDialog();
            }

            @Override
            public void onFailed() {
                MyApp.sIgSyncing = false;
                // 推送同步结束通知
                EventBusUtil.post(new SyncEndEvent(restoreOk));
                closeProgressDialog();
            }
        });
    }

    /**
     * Thin wrapper around WebDAVApi.getFileList, shared by isNeedSync and oneKeySync.
     */
    public static void getNewestBackFileWebDAV(final WebDAVApi.GetFileListListener listener) {
        WebDAVApi.getFileList(listener);
    }
}
