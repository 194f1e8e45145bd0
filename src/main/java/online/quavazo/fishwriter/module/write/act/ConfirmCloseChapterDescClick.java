/*
 * Popup-menu click handler that discards the data string passed in and forwards each click to
 * confirmToCloseChapterDesc on the held EditChapterActivity.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;

public class ConfirmCloseChapterDescClick implements XPopDataEntity.OnClick {
    public final /*synthetic*/ EditChapterActivity this$0;

    public ConfirmCloseChapterDescClick(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(String data) {
        this.this$0.confirmToCloseChapterDesc();
    }
}
