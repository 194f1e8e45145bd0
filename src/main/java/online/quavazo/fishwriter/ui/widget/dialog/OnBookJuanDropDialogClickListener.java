/*
 * Cancel callback, plus a confirm callback carrying the chosen WriteBookBox and WriteJuanBox;
 * neither returns a value.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;

/**
 * 书籍卷切换弹窗监听
 */
public interface OnBookJuanDropDialogClickListener {

    void onLeftClick();

    void onRightClick(WriteBookBox sBox, WriteJuanBox jBox);

}
