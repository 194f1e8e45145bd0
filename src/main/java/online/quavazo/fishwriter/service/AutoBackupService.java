/*
 * Runs an automatic local backup on a background job at most once per calendar day, judged against
 * the stored last-backup time.
 */
package online.quavazo.fishwriter.service;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.util.Date;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.util.BackupUtil;
import online.quavazo.fishwriter.util.LogUtil;

/**
 * @Description: 同步备份服务
 */
public class AutoBackupService extends JobIntentService {

    /**
     * Enqueues nothing while MyApp.sIsBackUpIng is set. The fixed job id 888 keeps every enqueue
     * under one id for this service class, as JobIntentService requires.
     */
    public static void backup() {
        if (!MyApp.sIsBackUpIng) {
            Intent intent = new Intent();
            intent.setAction("action_backup");
            JobIntentService.enqueueWork(BaseUtil.getApp(), AutoBackupService.class, 888, intent);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // Only this action string, set in backup(), triggers work. Intents with any other or
            // no action are ignored.
            if (action.equals("action_backup")) {
                String today = DateUtil.get_yMd();
                String lastBackUpTime = DateUtil.get_yMd(new Date(SpUtil.getLong("sp_key_of_last_backup_time_local")));
                // The two dates are compared as yMd strings, so a backup made earlier on the same
                // day suppresses another one. This method does not write the stored time itself.
                if (!today.equals(lastBackUpTime)) {
                    LogUtil.log("xxx", "每天第一次打开，触发备份");
                    BackupUtil.syncLocalBackup(false);
                    // Listeners get SyncEndEvent(false) once the local backup call returns.
                    EventBusUtil.post(new SyncEndEvent(false));
                }
            }
        }
    }
}
