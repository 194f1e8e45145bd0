/*
 * Supplies the Album picker with Glide image loading. Each overload shows iv_default while loading
 * and when loading fails, and the AlbumFile form loads through the file's Uri.
 */
package online.quavazo.fishwriter.util;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import online.quavazo.fishwriter.R;

public class MediaLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Delegates to the Uri overload, so an AlbumFile loads by its content Uri rather than by a
        // path string.
        load(imageView, albumFile.getUri());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .error(R.drawable.iv_default)
                .placeholder(R.drawable.iv_default)
                .into(imageView);
    }

    /**
     * 通过 Uri 加载图片
     */
    public void load(ImageView imageView, Uri uri) {
        Glide.with(imageView.getContext())
                .load(uri)
                .error(R.drawable.iv_default)
                .placeholder(R.drawable.iv_default)
                .into(imageView);
    }
}
