/*
 * Long-press handler for the sync control. Without a configured backup account it shows a reminder
 * dialog whose right button opens BackupActivity; otherwise, once document permission is granted,
 * it saves the chapter if needed and runs a one-key sync.
 */
package online.quavazo.fishwriter.module.write.act;

import android.view.View;

import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.SyncUtil;

public class LongPressSyncListener implements View.OnLongClickListener {
    public final /*synthetic*/ EditChapterActivity this$0;

    public LongPressSyncListener(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!AccountUtil.isBackupAccountConfigured()) {
            DialogUtils.showMsgDialog(this.this$0, "同步提醒", "您没有配置完整的云盘账号信息，请先配置完整，如有疑问可以查看《查看同步账号配置教程》",
                    new LongPressSyncReminderOpenBackupClick(this));
            // Both branches return true, so the long press is consumed whichever path runs.
            return true;
        } else {
            this.this$0.requestDocumentsPermission(() -> {
                this.this$0.saveIfNeeded(true);
                SyncUtil.oneKeySync(true, true);
            });
            return true;
        }
    }
}
