/*
 * Two-button dialog handler tied directly to EditChapterActivity: the right button opens
 * BackupActivity, while the left button's handler has an empty body.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;

public class SyncReminderOpenBackupClick implements OnTwoBtnClickListener {
    public final /*synthetic*/ EditChapterActivity this$0;

    public SyncReminderOpenBackupClick(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onRightClick() {
        this.this$0.startAct(BackupActivity.class);
    }

    @Override
    public void onLeftClick() {
    }
}
