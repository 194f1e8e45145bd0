// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
package com.yanzhenjie.album;

import android.net.Uri;

/**
 * A picked file: its Uri and MIME type.
 */
public class AlbumFile {

    private final Uri mUri;
    private final String mMimeType;

    public AlbumFile(Uri uri, String mimeType) {
        mUri = uri;
        mMimeType = mimeType;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
