/*
 * Shows donation price options as selectable cards. Each entry's isChoose flag drives the
 * highlight and border, tinted with a shared theme color set from outside. getChosenPosition reads
 * the selection back.
 */
package online.quavazo.fishwriter.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ViewUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.util.IconUtil;

public class DonatePriceRvAdapter extends RvQuickAdapter<DicListEntity.DataEntity> {

    /**
     * Stays 0 until setThemeColor is called, so highlights have no color before then.
     */
    public int themeColor;

    public DonatePriceRvAdapter() {
        super(R.layout.rv_item_price);
    }

    /**
     * Redraws every row, because each card's border and discount background depend on this color.
     */
    public void setThemeColor(int color) {
        themeColor = color;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, DicListEntity.DataEntity data) {
        // When DicNote3 holds text, the struck-out old price is shown and both discount views are
        // gone. When it is empty, the old price is made invisible but keeps its space, and the
        // discount views are shown.
        holder.setText(R.id.tv_title, data.getDicNote())
                .setText(R.id.tv_price, data.getDicNote2())
                .setVisible(R.id.tv_old_price, !StrUtil.isEmpty(data.getDicNote3()))
                .setGone(R.id.view_discount, !StrUtil.isEmpty(data.getDicNote3()))
                .setGone(R.id.tv_discount, !StrUtil.isEmpty(data.getDicNote3()))
                .setText(R.id.tv_old_price, data.getDicNote3())
                .setBackgroundColor(R.id.view_discount, data.isChoose() ? themeColor : alpha60(themeColor));

        // The border is 6 wide. Unchosen cards pass color 0, which is fully transparent, so only
        // the chosen card shows a border.
        IconUtil.updateBorderColor(holder.getViewNonNull(R.id.rv_root), 6, data.isChoose() ? themeColor : 0);

        // getView may give null, so the strike-through is applied only when the view is found.
        TextView tvOld = holder.getView(R.id.tv_old_price);
        if (tvOld != null) {
            ViewUtil.setTextDeleteLine(tvOld, true);
        }
    }

    // Same color with its alpha set to 60
    public final int alpha60(int color) {
        // Example: 0xFF2196F3 becomes 0x3C2196F3, because 60 is 0x3C and the red, green and blue
        // parts are kept.
        return Color.argb(60, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void setList(List<DicListEntity.DataEntity> list) {
        super.setList(list);
    }

    /**
     * Returns the id string of the first entry with isChoose set, not its index. It returns null
     * when the list is empty or nothing is chosen.
     */
    public String getChosenPosition() {
        List<DicListEntity.DataEntity> dataEntities = getData();
        for (int i = 0; i < dataEntities.size(); i++) {
            DicListEntity.DataEntity entity = dataEntities.get(i);
            if (entity.isChoose()) {
                return entity.getId();
            }
        }
        return null;
    }
}
