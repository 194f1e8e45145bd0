/*
 * Saves, converts and renders bitmaps for the app's export flow. The save methods compress a
 * bitmap at quality 100 as PNG or JPEG into a plain folder, a temp folder, a SAF folder or the
 * shared picture collection, and return a path or URI string, or null on failure.
 * getScrollViewBitmap draws a scroll view's whole content onto a larger bitmap with a tiled
 * background picture, a frame and a line of watermark and date text. getScrollViewBitmapNoBorder
 * draws only the content on the background colour. getBitmap decodes an image from a path or URI,
 * and sampleSize picks a power-of-two downsample for large images.
 */
package online.quavazo.fishwriter.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.documentfile.provider.DocumentFile;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.FileKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;

/**
 * Declared abstract and holds only static methods, so it is used without creating instances.
 */
public abstract class BitmapUtil {

    /**
     * A random UUID gives each saved image a distinct base name, so default-named saves never
     * overwrite one another.
     */
    public static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    public static String saveBitmapInStorage(Bitmap bitmap, String path, boolean isPng) {
        // A null path falls back to Tiny's default compress directory.
        if (path == null) {
            path = FileKit.getDefaultFileCompressDirectory().getAbsolutePath();
        }
        File file;
        try {
            file = new File(path + File.separator + generateFileName() + (isPng ? ".png" : ".jpg"));
            // Parent folders and an empty file are created before writing, so a null bitmap still
            // yields the path of an empty file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            if (bitmap != null) {
                FileOutputStream stream = new FileOutputStream(file);
                // PNG is lossless and ignores the quality argument; JPEG at 100 keeps the highest
                // quality.
                bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    /**
     * Uses external app storage when it is mounted and the internal files dir otherwise, then
     * takes that dir's parent, so tempBitmap is a sibling of files and not inside it.
     */
    public static String getTempBitmapPath() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Tiny.getInstance().getApplication().getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = Tiny.getInstance().getApplication().getFilesDir();
        }
        File file = new File(dir.getParentFile(), "tempBitmap");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Unlike saveBitmapInStorage, no file is created in advance: FileOutputStream creates it, so a
     * null bitmap returns a path that does not exist.
     */
    public static String saveBitmapTempInStorage(Bitmap bitmap, boolean isPng) {
        String path = getTempBitmapPath();
        File file;
        try {
            file = new File(path + File.separator + generateFileName() + (isPng ? ".png" : ".jpg"));
            if (bitmap != null) {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String saveBitmapToSaf(Bitmap bitmap, DocumentFile root, String fileName, boolean isPng) {
        if(fileName == null){
            fileName = generateFileName();
        }
        // The extension is always appended, so callers pass a base name without one.
        fileName  = fileName + (isPng ? ".png" : ".jpg");

        String mimeType = isPng ? "image/png" : "image/jpeg";
        Bitmap.CompressFormat format = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            // 查找是否已存在同名文件
            DocumentFile existingFile = root.findFile(fileName);
            if (existingFile != null) {
                existingFile.delete();
            }
            DocumentFile file = root.createFile(mimeType, fileName);
            if(file == null){
                return null;
            }
            OutputStream stream = BaseUtil.getApp().getContentResolver().openOutputStream(file.getUri());
            if(stream == null){
                return null;
            }
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            // The bitmap is recycled after writing, so the caller must not draw or save it again.
            bitmap.recycle();
            return file.getUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存到 SAF 目录并同时保存到系统相册
     */
    public static String saveBitmapToSafAndNotify(Bitmap bitmap, DocumentFile root, String fileName, boolean isPng) {
        // Both saves get the same base name, and each one adds the extension itself. Each save
        // recycles what it wrote, so the folder gets a copy.
        String uri = saveBitmapToSaf(bitmap.copy(bitmap.getConfig(), false), root, fileName, isPng);
        // This call recycles the caller's original bitmap; only the SAF URI is returned and the
        // gallery result is dropped.
        saveBitmapToGallery(bitmap, fileName, isPng);
        return uri;
    }

    /**
     * 保存到系统相册
     */
    public static String saveBitmapToGallery(Bitmap bitmap, String fileName, boolean isPng) {
        String mimeType = isPng ? "image/png" : "image/jpeg";
        Bitmap.CompressFormat format = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        if(fileName == null){
            fileName = generateFileName();
        }
        fileName = fileName + (isPng ? ".png" : ".jpg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName); // 文件名
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType); // 文件MIME类型
        // RELATIVE_PATH puts the image in a fixed subfolder under the shared Pictures folder.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/锦鲤写作"); // 保存路径（相册下的子文件夹）

        try {
            Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // insert creates the MediaStore row; a null result means no entry was made and the
            // method returns null.
            Uri uri = BaseUtil.getApp().getContentResolver().insert(externalContentUri, values);
            if (uri == null) {
                return null;
            }
            OutputStream stream = BaseUtil.getApp().getContentResolver().openOutputStream(uri);
            if(stream == null){
                return null;
            }
            bitmap.compress(format, 100, stream);
            stream.flush();
            stream.close();
            bitmap.recycle();
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always encodes as JPEG at quality 100, whatever the source format; transparency is not kept.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Children heights are summed to get the full scrolled content height, not just the visible
     * part. With a 3000 px child and trailSpace 200, the bitmap is 2800 px high.
     */
    public static Bitmap getScrollViewBitmapNoBorder(MyNestedScrollView nestedScrollView, int trailSpace, long timeMillis, boolean isBgNight) {
        int h = 0;
        for (int i = 0; i < nestedScrollView.getChildCount(); i++) {
            h += nestedScrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(nestedScrollView.getWidth(), h - trailSpace, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int bgColor = WriteSpUtil.getBgColor(isBgNight);
        // The resource colour is painted first and the user's background colour over it, so a
        // translucent setting colour blends with the base colour.
        canvas.drawColor(nestedScrollView.getContext().getResources().getColor(R.color.edit_bg_color));
        canvas.drawColor(bgColor);
        canvas.translate(0, 0);
        nestedScrollView.draw(canvas);
        canvas.translate(0, 0);

        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     *
     * @param nestedScrollView 用于画的view
     * @param trailSpace 底部要去掉的留白的高度
     * @param timeMillis 指定时间绘制水印，0则取当前时间绘制水印
     * @param isBgNight 背景是否是黑夜模式的颜色
     * @return 生成的带边框水印的Bitmap
     */
    public static Bitmap getScrollViewBitmap(MyNestedScrollView nestedScrollView, int trailSpace,
                                             long timeMillis, boolean isBgNight) {
        // A zero time means now, so the watermark shows the export moment.
        if (timeMillis == 0) {
            timeMillis = System.currentTimeMillis();
        }

        boolean enableExportWatermark = WriteSpUtil.isExportWaterEnable();
        String bottomInfo = DateUtil.formatDate(new Date(timeMillis), "yyyy/MM/dd HH:mm");

        int h = 0;
        for (int i = 0; i < nestedScrollView.getChildCount(); i++) {
            h += nestedScrollView.getChildAt(i).getHeight();
        }

        // 基础边距
        int baseMargin = SimpleUtil.getScaledValue(30);
        int width = nestedScrollView.getWidth() + 4 * baseMargin; // 左右各留两个边距
        int height = h - trailSpace + 6 * baseMargin; // 增加底部空间用来绘制底部水印

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        String bgPic = WriteSpUtil.getBgPic(isBgNight);
        int bgColor = WriteSpUtil.getBgColor(isBgNight);
        canvas.drawColor(nestedScrollView.getContext().getResources().getColor(R.color.edit_bg_color));
        canvas.drawColor(bgColor);
        if (!StrUtil.isEmpty(bgPic)) {
            // The picture is scaled to the bitmap width, keeping its aspect ratio. It is then
            // tiled downward: with height 2980 and a 1000 px tile, total is 3 and tiles go at 0,
            // 1000 and 2000. The baseTop check stops any tile that would start past the bottom.
            Bitmap picBit = getBitmap(bgPic, width);
            if (picBit != null) {
                float scale = width * 1.0f / picBit.getWidth();
                picBit = ImageUtils.scale(picBit, scale, scale, true);
                if (picBit != null) {
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setAntiAlias(true);
                    // The tile alpha comes from the settings, so the picture sits faded over the
                    // background colour.
                    paint.setAlpha(WriteSpUtil.getBgPicAlpha());
                    paint.setStrokeWidth(SimpleUtil.getScaledValue(0.5f));
                    int total = (int) (height / picBit.getHeight()) + 1;
                    int baseTop = 0;
                    for (int i = 0; i < total; i++) {
                        if (baseTop < height) {
                            canvas.drawBitmap(picBit, 0, baseTop, paint);
                            baseTop += picBit.getHeight();
                        }
                    }
                    // The scaled tile is recycled once all copies are drawn, because the canvas
                    // has already copied its pixels.
                    picBit.recycle();
                }
            }
        }
        // Shifting by two margins centres the view horizontally; shifting back restores bitmap
        // coordinates, which the frame and text rely on.
        canvas.translate(2 * baseMargin, 2 * baseMargin); // view绘制在中间
        nestedScrollView.draw(canvas);
        canvas.translate(-2 * baseMargin, -2 * baseMargin);

        // draw border
        float strokeWidth = (int) SimpleUtil.getScaledValue(2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.parseColor("#A0888888"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(SimpleUtil.getScaledValue(0.5f));

        int left = baseMargin ;
        int top = 2 * baseMargin;
        int right = width - baseMargin;
        int bottom = height - 4 * baseMargin;

        canvas.drawRect(new Rect(left, top, right, bottom), paint);

        // Each of the four small squares sits just outside one frame corner and marks the corner.
        canvas.drawRect(new Rect((int) (left - strokeWidth), (int)(top - strokeWidth), left, top), paint); // 左上角
        canvas.drawRect(new Rect(right, (int)(top - strokeWidth), (int)(right + strokeWidth), top), paint); // 右上角
        canvas.drawRect(new Rect((int)(left - strokeWidth), bottom, left, (int)(bottom + strokeWidth)), paint); // 左下角
        canvas.drawRect(new Rect(right, bottom, (int)(right + strokeWidth), (int)(bottom + strokeWidth)), paint); // 右下角

        // A second rectangle, inset by strokeWidth, makes the frame a double line.
        canvas.drawRect(new Rect((int) (left + strokeWidth), (int)(top + strokeWidth), (int)(right - strokeWidth), (int)(bottom - strokeWidth)), paint); // 内框

        paint.setPathEffect(null);

        // draw bottom info
        TextPaint textPaint = new TextPaint();
        // The text colour follows the app theme's night mode and not the isBgNight argument, at
        // 60% alpha.
        int textColor = WriteSpUtil.getTextColor(ThemeUtil.isNightMode());
        int desTextColor = ColorUtil.setColorAlpha(textColor, 0.6f, true);
        textPaint.setColor(desTextColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(SimpleUtil.getScaledValue(40));
        String watermark = WriteSpUtil.getWaterText();
        String des;
        StaticLayout layout;
        // API 23 and up use StaticLayout.Builder; older versions use the constructor with the same
        // width, spacing and padding. The text is "watermark - date" when the watermark is
        // enabled, and the date alone otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            des = "";
            des += (enableExportWatermark ? watermark : "")
                    + (bottomInfo != null ? ((enableExportWatermark ? " - " : "") + bottomInfo) : "");
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(des, 0, des.length(), textPaint,
                            width - baseMargin * 2)
                    .setLineSpacing(0, 1.0f)
                    .setIncludePad(true);
            builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            layout = builder.build();
        } else {
            des = "";
            des += (enableExportWatermark ? watermark : "")
                    + (bottomInfo != null ? ((enableExportWatermark ? " - " : "") + bottomInfo) : "");
            layout = new StaticLayout(des, textPaint, width - baseMargin * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
        }
        // The text starts one margin below the frame bottom (height - 4 margins) and may wrap
        // within width minus two margins.
        canvas.translate(baseMargin, height - 3 * baseMargin);
        layout.draw(canvas);

        // Detaching the bitmap stops this canvas from drawing into the returned bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Passes isEdit as true, so the image is never downsampled and maxScreenLen has no effect on
     * the result.
     */
    public static Bitmap getBitmap(String picPath, int maxScreenLen) {
        try {
            Uri uri = FileUtils.filePathToUri(picPath);
            return getBitmap(uri, maxScreenLen, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmap(Uri uri, int maxScreenLen, boolean isEdit) {
        // The descriptor is opened read-only; the bounds pass reads only the dimensions, then the
        // second decode reads the pixels.
        try (ParcelFileDescriptor parcelFileDescriptor = BaseUtil.getApp().getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor == null) {
                return null;
            }
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.Options options = new BitmapFactory.Options(); // options用于配置图片加载、解码的行为，例如采样率（inSampleSize）、颜色格式（inPreferredConfig）

            BitmapFactory.Options tempOptions = new BitmapFactory.Options();
            tempOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, new Rect(0, 0, 0, 0), tempOptions);
            int maxLen = Math.max(tempOptions.outWidth, tempOptions.outHeight);
            int scale = 1;
            // Integer division: 1000x3000 gives 3, which is above 2, so the image stays full size;
            // 1000x2500 gives 2 and is sampled. Tall images and edit mode keep full resolution.
            if (tempOptions.outHeight / tempOptions.outWidth > 2 || isEdit) {
                scale = 1;
            } else {
                scale = sampleSize(maxLen, maxScreenLen);
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, new Rect(0, 0, 0, 0), options);
            // Copying to a mutable ARGB_8888 bitmap lets callers draw on the result. A failed
            // decode returns null here, and the resulting exception makes the method return null.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            parcelFileDescriptor.close();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Halves maxLen while it is at least twice maxScreenLen, at most ten times, so the scale is a
     * power of two up to 1024. Example: 4000 against 1080 halves once to 2000, which is below
     * 2160, so the scale is 2.
     */
    public static int sampleSize(int maxLen, int maxScreenLen) {
        int scale = 1;
        for (int i = 0; i < 10; i++) {
            if (maxLen >= maxScreenLen * 2) {
                maxLen /= 2;
                scale *= 2;
            } else {
                break;
            }
        }
        return scale;
    }
    
}
