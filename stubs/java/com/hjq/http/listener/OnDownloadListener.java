// Stand-in for the EasyHttp library (com.hjq.http): only the members this app calls, written from its callers.
package com.hjq.http.listener;

import java.io.File;

/**
 * Result of a download into a file, with the share received so far (0-100), on the main thread.
 */
public interface OnDownloadListener {
    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);
}
