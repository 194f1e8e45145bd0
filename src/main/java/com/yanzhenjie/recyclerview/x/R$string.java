/*
 * Two integer constants used as string resource identifiers for lookup.
 */
package com.yanzhenjie.recyclerview.x;

public abstract class R$string {
 	public static final int x_recycler_click_load_more = 2131887004;
	public static final int x_recycler_load_more_message = 2131887007;
}
