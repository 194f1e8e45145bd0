/*
 * Runnable that renders the chapter's scroll view into a bitmap and saves it in the export-picture
 * directory, writing the resulting URI into the shared one-slot array.
 */
package online.quavazo.fishwriter.module.write.act;

import android.graphics.Bitmap;

import androidx.documentfile.provider.DocumentFile;

import online.quavazo.fishwriter.util.BitmapUtil;
import online.quavazo.fishwriter.util.StorageHelper;

public class SaveLongImageTask implements Runnable {
    public final /*synthetic*/ ExportLongImageTask this$1;

    public SaveLongImageTask(ExportLongImageTask this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // The second argument is the editor's bottom padding minus its top padding, for example
        // 200 minus 40 gives 160.
        Bitmap bitmap = BitmapUtil.getScrollViewBitmap(this.this$1.this$0.mScrollView, this.this$1.this$0.mEtWrite.getPaddingBottom() - this.this$1.this$0.mEtWrite.getPaddingTop(), System.currentTimeMillis(), this.this$1.this$0.isNightMode());
        String pictureName = this.this$1.val$fileName;
        DocumentFile dirFile = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_PIC.getRelativePath());
        // If the directory cannot be got or created, the slot stays null, which the finish step
        // reports as a failed export.
        if (dirFile != null) {
            this.this$1.val$resultUri[0] = BitmapUtil.saveBitmapToSafAndNotify(bitmap, dirFile, pictureName, false);
        }
    }
}
