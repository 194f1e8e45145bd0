package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import me.zhouzhuo810.magpiex.utils.BaseUtil;

import okhttp3.ResponseBody;

import online.quavazo.fishwriter.module.write.utils.WriteAssetUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * File helpers of the app: copying, deleting and moving, the app's own folders (fonts, covers,
 * backgrounds), saving exports and opening them in another app.
 */
public abstract class FileUtils {

    // ==================
    // 复制、删除、移动
    // ==================

    /**
     * Copies in to out; neither stream is closed. Returns false when reading or writing fails.
     */
    public static boolean copy(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a file, making the target's folder when needed.
     */
    public static boolean copy(File source, File target) {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            return copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copy(String sourcePath, String targetPath) {
        return copy(new File(sourcePath), new File(targetPath));
    }

    /**
     * Copies what uri points to (e.g. a picked document) into target.
     */
    public static boolean copy(Context context, Uri uri, File target) {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            return in != null && copy(in, out);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes a downloaded body to path; false when the write fails.
     */
    public static boolean writeFileToSDCard(ResponseBody body, String path) {
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
            return copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void mkDirs(String path) {
        new File(path).mkdirs();
    }

    public static void createOrExistsFile(File file) {
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Deletes the folder and all it holds.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        deleteFiles(path);
        dir.delete();
    }

    /**
     * Deletes all the folder holds and keeps the folder.
     */
    public static void deleteFiles(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDir(f.getAbsolutePath());
            } else {
                f.delete();
            }
        }
    }

    public static boolean moveDirectory(File source, File targetParent) {
        return moveDirectory(source, targetParent, false);
    }

    /**
     * Moves the folder source into targetParent, keeping its name: ".../锦鲤写作" moved into
     * "Documents" becomes "Documents/锦鲤写作". Where that folder already holds a file of the same
     * name, replace decides whether it is overwritten or kept. Returns true when all was moved.
     */
    public static boolean moveDirectory(File source, File targetParent, boolean replace) {
        if (!source.exists()) {
            return false;
        }
        File target = new File(targetParent, source.getName());
        targetParent.mkdirs();
        if (!target.exists() && source.renameTo(target)) {
            return true;
        }
        return moveInto(source, target, replace);
    }

    private static boolean moveInto(File source, File target, boolean replace) {
        if (source.isDirectory()) {
            target.mkdirs();
            boolean ok = true;
            File[] files = source.listFiles();
            if (files != null) {
                for (File f : files) {
                    ok &= moveInto(f, new File(target, f.getName()), replace);
                }
            }
            return source.delete() && ok;
        }
        if (target.exists() && !replace) {
            return source.delete();
        }
        if (source.renameTo(target)) {
            return true;
        }
        return copy(source, target) && source.delete();
    }

    /**
     * Text of a file: UTF-8, or GB18030 (GBK) when the bytes are no UTF-8, as many Chinese .txt
     * files are. A leading byte-order mark is dropped.
     */
    public static String readFile2String(File file) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                if (!copy(in, buffer)) {
                    return null;
                }
            }
            byte[] bytes = buffer.toByteArray();
            String text;
            try {
                text = StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                text = new String(bytes, Charset.forName("GB18030"));
            }
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 路径中的文件名，"a/b/c.png" 为 "c.png"
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
        return path.substring(index + 1);
    }

    // ==================
    // 应用目录
    // ==================

    /**
     * 字体目录，以分隔符结尾
     */
    public static String getFontDirectory() {
        return StorageHelper.getFontsPath() + File.separator;
    }

    /**
     * A book stores only its cover's file name; the cover lies in the cover folder.
     */
    public static String handleCoverPath(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return picUrl;
        }
        return StorageHelper.getCoverPath() + File.separator + getFileName(picUrl);
    }

    /**
     * A book without a cover shows the default cover picture the user chose, if any.
     */
    public static String handleDefBgPic(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String defBgPic = WriteSpUtil.getDefBgPic();
        if (TextUtils.isEmpty(defBgPic)) {
            return path;
        }
        return StorageHelper.getCoverPath() + File.separator + defBgPic;
    }

    /**
     * The editor background is stored by file name (older versions kept the whole path): a
     * bundled picture lies in the bundled folder, a picked one in the folder it was saved to.
     */
    public static String handleBgPath(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return stored;
        }
        String name = getFileName(stored);
        String[] dirs = {WriteAssetUtil.getBgPicFilePath(), StorageHelper.getReadBgPath(),
                StorageHelper.getCachePath(), StorageHelper.getCoverPath()};
        for (String dir : dirs) {
            File file = new File(dir, name);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return WriteAssetUtil.getBgPicFilePath() + File.separator + name;
    }

    // ==================
    // 保存导出的文件
    // ==================

    /**
     * Writes content as a new file name in dir (a file of that name is replaced). Returns its uri,
     * or null when it could not be written.
     */
    public static String saveFileToSaf(Context context, String content, DocumentFile dir, String name) {
        DocumentFile existing = dir.findFile(name);
        if (existing != null) {
            existing.delete();
        }
        DocumentFile file = dir.createFile(name.endsWith(".txt") ? "text/plain" : "application/octet-stream", name);
        if (file == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(file.getUri())) {
            if (out == null) {
                return null;
            }
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file.getUri().toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the chapter as a long picture in the gallery (Pictures/锦鲤写作/name.jpg) and returns
     * its uri, or null.
     */
    public static String saveViewToImageUri(Activity activity, MyNestedScrollView scrollView, String name) {
        try {
            Bitmap bitmap = BitmapUtil.getScrollViewBitmap(scrollView, 0, 0, ThemeUtil.isNightMode());
            return BitmapUtil.saveBitmapToGallery(bitmap, name, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri filePathToUri(String path) {
        return filePathToUri(new File(path));
    }

    public static Uri filePathToUri(File file) {
        Context context = BaseUtil.getApp();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    // ==================
    // 用其他应用打开
    // ==================

    public static void previewTxt(Context context, String uriOrPath) {
        preview(context, uriOrPath, "text/plain");
    }

    public static void previewWord(Context context, String uriOrPath) {
        preview(context, uriOrPath, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    }

    public static void previewPdf(Context context, String uriOrPath) {
        preview(context, uriOrPath, "application/pdf");
    }

    public static void previewImage(Context context, String uriOrPath) {
        preview(context, uriOrPath, "image/*");
    }

    public static void previewCsv(Context context, String uriOrPath) {
        preview(context, uriOrPath, "text/csv");
    }

    public static void previewEpub(Context context, String uriOrPath) {
        preview(context, uriOrPath, "application/epub+zip");
    }

    /**
     * uriOrPath is a content:// or file:// uri, or the path of a file of this app.
     */
    private static void preview(Context context, String uriOrPath, String mimeType) {
        if (TextUtils.isEmpty(uriOrPath)) {
            return;
        }
        Uri uri = uriOrPath.contains("://") ? Uri.parse(uriOrPath) : filePathToUri(uriOrPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "打开方式");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            MyToastUtil.showToastBottom("没有可以打开该文件的应用");
        }
    }
}
