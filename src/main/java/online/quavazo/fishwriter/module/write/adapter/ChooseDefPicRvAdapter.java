/*
 * Lists built-in pictures by resource id, each loaded through Glide with a center crop and 4 dp
 * rounded corners, and shows a chosen overlay that follows the entity's choose flag.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.ChooseDefPicEntity;

public class ChooseDefPicRvAdapter extends RvBaseAdapter<ChooseDefPicEntity> {

    public ChooseDefPicRvAdapter(Context context, List<ChooseDefPicEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.rv_item_def_pic;
    }

    @Override
    public void fillData(RvBaseAdapter.ViewHolder holder, final ChooseDefPicEntity entity, int position) {
        ImageView ivDefPic = holder.getView(R.id.iv_def_pic);
        // The overlay follows the choose flag, and this adapter never changes that flag, so a row
        // changes only after its data changes and it is rebound.
        holder.setGone(R.id.view_chosen, !entity.isChoose());
        // MultiTransformation applies its transformations in order. The image is cropped to the
        // view first and the corners are then rounded on the cropped result; in the reverse order
        // the crop could cut the rounded corners away. dp2px turns the 4 dp radius into pixels for
        // the current screen.
        RequestOptions requestOptions = new RequestOptions()
                .transform(
                        new MultiTransformation<>(
                            new CenterCrop(),
                            new RoundedCorners(DisplayUtil.dp2px(4))));

        // New request options are built on each bind, and the load replaces any request still
        // pending on the recycled ImageView.
        Glide.with(context).load(entity.getImgRes()).apply(requestOptions).into(ivDefPic);
    }
}
