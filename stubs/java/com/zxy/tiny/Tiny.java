// Stand-in for the Tiny image compression library (com.zxy.tiny): only the members this app calls, written from its callers.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;
import com.zxy.tiny.core.FileKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses an image into a JPEG file: the image is decoded scaled down to at most
 * MAX_SIDE pixels on its longer side, then written at the given quality, lowering the quality and
 * then the size until the file fits in options.size kilobytes.
 */
public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1920;
    private static final int MIN_QUALITY = 40;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /**
     * The running application, which the app never hands to this class.
     */
    public Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public UriSource source(Uri uri) {
        return new UriSource(uri);
    }

    public static class FileCompressOptions {
        /** JPEG quality to start from, 0-100. */
        public int quality = 76;
        /** Largest file size in kilobytes; 0 or less for no limit. */
        public float size;
        /** Directory of the compressed file; the default one when null or empty. */
        public String compressDirectory;
    }

    public final class UriSource {
        private final Uri mUri;

        UriSource(Uri uri) {
            mUri = uri;
        }

        public FileCompression asFile() {
            return new FileCompression(mUri);
        }
    }

    public final class FileCompression {
        private final Uri mUri;
        private FileCompressOptions mOptions = new FileCompressOptions();

        FileCompression(Uri uri) {
            mUri = uri;
        }

        public FileCompression withOptions(FileCompressOptions options) {
            if (options != null) {
                mOptions = options;
            }
            return this;
        }

        public void compress(FileWithBitmapCallback callback) {
            FileCompressOptions options = mOptions;
            mExecutor.execute(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(mUri);
                    String outfile = write(bitmap, options);
                    Bitmap result = bitmap;
                    mMainHandler.post(() -> callback.callback(true, result, outfile, null));
                } catch (Throwable t) {
                    Bitmap result = bitmap;
                    mMainHandler.post(() -> callback.callback(false, result, null, t));
                }
            });
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getApplication().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("can't open " + uri);
        }
        return in;
    }

    private static String write(Bitmap bitmap, FileCompressOptions options) throws IOException {
        long limit = options.size > 0 ? (long) (options.size * 1024) : Long.MAX_VALUE;
        int quality = Math.max(0, Math.min(100, options.quality));
        Bitmap current = bitmap;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
            bytes.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= limit) {
                break;
            }
            if (quality > MIN_QUALITY) {
                quality = Math.max(MIN_QUALITY, quality - 10);
            } else if (current.getWidth() > 16 && current.getHeight() > 16) {
                current = Bitmap.createScaledBitmap(current, current.getWidth() * 4 / 5,
                        current.getHeight() * 4 / 5, true);
            } else {
                break;
            }
        }
        File dir = options.compressDirectory == null || options.compressDirectory.isEmpty()
                ? FileKit.getDefaultFileCompressDirectory() : new File(options.compressDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file.getAbsolutePath();
    }
}
