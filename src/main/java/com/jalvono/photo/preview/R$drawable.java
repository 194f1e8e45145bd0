/*
 * Integer constants that identify two drawables, one for unselected indicator dots and one for
 * selected ones.
 */
package com.jalvono.photo.preview;

public abstract class R$drawable {
    public static final int no_selected_dot = 2131231269;
    public static final int selected_dot = 2131231317;
}
