/*
 * Shows WriteChapterBox items as rv_item_chapter_gang rows with a name, a count and an icon chosen
 * by isType. Each row also gets a long-press pop menu whose entries call an OnOptListener.
 * mIsDialog and the batch flag mOptMode decide which controls and menu entries appear, and
 * mCharCount picks which count is shown; it is reread on every setList. In batch mode rows show a
 * chosen checkbox, and getChosenChapter and getChosenCount read the chosen rows back.
 */
package online.quavazo.fishwriter.module.write.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class WriteGangRvAdapter extends RvQuickAdapter<WriteChapterBox> {

    public OnOptListener mOnOptListener;
    public boolean mCharCount = false;
    public boolean mIsDialog = false;
    /**
     * When true, rows show the chosen checkbox in place of iv_opt.
     */
    public boolean mOptMode = false;
    public int mLightColor = ThemeUtil.getLightColor();

    public WriteGangRvAdapter() {
        super(R.layout.rv_item_chapter_gang);
    }

    public void setDialog(boolean dialog) {
        mIsDialog = dialog;
    }

    public boolean isOptMode() {
        return mOptMode;
    }

    public void setOptMode(boolean optMode) {
        this.mOptMode = optMode;
        // Rebinds every row so each one swaps iv_opt and iv_chosen for the new mode.
        notifyDataSetChanged();
    }

    public List<WriteChapterBox> getChosenChapter() {
        List<WriteChapterBox> chosen = new ArrayList<>();
        // Walks the whole data list, so the result keeps adapter order and is empty when nothing
        // is chosen.
        for (WriteChapterBox writeChapterBox : getData()) {
            if (writeChapterBox.isChosen()) {
                chosen.add(writeChapterBox);
            }
        }
        return chosen;
    }

    public void setOnOptListener(OnOptListener onOptListener) {
        mOnOptListener = onOptListener;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, WriteChapterBox box) {
        // Opened rows draw name and count in mLightColor; the others use the theme's
        // setting_item_text_color attribute.
        boolean opened = box.isOpened();
        // isType rows show their child count with 个, so 3 children gives 3个. Other rows show
        // getCharCount when mCharCount is set, else getTextCount, with 字, so 1200 gives 1200字.
        viewHolder.setText(R.id.tv_name, box.getName())
                .setTextColor(R.id.tv_name, opened ?
                        mLightColor : ThemeUtil.getAttrTextColor(getContext(), R.attr.setting_item_text_color))
                .setTextColor(R.id.tv_char_qty, opened ?
                        mLightColor : ThemeUtil.getAttrTextColor(getContext(), R.attr.setting_item_text_color))
                .setGone(R.id.rl_right, true)
                .setGone(R.id.iv_opt, !mOptMode)
                .setImageResource(R.id.iv_chosen, box.isChosen() ?
                        R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24)
                .setIconColor(R.id.iv_chosen, mLightColor)
                .setGone(R.id.iv_chosen, mOptMode)
                .setImageResource(R.id.iv_juan, box.isType() ? R.drawable.ic_folder : R.drawable.ic_svg_gang)
                .setText(R.id.tv_char_qty, box.isType() ? (box.getChildCount() + "个")
                        : ((mCharCount ? box.getCharCount() : box.getTextCount()) + "字"));

        // Entries keep insertion order. Outside a dialog a row gets rename, move, sort and batch,
        // then details if it is not isType, then delete. In a dialog an unopened non-isType row
        // gets details, floating window and delete, while an isType row gets only delete.
        List<XPopDataEntity> dataList = new ArrayList<>();
        if (!mIsDialog) {
            dataList.add(new XPopDataEntity("重命名", v -> {
                // The listener is checked when the entry is clicked, not when the row is bound, so
                // it may be set after binding.
                if (mOnOptListener != null) {
                    mOnOptListener.onRenameGang(box.getId());
                }
            }));
        }
        if (!mIsDialog) {
            dataList.add(new XPopDataEntity("移动到...", v -> {
                if (mOnOptListener != null) {
                    mOnOptListener.onMoveTo(box.getId());
                }
            }));
        }
        if (!mIsDialog) {
            dataList.add(new XPopDataEntity("排序", v -> {
                if (mOnOptListener != null) {
                    // This entry passes the book id, not the row id.
                    mOnOptListener.onSortGang(box.getBookId());
                }
            }));
        }
        if (!mIsDialog) {
            dataList.add(new XPopDataEntity("批量操作", v -> {
                if (mOnOptListener != null) {
                    mOnOptListener.onOptMode(box);
                }
            }));
        }
        if (!box.isType()) {
            dataList.add(new XPopDataEntity("详细信息", v -> {
                if (mOnOptListener != null) {
                    mOnOptListener.onShowDetails(box);
                }
            }));
        }
        if (mIsDialog && !opened && !box.isType()) {
            dataList.add(new XPopDataEntity("悬浮窗显示", v -> {
                if (mOnOptListener != null) {
                    mOnOptListener.onFloatingGang(box.getId());
                }
            }));
        }
        // Delete is added for every row; only its label depends on isType.
        dataList.add(new XPopDataEntity(box.isType() ? "删除分类" : "删除大纲", v -> {
            if (mOnOptListener != null) {
                mOnOptListener.onDeleteGang(box.getId());
            }
        }));
        PopUtil.bindLongClickPop(viewHolder.itemView, dataList);
    }

    @Override
    public void setList(List<WriteChapterBox> list) {
        // Preference value 1 selects getCharCount. It is read only here, so after a preference
        // change the rows need a new setList; notifyDataSetChanged alone keeps the old choice.
        mCharCount = WriteSpUtil.getTextCountShowType() == 1;
        super.setList(list);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_opt
        };
    }

    /**
     * Callbacks for the pop menu entries. onSortGang receives the book id, onOptMode and
     * onShowDetails receive the box itself, and the rest receive the row id.
     */
    public interface OnOptListener {

        public void onRenameGang(long id);

        public void onSortGang(long id);

        public void onFloatingGang(long id);

        public void onMoveTo(long id);

        public void onOptMode(WriteChapterBox writeChapterBox);

        public void onShowDetails(WriteChapterBox writeChapterBox);

        public void onDeleteGang(long id);
    }

    public long getChosenCount() { // 批量操作模式下
        // Counts chosen rows over the whole data list. It gives the same number as
        // getChosenChapter().size() without building a list.
        long sum = 0;
        for (WriteChapterBox writeChapterBox : getData()) {
            if (writeChapterBox.isChosen()) {
                sum++;
            }
        }
        return sum;
    }
}
