/*
 * Popup-menu click handler that ignores its data string and calls toggleDescPin on the
 * EditChapterActivity passed to its constructor.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;

public class ToggleDescPinClick implements XPopDataEntity.OnClick {
    public final /*synthetic*/ EditChapterActivity this$0;

    public ToggleDescPinClick(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(String data) {
        this.this$0.toggleDescPin();
    }
}
