/*
 * Integer constants that identify two layouts, a preview fragment and a preview root view.
 */
package com.jalvono.photo.preview;

public abstract class R$layout {
    public static final int fragment_preview = 2131493044;
    public static final int view_preview_root = 2131493258;
}
