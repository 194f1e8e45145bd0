/*
 * Binds one chapter row of the outline list, reading display flags, colors and the listener
 * straight from the owning WriteMenuRvAdapter, which registers this provider under view type 1.
 * Each bind sets the row's indent, name, count and checkbox, then rebuilds a long-press menu. The
 * menu entries depend on dialog mode, juan hiding, the chapter sort type setting and whether the
 * chapter is opened. Every entry only forwards the chapter's ids, or the chapter itself, to the
 * adapter's OnOptListener.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class ChapterNodeProvider extends BaseNodeProvider {

    /**
     * Must match the value WriteMenuRvAdapter.getItemType returns for every node that is not a
     * WriteJuanBox.
     */
    public static final int ITEM_TYPE_CHAPTER = 1;

    private final WriteMenuRvAdapter adapter;

    public ChapterNodeProvider(WriteMenuRvAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType() {
        return ITEM_TYPE_CHAPTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rv_item_chapter;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
        // The cast relies on getItemType routing only non-juan nodes to this provider.
        final WriteChapterBox json = (WriteChapterBox) data;

        View ivJuan = helper.getView(R.id.iv_juan);
        if (ivJuan != null) {
            // The cast requires the icon's parent to be a ConstraintLayout. The indent is scaled
            // from 50 when juans are hidden and from 70 * 2 = 140 otherwise, so chapters sit
            // further in under a visible juan header.
            ViewGroup.MarginLayoutParams lpJuan = (ConstraintLayout.LayoutParams) ivJuan.getLayoutParams();
            lpJuan.leftMargin = SimpleUtil.getScaledValue(adapter.mHideJuan ? 50 : 70 * 2);
            ivJuan.setLayoutParams(lpJuan);
        }

        // An opened chapter is drawn in the adapter's light color, and others use the theme's
        // setting_item_text_color attribute. The count shows character count when mCharCount is
        // set and text count otherwise, so a count of 3000 becomes "3000字".
        final boolean opened = json.isOpened();
        helper.setText(R.id.tv_name, json.getName())
                .setTextColor(R.id.tv_name, opened ? adapter.mLightColor : ThemeUtil.getAttrTextColor(getContext(), R.attr.setting_item_text_color))
                .setTextColor(R.id.tv_char_qty, opened ? adapter.mLightColor : ThemeUtil.getAttrTextColor(getContext(), R.attr.setting_item_text_color))
                .setImageResource(R.id.iv_chosen, json.isChosen() ? R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24)
                .setIconColor(R.id.iv_chosen, adapter.mLightColor)
                .setGone(R.id.iv_opt, !adapter.mMultiMode)
                .setGone(R.id.iv_chosen, adapter.mMultiMode)
                .setText(R.id.tv_char_qty, (adapter.mCharCount ? json.getCharCount() : json.getTextCount()) + "字");

        // The list is rebuilt on every bind, so changes to dialog mode or the sort type setting
        // apply at the next bind, and list order is menu order. In dialog mode, with sort type 0
        // and an unopened chapter, it holds five entries: insert above, insert below, floating
        // window, details and delete.
        final List<XPopDataEntity> data2 = new ArrayList<>();
        if (!adapter.mIsDialog) {
            data2.add(new XPopDataEntity("重命名", v -> {
                // The listener is checked when the entry is tapped, not at bind time, so a
                // listener set after binding still receives the call.
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onRenameChapter(json.getId());
                }
            }));
        }
        // Sorting and inserting next to this chapter are offered only while the chapter sort type
        // setting is 0.
        if (!adapter.mIsDialog && WriteSpUtil.getChapterSortType() == 0) {
            data2.add(new XPopDataEntity("排序", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onSortChapter(json.getJuanId());
                }
            }));
        }
        if (WriteSpUtil.getChapterSortType() == 0) {
            data2.add(new XPopDataEntity("新建章到上方", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onAddChapterUp(json);
                }
            }));
            data2.add(new XPopDataEntity("新建章到下方", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onAddChapterDown(json);
                }
            }));
        }
        // Moving to another juan is left out while juans are hidden.
        if (!adapter.mIsDialog && !adapter.mHideJuan) {
            data2.add(new XPopDataEntity("移动到分卷", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onMoveChapterTo(json.getBookId(), json.getJuanId(), json.getId());
                }
            }));
        }

        if (adapter.mIsDialog && !opened) {
            data2.add(new XPopDataEntity("悬浮窗显示", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onFloatingChapter(json.getId());
                }
            }));
        }

        if (!adapter.mIsDialog) {
            data2.add(new XPopDataEntity("批量操作", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onMultiMode();
                }
            }));
        }
        data2.add(new XPopDataEntity("详细信息", v -> {
            if (adapter.mOnOptListener != null) {
                adapter.mOnOptListener.onShowChapterDetails(json);
            }
        }));
        data2.add(new XPopDataEntity("删除章节", v -> {
            if (adapter.mOnOptListener != null) {
                adapter.mOnOptListener.onDeleteChapter(json.getId());
            }
        }));
        // PopUtil attaches the finished list to the whole row as its long-press popup.
        PopUtil.bindLongClickPop(helper.itemView, data2);
    }
}
