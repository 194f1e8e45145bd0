// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {

    /**
     * The whole asset, or null when it cannot be read.
     */
    public static byte[] getFileToByteArrayFromAssets(String path) {
        InputStream is = null;
        try {
            is = BaseUtil.getApp().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.closeIOQuietly(is);
        }
    }

    public static String getFileToStringFromAssets(String path) {
        byte[] bytes = getFileToByteArrayFromAssets(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
