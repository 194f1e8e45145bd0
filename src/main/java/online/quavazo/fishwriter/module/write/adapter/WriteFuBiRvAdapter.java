/*
 * Binds each FuBiBox to an rv_item_fu_bi row. convert fills the content, related content, done
 * checkbox, title and chapter name, and getNestViewIds gives the base adapter three child view
 * ids. setList wraps the base list replacement.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.view.View;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteFuBiRvAdapter extends RvQuickAdapter<FuBiBox> {

    public boolean mIsDialog = false;
    /**
     * Read once when the adapter is created, so later changes seen by ThemeUtil do not update this
     * field.
     */
    public int mLightColor = ThemeUtil.getLightColor();

    public WriteFuBiRvAdapter() {
        super(R.layout.rv_item_fu_bi);
    }

    @Override
    public void setList(List<FuBiBox> list) {
        // Any exception from the base class while replacing the list is swallowed, so the caller
        // never sees an error and the adapter keeps whatever state the base call left.
        try {
            super.setList(list);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void convert(BaseViewHolder viewHolder, FuBiBox box) {
        // The done checkbox is ticked only when isDone equals 1; 0 or any other value leaves it
        // unticked.
        viewHolder.setText(R.id.tv_content, box.getContent())
                .setGone(R.id.tv_content, !StrUtil.isEmpty(box.getContent()))
                .setText(R.id.tv_relative_content, box.getRelativeContent())
                .setChecked(R.id.cb_done, box.getIsDone() == 1);
        CustomFontTextView textView = viewHolder.getViewNonNull(R.id.tv_name);
        textView.setFakeBold(true);
        textView.setText(box.getTitle());
        // An empty title collapses the name view to GONE, so it takes no space in the row.
        textView.setVisibility(StrUtil.isEmpty(box.getTitle()) ? View.GONE : View.VISIBLE);
        CustomFontTextView textViewChapterName = viewHolder.getViewNonNull(R.id.tv_chapter_name);
        textViewChapterName.setFakeBold(true);
        textViewChapterName.setText(box.getChapterName());
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_opt,
                R.id.ll_relative_content,
                R.id.ll_bottom_bar_fu_bi,
        };
    }

}
