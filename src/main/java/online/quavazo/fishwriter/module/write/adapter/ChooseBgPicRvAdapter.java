/*
 * Lists background pictures from file paths, each loaded through Glide and cropped into a circle,
 * with a marker that follows the entity's choose flag. removeChoose clears every flag and redraws,
 * so afterwards no picture is marked.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.ChooseBgPicEntity;

public class ChooseBgPicRvAdapter extends RvBaseAdapter<ChooseBgPicEntity> {

    public ChooseBgPicRvAdapter(Context context, List<ChooseBgPicEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.rv_item_choose_bg_pic;
    }

    @Override
    public void fillData(RvBaseAdapter.ViewHolder holder, final ChooseBgPicEntity entity, int position) {
        // The marker is set from the choose flag on each bind, so changing the flag alone shows
        // nothing until the row is rebound.
        holder.setGone(R.id.iv_choose, !entity.isChoose());
        ImageView ivPic = holder.getView(R.id.iv_pic);
        // Glide is tied to the adapter's context, and loading into ivPic replaces any earlier
        // request still pending on that recycled view.
        Glide.with(context)
                .load(entity.getFilePath())
                .transform(new CircleCrop())
                .into(ivPic);
    }

    /**
     * Clears the flag on every entity and redraws once at the end, not once per item.
     */
    public void removeChoose() {
        for (ChooseBgPicEntity datum : getData()) {
            datum.setChoose(false);
        }
        notifyDataSetChanged();
    }
}
