// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GlideUtil {

    public static void load(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }

    /** radius: the rounded corners' radius in pixels. */
    public static void load(Context context, String url, int radius, ImageView iv) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(iv);
    }
}
