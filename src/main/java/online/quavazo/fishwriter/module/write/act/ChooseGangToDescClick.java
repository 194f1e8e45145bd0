/*
 * Popup-menu click handler that ignores the clicked item's data string and asks the held
 * EditChapterActivity to run chooseGangToDesc.
 */
package online.quavazo.fishwriter.module.write.act;

import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;

public class ChooseGangToDescClick implements XPopDataEntity.OnClick {
    public final /*synthetic*/ EditChapterActivity this$0;

    public ChooseGangToDescClick(EditChapterActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(String data) {
        this.this$0.chooseGangToDesc();
    }
}
