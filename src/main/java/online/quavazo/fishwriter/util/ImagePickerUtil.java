/*
 * Lets the user pick one still image from the device album, compresses it, optionally crops it,
 * and reports the resulting File through OnImagePickListener. start asks for read permission,
 * opens the Album picker, and passes the chosen Uri to Tiny for compression. The compressed file
 * then goes either to startCropImage or straight to handleImageResult. Cropping runs as a separate
 * activity, so the host activity must forward its result to onActivityResult, which hands the
 * cropped Uri to handleImageResult. The listener, crop settings and targetDir all live on one
 * shared instance. Because of that, setOnImagePickListener and enableCrop must be called before
 * start, and a later caller's settings replace earlier ones.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import lombok.SneakyThrows;
import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.UriUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class ImagePickerUtil {

    /**
     * Created lazily by getInstance; every caller shares this one object and all its fields.
     */
    public static ImagePickerUtil instance;
    /**
     * Read only when compression finishes. enableCrop sets it to true and no method here sets it
     * back to false, so cropping stays on for later picks made through the shared instance.
     */
    public boolean isCropRequired = false;
    /**
     * Width and height parts of the crop ratio passed to setAspectRatio, 1:1 unless enableCrop
     * changes them; for example 16 and 9 give a 16:9 crop frame.
     */
    public int aspectX = 1;
    public int aspectY = 1;

    public interface OnImagePickListener {
        void onImagePicked(File imageFile);
        void onError(String errorMsg);

        void onCancel();
    }

    /**
     * Double-checked creation: the outer null test avoids taking the lock once the instance
     * exists, and the inner test stops two threads that both passed the outer test from creating
     * two objects.
     */
    public static ImagePickerUtil getInstance() {
        if (instance == null) {
            synchronized (ImagePickerUtil.class) {
                if (instance == null) {
                    instance = new ImagePickerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The callbacks read this field when they fire, not when start is called, so replacing it
     * during a pick redirects that pick's result.
     */
    public OnImagePickListener listener;

    public ImagePickerUtil setOnImagePickListener(OnImagePickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns this, so it can be chained with setOnImagePickListener before start.
     */
    public ImagePickerUtil enableCrop(int x, int y) {
        this.isCropRequired = true;
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    /**
     * Destination folder for compressed output and for copied GIFs; when it is null or empty,
     * compression writes to StorageHelper.getCachePath() instead.
     */
    public String targetDir;

    /**
     * Everything after the permission request is asynchronous: the picker opens only in
     * onGrantedAll, and the outcome arrives later through the listener or a toast.
     */
    public void start(final ZBaseActivity activity, String target) {
        this.targetDir = target;

        // 确保 .nomedia 文件存在，防止图片进入相册
        String coverPath = StorageHelper.getCoverPath();
        // The .nomedia marker goes into the cover folder on every call, whatever target is passed.
        FileUtil.mkDirs(coverPath);
        String nomediaPath = coverPath + File.separator + ".nomedia";
        FileUtils.createOrExistsFile(new File(nomediaPath));

        activity.requestReadImagePermission(new ZBaseActivity.PermissionListener() {
            @Override
            public void onGrantedAll() {
                // Picker colors are read from the activity's current theme attributes, so the
                // album screen follows the host theme.
                Widget widget = Widget.newDarkBuilder(activity)
                        .title(activity.getString(R.string.select_picture))
                        .statusBarColor(ThemeUtil.getAttrTextColor(activity, R.attr.status_bar_color))
                        .toolBarColor(ThemeUtil.getAttrTextColor(activity, R.attr.title_bg_color))
                        .navigationBarColor(ThemeUtil.getAttrTextColor(activity, R.attr.title_bg_color))
                        .mediaItemCheckSelector(activity.getResources().getColor(R.color.colorBlack30), ThemeUtil.getAttrTextColor(activity, R.attr.colorAccent)) // 图片或View选中的Drawable。
                        .bucketItemCheckSelector(Color.RED, Color.YELLOW)    // 相册选中的按钮颜色。
                        .buttonStyle(
                                Widget.ButtonStyle.newLightBuilder(activity)
                                        .setButtonSelector(ThemeUtil.getAttrTextColor(activity, R.attr.title_text_color), ThemeUtil.getAttrTextColor(activity, R.attr.title_text_color))
                                        .build()
                        )
                        .build();

                // singleChoice limits the result to one file, so the loop below runs at most once
                // and the return in the GIF branch ends the handling.
                Album.album(activity)
                        .singleChoice()
                        .widget(widget)
                        .afterFilterVisibility(false)
                        .filterMimeType(new Filter<String>() {
                            @Override
                            public boolean filter(String value) {
                                // In Album's Filter, true marks an item as filtered, and
                                // afterFilterVisibility(false) hides filtered items. Entries with
                                // no MIME type, any video/ type and any type containing gif are
                                // therefore not shown.
                                if (value == null) {
                                    return true;
                                }
                                return value.startsWith("video/") || value.contains("gif");
                            }
                        })
                        .columnCount(3)
                        .camera(false)
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                // An empty result is reported through onError, not onCancel.
                                if (CollectionUtil.isEmpty(result)) {
                                    if (listener != null) {
                                        listener.onError("获取图片失败");
                                    }
                                } else {
                                    for (AlbumFile albumFile : result) {
                                        // 获取到的是原图 Uri
                                        activity.showProgressDialog(activity.getString(R.string.compressing_picture));
                                        final Uri uri = albumFile.getUri();

                                        // The name comes from the Uri, falling back to the current
                                        // millisecond time plus .jpg, giving a name like
                                        // 123456789.jpg.
                                        final String fileNameFromUri = StorageHelper.getFileNameFromUri(uri, System.currentTimeMillis() + ".jpg");
                                        // A name ending in .gif, in any letter case, skips Tiny
                                        // and cropping. handleImageResult then copies the original
                                        // bytes into targetDir under that name, or moves on to its
                                        // Uri-based branches when targetDir is null.
                                        boolean isGif = StrUtil.isEmpty(fileNameFromUri) ? false : fileNameFromUri.toLowerCase().endsWith(".gif");
                                        if (isGif) {
                                            // The progress dialog opened above must be closed on
                                            // this early exit, because the Tiny callback that
                                            // normally closes it never runs.
                                            activity.closeProgressDialog();
                                            handleImageResult(activity, uri, null, fileNameFromUri);
                                            return;
                                        }
                                        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                                        // Kept final so the callback can save its fallback bitmap
                                        // into the same folder Tiny was told to use.
                                        final String cachePath = StrUtil.isEmpty(targetDir) ? StorageHelper.getCachePath() : targetDir;
                                        options.compressDirectory = cachePath;
                                        // Quality 100 and size 400 are handed to Tiny unchanged;
                                        // on success, outfile in the callback is the compressed
                                        // file Tiny wrote into compressDirectory.
                                        options.quality = 100;
                                        options.size = 400;
                                        Tiny.getInstance().source(uri)
                                                .asFile()
                                                .withOptions(options)
                                                .compress(new FileWithBitmapCallback() {
                                                    @Override
                                                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                                                        // Closed first so the dialog goes away on every
                                                        // outcome, success or failure.
                                                        activity.closeProgressDialog();
                                                        if (isSuccess) {
                                                            // The crop path does not call the listener here; its
                                                            // result comes back later through onActivityResult.
                                                            if (isCropRequired) {
                                                                startCropImage(activity, outfile, aspectX, aspectY);
                                                            } else {
                                                                handleImageResult(activity, uri, outfile, fileNameFromUri);
                                                            }
                                                        } else {
                                                            // When Tiny reports failure but still supplies a
                                                            // bitmap, the bitmap is saved into cachePath and
                                                            // then handled like a successful output, with or
                                                            // without cropping.
                                                            if (bitmap != null) {
                                                                String newFilePath = BitmapUtil.saveBitmapInStorage(bitmap, cachePath, false);
                                                                if (newFilePath != null) {
                                                                    if (isCropRequired) {
                                                                        startCropImage(activity, newFilePath, aspectX, aspectY);
                                                                    } else {
                                                                        // The name is taken from the saved path, so
                                                                        // handleImageResult gets a non-empty path and uses
                                                                        // it as is.
                                                                        String fileName = FileUtils.getFileName(newFilePath);
                                                                        handleImageResult(activity, uri, newFilePath, fileName);
                                                                    }
                                                                } else {
                                                                    // Both failure toasts here reach only the user; the
                                                                    // listener gets no onError on this path.
                                                                    MyToastUtil.showToastBottom("获取图片失败,请重试");
                                                                }
                                                            } else {
                                                                MyToastUtil.showToastBottom(activity.getString(R.string.failed_to_get_picture_please_try_again));
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * 在 onActivityResult 中调用
     */
    public void onActivityResult(ZBaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including one for a request code other than the crop request, reaches
        // onCancel.
        if (resultCode != Activity.RESULT_OK) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }

        // After the OK check, results for other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            // Passing null for both path and name skips the copy into targetDir, so
            // handleImageResult gets the file from the cropped Uri.
            if (result != null) {
                // 裁剪后的图片直接处理
                handleImageResult(activity, result.getUri(), null, null);
            } else {
                if (listener != null) {
                    listener.onError("裁剪失败");
                }
            }
        }
    }

    /**
     * 启动裁剪
     */
    public void startCropImage(ZBaseActivity activity, String filePath, int rawX, int rawY) {
        Uri uri = null;
        try {
            uri = Uri.fromFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            uri = Uri.parse("file://" + filePath);
        }
        if (uri != null) {
            // The output Uri is the input file itself, so the cropped image overwrites the
            // compressed file in place, and onActivityResult reports that same location.
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(rawX, rawY)
                    .setActivityMenuIconColor(ThemeUtil.getAttrTextColor(activity, R.attr.title_text_color))
                    .setActivityTitle(activity.getString(R.string.crop_picture))
                    .setOutputUri(uri)
                    .start(activity);
        }
    }

    /**
     * Resolves a File in one of three ways. With no path but a name and targetDir, it copies the
     * Uri's content into targetDir under that name. With an empty path, it resolves a path from
     * the Uri. Otherwise it uses the given path. If the resulting file does not exist,
     * copyUriToFile makes a cache copy as a last try.
     */
    public final void handleImageResult(Activity activity, Uri uri, String okFilePath, String fileName) {
        String filePath = null;
        if (okFilePath == null && fileName != null && targetDir != null) {
            filePath = targetDir + File.separator + fileName;
            FileUtils.copy(BaseUtil.getApp(), uri, new File(filePath));
        } else if (StrUtil.isEmpty(okFilePath)) {
            filePath = UriUtil.uriToFilePath(BaseUtil.getApp(), uri);
        } else {
            filePath = okFilePath;
        }
        if (filePath != null) {
            File imageFile = new File(filePath);
            boolean isFileExists = false;
            try {
                isFileExists = imageFile.exists();
            } catch (Exception ignored) {}
            if (isFileExists) {
                if (listener != null) {
                    listener.onImagePicked(imageFile);
                }
                return;
            }
        }
        // Exceptions from the copy, including those copyUriToFile rethrows unchecked, become
        // onError carrying the exception message.
        try {
            File file = copyUriToFile(activity, uri);
            if (listener != null && file != null) {
                listener.onImagePicked(file);
                return;
            }
            listener.onError("获取图片失败");
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError("获取图片失败：" + e.getMessage());
            }
        }
    }

    /**
     * 将 Uri 的内容复制为缓存目录中的 File
     */
    @SneakyThrows
    public final File copyUriToFile(Context context, Uri uri) {
        // Uses the same naming rule as start: the Uri's own name, or a millisecond timestamp with
        // .jpg. @SneakyThrows lets I/O errors escape without a throws clause, and
        // handleImageResult catches them.
        final String fileNameFromUri = StorageHelper.getFileNameFromUri(uri, System.currentTimeMillis() + ".jpg");
        if (fileNameFromUri == null) {
            return null;
        }
        // FileOutputStream truncates an existing cache file of the same name, so it is
        // overwritten.
        File file = new File(StorageHelper.getCachePath(), fileNameFromUri);
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(file)) {
            // When openInputStream returns null, the empty file just created is still returned as
            // the result.
            if (null != is) {
                FileUtil.copy(is, fos);
            }
        }
        return file;
    }
}
