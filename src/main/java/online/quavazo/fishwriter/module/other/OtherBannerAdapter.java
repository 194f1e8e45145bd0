/*
 * Banner adapter that shows each dictionary item as a full-size, center-cropped image loaded from
 * the item's dicNote3 through GlideUtil. Click handling and item types live in the fragment that
 * owns the banner.
 */
package online.quavazo.fishwriter.module.other;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.GlideUtil;

import online.quavazo.fishwriter.data.model.DicListEntity;

public class OtherBannerAdapter extends BannerAdapter<DicListEntity.DataEntity, OtherBannerAdapter.BannerViewHolder> {


    /**
     * Context passed to GlideUtil.load for every bound image.
     */
    public Context mContext;

    public OtherBannerAdapter(Context context, List<DicListEntity.DataEntity> list) {
        super(list);
        this.mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, DicListEntity.DataEntity data, int position, int size) {
        // dicNote3 is the image address, loaded into the holder's view along with the value 10.
        GlideUtil.load(mContext, data.getDicNote3(), 10, holder.imageView);
    }

    /**
     * Holds the single ImageView that is the whole item view.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
