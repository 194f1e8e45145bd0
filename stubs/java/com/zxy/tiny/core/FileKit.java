// Stand-in for the Tiny image compression library (com.zxy.tiny): only the members this app calls, written from its callers.
package com.zxy.tiny.core;

import com.zxy.tiny.Tiny;

import java.io.File;

public final class FileKit {

    private FileKit() {
    }

    /**
     * Where compressed files go when no directory is given: "tiny" in the app's files folder.
     */
    public static File getDefaultFileCompressDirectory() {
        File dir = new File(Tiny.getInstance().getApplication().getFilesDir(), "tiny");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
