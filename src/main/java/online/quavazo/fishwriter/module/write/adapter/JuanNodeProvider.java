/*
 * Binds one juan row of the outline list, registered by WriteMenuRvAdapter under view type 0 and
 * reading its flags, light color and listener from that adapter. When the adapter hides juans, the
 * row is collapsed to zero height rather than removed, so its chapters still appear in the list.
 * Each bind also rebuilds a long-press menu that forwards the juan, or its id, to the adapter's
 * OnOptListener, with fewer entries in dialog mode.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;

public class JuanNodeProvider extends BaseNodeProvider {

    /**
     * Must match the value WriteMenuRvAdapter.getItemType returns for WriteJuanBox nodes.
     */
    public static final int ITEM_TYPE_JUAN = 0;

    private final WriteMenuRvAdapter adapter;

    public JuanNodeProvider(WriteMenuRvAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType() {
        return ITEM_TYPE_JUAN;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rv_item_juan;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
        final WriteJuanBox json = (WriteJuanBox) data;

        // Hidden juans get height 0 and top margin 0; otherwise the height is scaled from 130 and
        // the top margin from 2. The margin is set only when the params support margins, since a
        // plain LayoutParams has none.
        View clJuanRoot = helper.getView(R.id.cl_juan_root);
        if (clJuanRoot != null) {
            final ViewGroup.LayoutParams lpJuan = clJuanRoot.getLayoutParams();
            lpJuan.height = adapter.mHideJuan ? 0 : SimpleUtil.getScaledValue(130);
            if (lpJuan instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lpJuan).setMargins(0, adapter.mHideJuan ? 0 : SimpleUtil.getScaledValue(2), 0, 0);
            }
            clJuanRoot.setLayoutParams(lpJuan);
        }

        // The arrow follows the node's expanded state, and the count gets a suffix, so 12 chapters
        // show as "12章".
        helper.setText(R.id.tv_name, json.getName())
                .setGone(R.id.iv_opt, !adapter.mMultiMode)
                .setImageResource(R.id.iv_chosen, json.isChosen() ? R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24)
                .setIconColor(R.id.iv_chosen, adapter.mLightColor)
                .setGone(R.id.iv_chosen, adapter.mMultiMode)
                .setText(R.id.tv_chapter_qty, json.getChapterCount() + "章")
                .setImageResource(R.id.iv_expand, json.isExpanded() ? R.drawable.ic_baseline_keyboard_arrow_down_24 : R.drawable.ic_baseline_keyboard_arrow_right_24);

        // Outside dialog mode the menu has nine entries: new chapter, rename, sort, move to
        // another work, the two number resets, details, export and delete. In dialog mode only new
        // chapter, rename, details and delete remain.
        final List<XPopDataEntity> data2 = new ArrayList<>();
        data2.add(new XPopDataEntity("新建章节", v -> {
            // The listener is looked up at tap time, so it may be set after the row is bound.
            if (adapter.mOnOptListener != null) {
                adapter.mOnOptListener.onNewChapter(json.getId());
            }
        }));
        data2.add(new XPopDataEntity("重命名", v -> {
            if (adapter.mOnOptListener != null) {
                adapter.mOnOptListener.onRenameJuan(json.getId());
            }
        }));

        if (!adapter.mIsDialog) {
            data2.add(new XPopDataEntity("排序", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onSortJuan();
                }
            }));
            data2.add(new XPopDataEntity("移动到作品", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onMoveJuanTo(json);
                }
            }));
            // Both reset entries call the same method; the flag is false for the numeric entry and
            // true for the Chinese one.
            data2.add(new XPopDataEntity("重置章节序号(数字)", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onResetChapterNumber(json, false);
                }
            }));
            data2.add(new XPopDataEntity("重置章节序号(中文)", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onResetChapterNumber(json, true);
                }
            }));
        }
        data2.add(new XPopDataEntity("详细信息", v -> {
            if (adapter.mOnOptListener != null) {
                adapter.mOnOptListener.onShowJuanDetails(json);
            }
        }));
        if (!adapter.mIsDialog) {
            data2.add(new XPopDataEntity("导出分卷", v -> {
                if (adapter.mOnOptListener != null) {
                    adapter.mOnOptListener.onExportJuan(json);
                }
            }));
        }
        data2.add(new XPopDataEntity("删除分卷", v -> {
            if (adapter.mOnOptListener != null) {
                adapter.mOnOptListener.onDeleteJuan(json.getId());
            }
        }));
        PopUtil.bindLongClickPop(helper.itemView, data2);
    }
}
