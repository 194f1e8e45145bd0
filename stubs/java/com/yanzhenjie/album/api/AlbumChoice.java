// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
package com.yanzhenjie.album.api;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

/**
 * One pick: the files on offer, less those whose MIME type the filter drops, at most one in
 * single choice, handed to the result action on the main thread.
 */
public class AlbumChoice {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private boolean mSingle;
    private Filter<String> mMimeFilter;
    private Action<ArrayList<AlbumFile>> mResult;

    public AlbumChoice singleChoice() {
        mSingle = true;
        return this;
    }

    public AlbumChoice widget(Widget widget) {
        return this;
    }

    /** Whether files the filters drop are still shown (disabled, so never picked). */
    public AlbumChoice afterFilterVisibility(boolean visibility) {
        return this;
    }

    public AlbumChoice filterMimeType(Filter<String> filter) {
        mMimeFilter = filter;
        return this;
    }

    public AlbumChoice columnCount(int count) {
        return this;
    }

    public AlbumChoice camera(boolean camera) {
        return this;
    }

    public AlbumChoice onResult(Action<ArrayList<AlbumFile>> result) {
        mResult = result;
        return this;
    }

    public void start() {
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (AlbumFile file : Album.getFiles()) {
            if (mMimeFilter != null && mMimeFilter.filter(file.getMimeType())) {
                continue;
            }
            picked.add(file);
            if (mSingle) {
                break;
            }
        }
        if (mResult != null) {
            Action<ArrayList<AlbumFile>> result = mResult;
            MAIN_HANDLER.post(() -> result.onAction(picked));
        }
    }
}
