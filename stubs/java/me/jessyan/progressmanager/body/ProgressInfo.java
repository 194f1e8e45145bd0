// Stand-in for the ProgressManager library (me.jessyan.progressmanager): only the members this app calls, written from its callers.
package me.jessyan.progressmanager.body;

/**
 * How much of one body has been read: bytes so far of the total (-1 when unknown).
 */
public class ProgressInfo {

    private final long mCurrentBytes;
    private final long mContentLength;
    private final boolean mFinish;

    public ProgressInfo(long currentBytes, long contentLength, boolean finish) {
        mCurrentBytes = currentBytes;
        mContentLength = contentLength;
        mFinish = finish;
    }

    /**
     * Percent read, 0-100; 100 once the body has been read to its end.
     */
    public int getPercent() {
        if (mFinish) {
            return 100;
        }
        if (mContentLength <= 0) {
            return 0;
        }
        return (int) (mCurrentBytes * 100 / mContentLength);
    }
}
