/*
 * A single integer constant used as a layout resource identifier.
 */
package com.yanzhenjie.recyclerview.x;

public abstract class R$layout {
 	public static final int x_recycler_view_load_more = 2131493262;
}
