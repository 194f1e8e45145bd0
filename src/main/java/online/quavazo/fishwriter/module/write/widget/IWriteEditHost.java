/*
 * Exposes the text, the selection, the editor flags and a few mutators, so the static key handlers
 * can work on any editor that implements it. When getText returns null, the handlers stop and
 * report the key as not handled.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.text.Editable;

/**
 * 用途：编辑器回调接口，用于让 KeyDownDispatcher 获取必要信息
 */
public interface IWriteEditHost {

    Editable getText();

    int length();

    int getSelectionStart();

    int getSelectionEnd();

    boolean isAutoNewChapter();

    boolean isVp();

    boolean isEnableJumpOut();

    void setSelectionDelete(boolean isSelection);

    void clearFillRectSpans(Editable editable);

    void updateCursorLocation();

    void setSelection(int index);

    WriteEditText.OnJudgeAutoNewChapterListener getOnJudgeAutoNewChapterListener();
}
