/*
 * Integer constants used as view identifiers when looking up views.
 */
package com.yanzhenjie.recyclerview.x;

public abstract class R$id {
	public static final int progress_bar = 2131297314;
 	public static final int tv_load_more_message = 2131297886;
}
