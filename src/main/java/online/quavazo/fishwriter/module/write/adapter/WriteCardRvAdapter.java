/*
 * Binds draggable note cards. Each row shows the name with aliases, the remark, the highlight
 * state and a color swatch, then builds nested tag and attribute lists. Tags come from a
 * '|'-separated labels string and attributes from the parsed customAttrs. Each is fed into a fresh
 * child adapter on every bind, so no state carries over from a recycled row. fromTrash switches
 * off the bottom bar and option icon for trashed cards.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.model.CardAttrEntity;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.widget.NonInterceptRecyclerView;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteCardRvAdapter extends BaseItemDraggableAdapter<CardBox, BaseViewHolder> {

    public boolean mIsDialog = false;
    public int mLightColor;
    /**
     * Set it before binding; convert reads it per row and the setter does not refresh.
     */
    public boolean fromTrash = false;

    public WriteCardRvAdapter() {
        super(R.layout.rv_item_card);
        mLightColor = ThemeUtil.getLightColor();
    }

    public void setFromTrash(boolean fromTrash) {
        this.fromTrash = fromTrash;
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_opt,
                R.id.ll_bottom_bar_card,
                R.id.view_color_picker
        };
    }

    @Override
    public void convert(BaseViewHolder helper, CardBox item) {
        // In trash mode iv_opt turns invisible but keeps its space, since setVisible is used. The
        // highlight box is checked only when getIsHighlight() equals 1.
        helper.setText(R.id.tv_remark, item.getRemark())
                .setGone(R.id.tv_remark, !StrUtil.isEmpty(item.getRemark()))
                .setGone(R.id.ll_bottom_bar_card, !fromTrash)
                .setVisible(R.id.iv_opt, !fromTrash)
                .setChecked(R.id.cb_highlight, item.getIsHighlight() == 1);

        // A radius of 1000 rounds the swatch fully. Its width-2 stroke is white in night mode and
        // gray otherwise.
        ShapeUtil.setShapeBackground(helper.getViewNonNull(R.id.view_color_picker), item.toAndroidColor(), 1000f, 2, ThemeUtil.isNightMode() ? Color.WHITE : Color.GRAY);

        CustomFontTextView customFontTextView = (CustomFontTextView) helper.getViewNonNull(R.id.tv_name);
        customFontTextView.setFakeBold(true);
        String aliasName = item.getAliasName();
        // Aliases are stored '|'-separated and shown joined with '、'. Name "A" with alias "x|y"
        // renders "A (x、y)", and an empty alias adds nothing.
        customFontTextView.setText(item.getName()+(StrUtil.isEmpty(aliasName)?"":" ("+aliasName.replace("|","、")+")"));
        // An empty name hides the title even when aliases exist.
        customFontTextView.setVisibility(StrUtil.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
        // 渲染标签
        RecyclerView rvTags = (NonInterceptRecyclerView) helper.getViewNonNull(R.id.rv_tags);
        // A new wrapping flexbox manager is created on each bind, letting tags flow onto several
        // lines from the start edge.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);// 设置是否换行
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvTags.setLayoutManager(flexboxLayoutManager);
        WriteCardTagRvAdapter writeCardTagRvAdapter = new WriteCardTagRvAdapter();
        String labels = item.getLabels();
        // split takes a regex, so the pipe must be escaped or every character would split. Empty
        // labels pass null instead of a list holding one blank tag.
        writeCardTagRvAdapter.setList(StrUtil.isEmpty(labels) ? null : CollectionUtil.stringToList(labels.split("\\|")));
        rvTags.setAdapter(writeCardTagRvAdapter);

        // 渲染卡片属性
        RecyclerView rvAttrs = (NonInterceptRecyclerView) helper.getViewNonNull(R.id.rv_attrs);
        WriteCardAttrsRvAdapter writeCardAttrsRvAdapter = new WriteCardAttrsRvAdapter();
        // CardAttrEntity.parse turns the raw customAttrs string into the row list.
        writeCardAttrsRvAdapter.setList(CardAttrEntity.parse(item.getCustomAttrs()));
        rvAttrs.setAdapter(writeCardAttrsRvAdapter);
    }

    @Override
    public void setList(List<CardBox> list) {
        try {
            super.setList(list);
        } catch (Exception ignore) {
        }
    }
}
