/*
 * Runnable run after the long-image save step: it stops the loading indicator, shows again the
 * description panels recorded as visible, and reports the result to the user.
 */
package online.quavazo.fishwriter.module.write.act;

import android.view.View;

import online.quavazo.fishwriter.module.write.utils.PreviewUtil;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class FinishLongImageExportTask implements Runnable {
    public final /*synthetic*/ ExportLongImageTask this$1;

    public FinishLongImageExportTask(ExportLongImageTask this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.stopLoading();

        // Only panels flagged as visible before the export are made visible again; the others are
        // left untouched.
        if (this.this$1.val$isChapterDescVisible) this.this$1.this$0.mLlChapterDesc.setVisibility(View.VISIBLE);

        if (this.this$1.val$isPinnedDescVisible) this.this$1.this$0.mFlPinnedDescContainer.setVisibility(View.VISIBLE);

        // The URI stays null when the export directory could not be obtained or the save returned
        // null; otherwise a dialog names the saved .jpg path and offers to preview the image.
        if (this.this$1.val$resultUri[0] == null) {
            MyToastUtil.showToastTop("导出失败了，请检查存储空间是否充足后重试。");
        } else {
            DialogUtils.showConfirmMsgDialog(this.this$1.this$0.getContext(), null, "长图已保存到手机存储的【Documents/锦鲤写作/picture/" + this.this$1.val$fileName + ".jpg】目录，可使用系统相册或文件管理查看。",
                    "立即查看", v -> PreviewUtil.previewImg(this.this$1.this$0,this.this$1.val$resultUri[0]));
        }

    }
}
