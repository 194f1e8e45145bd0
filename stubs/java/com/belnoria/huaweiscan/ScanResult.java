// Plain stand-in for the QR scan library (com.belnoria.huaweiscan), a camera device: only the members this app calls, written from its callers.
package com.belnoria.huaweiscan;

/**
 * What a scan gave: cancelled, or the code read (its data and its text).
 */
public class ScanResult {

    private final boolean mCancel;
    private final String mContents;

    ScanResult(boolean cancel, String contents) {
        mCancel = cancel;
        mContents = contents;
    }

    public boolean isCancel() {
        return mCancel;
    }

    public Object getData() {
        return mContents;
    }

    public String getContents() {
        return mContents;
    }
}
