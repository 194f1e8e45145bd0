// Stand-in for the photo preview library (com.jalvono.photo.preview): only the members this app calls, written from its callers.
package com.jalvono.photo.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows images full screen over a black background, one page each, zoomable; the image loader
 * puts each source into its page. A tap closes the preview, which grows out of the thumbnail it
 * was opened from.
 */
public final class PhotoPreview {

    /**
     * Loads one source (a URL, a path or a drawable id) into the page's image view.
     */
    public interface ImageLoader {
        void onImageLoader(int position, Object source, ImageView imageView);
    }

    private final Context mContext;
    private Object[] mSources = new Object[0];
    private ImageLoader mImageLoader;

    private PhotoPreview(Context context) {
        mContext = context;
    }

    public static PhotoPreview with(FragmentActivity activity) {
        return new PhotoPreview(activity);
    }

    public static PhotoPreview with(Fragment fragment) {
        return new PhotoPreview(fragment.requireActivity());
    }

    public PhotoPreview sources(Object... sources) {
        mSources = sources == null ? new Object[0] : sources;
        return this;
    }

    public PhotoPreview imageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public PhotoPreview build() {
        return this;
    }

    public void show(View thumbnailView) {
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        NoTouchExceptionViewPager pager = new NoTouchExceptionViewPager(mContext);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mSources.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setOnClickListener(v -> dialog.dismiss());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (mImageLoader != null) {
                    mImageLoader.onImageLoader(position, mSources[position], photoView);
                }
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dialog.setContentView(pager);
        dialog.setOnShowListener(d -> {
            pager.setTouchEnable(true);
            growFrom(thumbnailView, pager);
        });
        dialog.show();
    }

    /**
     * Scales the pager up from the thumbnail's size and place on the screen.
     */
    private static void growFrom(View thumbnail, View pager) {
        if (thumbnail == null || thumbnail.getWidth() == 0 || pager.getWidth() == 0) {
            return;
        }
        int[] thumb = new int[2];
        int[] page = new int[2];
        thumbnail.getLocationOnScreen(thumb);
        pager.getLocationOnScreen(page);
        pager.setPivotX(thumb[0] - page[0] + thumbnail.getWidth() / 2f);
        pager.setPivotY(thumb[1] - page[1] + thumbnail.getHeight() / 2f);
        float scale = Math.min(1f, (float) thumbnail.getWidth() / pager.getWidth());
        pager.setScaleX(scale);
        pager.setScaleY(scale);
        pager.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
    }
}
