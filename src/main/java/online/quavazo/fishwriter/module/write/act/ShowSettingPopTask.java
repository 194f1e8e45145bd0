/*
 * RxJava consumer that ignores the emitted Long value and calls showSettingPop on the activity,
 * passing the view captured when the consumer was built.
 */
package online.quavazo.fishwriter.module.write.act;

import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

public class ShowSettingPopTask implements Consumer<Long> {
    public final /*synthetic*/ EditChapterActivity this$0;
    public final /*synthetic*/ View val$v1;

    public ShowSettingPopTask(EditChapterActivity this$0, View val$v1) {
        this.this$0 = this$0;
        this.val$v1 = val$v1;
    }

    @Override
    public
    void accept(Long aLong) {
        this.this$0.showSettingPop(this.val$v1);
    }
}
