// Stand-in for the Tiny image compression library (com.zxy.tiny): only the members this app calls, written from its callers.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

/**
 * Result of a compression, on the main thread: the bitmap that was written and the file it went
 * to, or the error.
 */
public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}
