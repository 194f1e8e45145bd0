/*
 * Popup-menu click handler that forwards every click, whatever its data string, to
 * confirmToUnbindDesc on the EditChapterActivity given at construction.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;

public class ConfirmUnbindDescClick implements XPopDataEntity.OnClick {
    public final /*synthetic*/ EditChapterActivity this$0;

    public ConfirmUnbindDescClick(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(String data) {
        this.this$0.confirmToUnbindDesc();
    }
}
