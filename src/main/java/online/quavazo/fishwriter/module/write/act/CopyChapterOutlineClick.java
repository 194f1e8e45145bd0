/*
 * Popup-menu click handler that copies a chapter outline text, fixed when the handler is built, to
 * the clipboard and then shows a toast at the top confirming the copy.
 */
package online.quavazo.fishwriter.module.write.act;

import me.zhouzhuo810.magpiex.utils.CopyUtil;

import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class CopyChapterOutlineClick implements XPopDataEntity.OnClick {
    public final /*synthetic*/ EditChapterActivity this$0;
    public final /*synthetic*/ String val$descText;

    public CopyChapterOutlineClick(EditChapterActivity this$0, String val$descText) {
        this.this$0 = this$0;
        this.val$descText = val$descText;
    }

    @Override
    public void onClick(String data) {
        // The clicked data string is not used; the text copied is always the one captured in
        // val$descText.
        CopyUtil.copyPlainText("章纲", this.val$descText);
        MyToastUtil.showToastTop("章纲内容已复制到剪贴板");
    }
}
