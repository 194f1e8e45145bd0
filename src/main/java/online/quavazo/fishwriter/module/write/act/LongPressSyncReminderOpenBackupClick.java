/*
 * Button handler for the sync reminder shown on long press: the right button opens BackupActivity
 * through the activity reached via the listener, and the left button does nothing.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;

public class LongPressSyncReminderOpenBackupClick implements OnTwoBtnClickListener {
    public final /*synthetic*/ LongPressSyncListener this$1;

    public LongPressSyncReminderOpenBackupClick(LongPressSyncListener this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onRightClick() {
        this.this$1.this$0.startAct(BackupActivity.class);
    }

    @Override
    public void onLeftClick() {
    }
}
