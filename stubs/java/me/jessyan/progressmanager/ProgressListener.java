// Stand-in for the ProgressManager library (me.jessyan.progressmanager): only the members this app calls, written from its callers.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

/**
 * Progress of a reply body being read, on the main thread.
 */
public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
