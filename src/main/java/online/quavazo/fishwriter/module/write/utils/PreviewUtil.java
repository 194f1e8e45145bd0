/*
 * Saves a bitmap into the export picture directory in the background, then offers to open it in a
 * viewer app. previewImgWithAct shows a progress dialog, saves through BitmapUtil on the async
 * task, and on completion either shows a failure toast or a confirm dialog. The dialog's button
 * calls previewImg with the saved URI string.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.BitmapUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public abstract class PreviewUtil {

    /**
     * 保存图片并提示查看
     */
    public static void previewImgWithAct(ZBaseActivity activity, Bitmap bitmap, String fileNamePrefix) {
        // A one-element array lets the background lambda hand its result to the completion lambda.
        final String[] result = new String[1];
        activity.showProgressDialog("正在保存图片...");
        activity.async(() -> {
            DocumentFile dir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_PIC.getRelativePath());
            // If the directory cannot be obtained, result stays null and the user sees the failure
            // toast.
            if (dir != null) {
                result[0] = BitmapUtil.saveBitmapToSafAndNotify(bitmap, dir, fileNamePrefix, true);
            }
        }, () -> {
            activity.closeProgressDialog();
            if (result[0] == null) {
                MyToastUtil.showToastTop("导出失败了，请检查存储空间是否充足后重试。");
            } else {
                DialogUtils.showConfirmMsgDialog(activity, null,
                        "图片已保存到【Documents/锦鲤写作/picture/" + fileNamePrefix + ".png】目录，可使用系统相册或文件管理查看。",
                        "立即查看", v -> previewImg(activity, result[0]));
            }
        });
    }

    public static void previewImg(Context context, String resUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Grants the receiving viewer read and write access to the content URI.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.parse(resUri), "image/*");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "未找到可打开的图片应用", Toast.LENGTH_SHORT).show();
        }
    }

}
