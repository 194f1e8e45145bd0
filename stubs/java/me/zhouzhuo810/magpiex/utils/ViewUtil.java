// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtil {

    public static void removeRecyclerViewItemAnimator(RecyclerView rv) {
        rv.setItemAnimator(null);
    }

    public static void setIconColor(ImageView iv, int color) {
        ColorUtil.setIconColor(iv, color);
    }

    public static void setTextDeleteLine(TextView tv, boolean deleteLine) {
        int flags = tv.getPaintFlags();
        tv.setPaintFlags(deleteLine ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
