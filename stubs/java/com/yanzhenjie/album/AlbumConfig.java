// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
package com.yanzhenjie.album;

import android.content.Context;

import java.util.Locale;

/**
 * The picker's thumbnail loader and language; there are no thumbnails to load here.
 */
public final class AlbumConfig {

    private AlbumConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public Builder setAlbumLoader(AlbumLoader albumLoader) {
            return this;
        }

        public Builder setLocale(Locale locale) {
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig();
        }
    }
}
