/*
 * Integer constants that identify views by ID, among them pagers, a photo view, a loading view and
 * dot and text page indicators.
 */
package com.jalvono.photo.preview;

public abstract class R$id {
    /**
     * Every value below differs from the others, so no two names share one view ID.
     */
    public static final int fl_custom = 2131296793;
    public static final int fl_parent = 2131296794;
    public static final int iv_anim = 2131296884;
    public static final int iv_select_dot_photo_preview = 2131296940;
    public static final int ll_dot_indicator_photo_preview = 2131297061;
    public static final int loading = 2131297145;
    public static final int photoView = 2131297302;
    public static final int tv_text_indicator_photo_preview = 2131297974;
    public static final int view_holder = 2131298049;
    public static final int view_pager_id = 2131298054;
    public static final int view_pager_id_next = 2131298055;
    public static final int viewpager = 2131298067;
}
