/*
 * Shows color swatches plus one entry flagged as the add button, which gets its own layout and no
 * binding. A color value of 0 counts as no color: the no-color icon shows and the swatch shape is
 * drawn white. The chosen swatch gets a translucent background built by alpha50.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.ChooseColorEntity;

public class ChooseColorRvAdapter extends RvBaseAdapter<ChooseColorEntity> {

    public ChooseColorRvAdapter(Context context, List<ChooseColorEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId(int viewType) {
        // getItemViewType returns 1 only for the add-button entity; any other type falls back to
        // the swatch layout.
        if (viewType == 1) {
            return R.layout.rv_item_choose_color_add;
        }
        return R.layout.rv_item_choose_write_color;
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position).isAddBtn()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void fillData(RvBaseAdapter.ViewHolder holder, final ChooseColorEntity entity, int position) {
        // Add-button rows have nothing to bind, so binding stops here before the swatch views are
        // looked up.
        int itemType = holder.getItemViewType();
        if (itemType == 1) {
            return;
        }

        holder.setVisible(R.id.iv_no_color, entity.getColor() == 0)
                .setVisible(R.id.v_color, entity.getColor() != 0)
                .setShapeColor(R.id.v_color, entity.getColor() == 0 ? Color.WHITE : entity.getColor())
                .setShapeColor(R.id.v_bg, entity.isChoose() ? alpha50(entity.getColor()) : Color.TRANSPARENT);
    }

    /**
     * Keeps the RGB channels and sets alpha to 120 out of 255; for example Color.RED (0xFFFF0000)
     * becomes 0x78FF0000. White is swapped for black first, giving 0x78000000, so a chosen white
     * swatch still gets a dark translucent background.
     */
    public int alpha50(int color) {
        // 白色转为黑色
        if (color == Color.WHITE) color = Color.BLACK;
        return Color.argb(120, Color.red(color), Color.green(color), Color.blue(color));
    }

}
