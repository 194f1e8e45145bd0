// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * The font in the file at path, loaded once per path.
     */
    public static synchronized Typeface getTypeface(String path) {
        Typeface typeface = CACHE.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromFile(path);
            CACHE.put(path, typeface);
        }
        return typeface;
    }
}
