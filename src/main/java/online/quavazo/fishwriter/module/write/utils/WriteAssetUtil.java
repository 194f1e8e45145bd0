/*
 * Unpacks the bundled background pictures from the app's assets into a bg_pic folder on device
 * storage. copyBgPicToFile wipes that folder, copies the assets bg_pic tree into it through the
 * recursive copyFilesFromAssets, then unzips pic.zip in place and deletes the archive. Errors are
 * printed and swallowed, so callers get no signal of failure.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.IOUtil;
import me.zhouzhuo810.magpiex.utils.ZipUtils;

import online.quavazo.fishwriter.MyApp;

public abstract class WriteAssetUtil {

    public static String getBgPicFilePath() {
        File externalCacheDir = MyApp.getINSTANCE().getExternalCacheDir();
        // Prefers the parent of the external cache directory, which is the app's own external
        // folder, and falls back to the internal cache when external storage is unavailable.
        if (externalCacheDir == null) {
            return MyApp.getINSTANCE().getCacheDir().getAbsolutePath() + File.separator + "bg_pic";
        } else if (externalCacheDir.getParentFile() != null) {
            return externalCacheDir.getParentFile().getAbsolutePath() + File.separator + "bg_pic";
        } else {
            return externalCacheDir.getAbsolutePath() + File.separator + "bg_pic";
        }
    }

    public static void clearAll() {
        FileUtil.deleteFile(getBgPicFilePath());
    }

    // 复制图片到文件夹中
    public static void copyBgPicToFile() {
        // Deleting first means the copy below, which skips files that already exist, writes every
        // file fresh.
        clearAll();
        copyFilesFromAssets(BaseUtil.getApp(), "bg_pic", getBgPicFilePath());
        try {
            // The zip arrives with the asset copy, so this step must follow it; extraction goes
            // into the same folder.
            ZipUtils.unzipFile(getBgPicFilePath() + File.separator + "pic.zip", getBgPicFilePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtil.deleteFile(getBgPicFilePath() + File.separator + "pic.zip");
    }

    /**
     * 读取assets资源中的文件夹到手机指定目录中
     *
     * @param context         上下文
     * @param fromPath assets源文件夹名称
     * @param toPath          手机指定目录
     */
    public static void copyFilesFromAssets(Context context, String fromPath, String toPath) {
        try {
            // 获取assets目录中的所有文件和目录
            String[] files = context.getAssets().list(fromPath);
            // AssetManager.list returns the entries for a directory and an empty array for a plain
            // file, which is how this tells the two apart.
            if (files != null && files.length > 0) {
                File folder = new File(toPath);
                folder.mkdirs();
                for (String file : files) {
                    // 递归处理目录中的每一项
                    copyFilesFromAssets(context, fromPath + "/" + file, toPath + "/" + file);
                }
            } else {
                //如果是文件，就拷贝到手机内存中
                File outFile = new File(toPath);
                // Existing files are kept, so a repeat call copies only what is missing.
                if (!outFile.exists()) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = context.getAssets().open(fromPath);
                        fos = new FileOutputStream(outFile);
                        byte[] buffer = new byte[1024];
                        int byteCount;
                        while ((byteCount = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();
                    } finally {
                        // Both streams are closed here even when reading or writing throws, and
                        // the exception then reaches the outer catch.
                        IOUtil.closeIOQuietly(is);
                        IOUtil.closeIOQuietly(fos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
