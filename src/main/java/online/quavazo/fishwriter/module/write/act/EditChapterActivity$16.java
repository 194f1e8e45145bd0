/*
 * Runnable whose only action is calling updateTodayQty on the held EditChapterActivity; whoever
 * schedules it decides when that happens.
 */
package online.quavazo.fishwriter.module.write.act;

public class EditChapterActivity$16 implements Runnable {
    public final /*synthetic*/ EditChapterActivity this$0;

    public EditChapterActivity$16(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.updateTodayQty();
    }
}
