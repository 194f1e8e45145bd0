// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
// There is no gallery or camera here: the picker returns the files a test handed it, or none.
// Test hook: setFilesForTest(files) sets the files every later pick offers (null: none); only a test calls it.
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.AlbumChoice;

import java.util.ArrayList;
import java.util.List;

public final class Album {

    private static List<AlbumFile> sFiles = new ArrayList<>();

    private Album() {
    }

    public static void initialize(AlbumConfig config) {
    }

    public static void setFilesForTest(List<AlbumFile> files) {
        sFiles = files == null ? new ArrayList<>() : new ArrayList<>(files);
    }

    public static List<AlbumFile> getFiles() {
        return new ArrayList<>(sFiles);
    }

    public static AlbumChoice album(Context context) {
        return new AlbumChoice();
    }
}
