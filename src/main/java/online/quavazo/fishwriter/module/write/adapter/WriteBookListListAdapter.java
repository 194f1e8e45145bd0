/*
 * Binds book and folder entries into list rows. One item layout holds both a book sub-layout and a
 * folder sub-layout, and isType() picks which one each item shows. Batch mode is adapter-wide
 * state that convert reads, so toggling it rebinds every row. Chosen flags live on the items
 * themselves and are gathered by scanning getData(). Each bind rebuilds a long-press menu whose
 * entries pass the bound item to the shared OnOptListener, looked up at click time.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.util.MyPicUtil;
import online.quavazo.fishwriter.util.ShapeUtil;

public class WriteBookListListAdapter extends RvQuickAdapter<WriteBookBox> {


    /**
     * Read by convert on each bind; change it through setBatchMode so visible rows refresh.
     */
    public boolean mBatchMode;
    /**
     * May stay null; every menu action checks it when tapped, so it can be set after rows are
     * bound.
     */
    public WriteBookListGridAdapter.OnOptListener mOnOptListener;

    @Override
    public int[] getNestViewIds() {
        // Ids of the option icon in each of the two sub-layouts, handed to the base adapter.
        return new int[]{R.id.iv_opt_type, R.id.iv_opt};
    }

    public void setBatchMode(boolean batchMode) {
        mBatchMode = batchMode;
        // convert reads mBatchMode, so without a full refresh the rows already on screen keep
        // their old checkbox and icon state.
        notifyDataSetChanged();
    }

    public long getChosenCount() {
        // Counts items whose isChosen() is true in one pass; an empty list gives 0.
        long count = 0;
        for (WriteBookBox item : getData()) {
            if (item.isChosen()) {
                count++;
            }
        }
        return count;
    }

    public List<WriteBookBox> getChosenData() {
        // New list in adapter order; it is empty rather than null when nothing is chosen.
        List<WriteBookBox> chosenData = new ArrayList<>();
        for (WriteBookBox item : getData()) {
            if (item.isChosen()) {
                chosenData.add(item);
            }
        }
        return chosenData;
    }

    public boolean isBatchMode() {
        return mBatchMode;
    }

    public void setOnOptListener(WriteBookListGridAdapter.OnOptListener onOptListener) {
        mOnOptListener = onOptListener;
    }

    public WriteBookListListAdapter(List<WriteBookBox> data) {
        super(R.layout.item_write_list, data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling runs once per created holder rather than on each bind, since holders are reused.
        SimpleUtil.scaleView(viewHolder.itemView);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder helper, WriteBookBox item) {
        // Each folder/book pair of views gets the same flags, and the checkboxes and option icons
        // take opposite batch flags, so only one of each pair shows. The author falls back to a
        // fixed placeholder when empty. A juan count of 2 and a chapter count of 15 give "2卷 15章 "
        // followed by WriteTextCountUtil's count.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_name_type, item.getName())
                .setGone(R.id.ll_book_type, item.isType())
                .setGone(R.id.cb_choose_type, mBatchMode)
                .setGone(R.id.cb_choose, mBatchMode)
                .setGone(R.id.iv_opt, !mBatchMode)
                .setGone(R.id.iv_opt_type, !mBatchMode)
                .setChecked(R.id.cb_choose, item.isChosen())
                .setChecked(R.id.cb_choose_type, item.isChosen())
                .setGone(R.id.ll_book, !item.isType())
                .setText(R.id.tv_author, (StrUtil.isEmpty(item.getAuthor()) ? "未知" : item.getAuthor()) + " 著")
                .setGone(R.id.view_top_type, item.isTop())
                .setGone(R.id.view_top, item.isTop())
                .setText(R.id.tv_char_qty, item.getJuanCount() + "卷 " + item.getChapterCount() + "章 " + WriteTextCountUtil.getCount(item));
        View view = helper.getViewNonNull(R.id.ll_book_list_root);
        // Binding position 1 gets rounded top corners and position getDefItemCount() gets rounded
        // bottom ones; with 5 items, positions 1 and 5 are rounded and 2 to 4 are square.
        if (helper.getBindingAdapterPosition() == 1) {
            ShapeUtil.setShapeBackgroundTopRadius(view, getContext().getResources().getColor(R.color.colorPureBg), 16, 0, 0);
        } else if (helper.getBindingAdapterPosition() == getDefItemCount()) {
            ShapeUtil.setShapeBackgroundBottomRadius(view, getContext().getResources().getColor(R.color.colorPureBg), 16, 0, 0);
        } else {
            ShapeUtil.setShapeBackground(view, getContext().getResources().getColor(R.color.colorPureBg), 0, 0, 0);
        }

        // Accessibility labels include the item name so screen readers can tell each row's menu
        // button apart.
        helper.getViewNonNull(R.id.iv_opt_type).setContentDescription(item.getName() + "的更多菜单");
        helper.getViewNonNull(R.id.iv_opt).setContentDescription(item.getName() + "的更多菜单");
        // Menu order is fixed: edit, move, sort, pin toggle, batch, details, then delete or
        // unclassify. The list is rebuilt on each bind, so the pin and delete labels follow the
        // item's current isTop() and isType().
        List<XPopDataEntity> dataEntities = new ArrayList<>();
        dataEntities.add(new XPopDataEntity(getContext().getResources().getString(R.string.edit), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onEdit(item);
            }
        }));

        dataEntities.add(new XPopDataEntity(getContext().getResources().getString(R.string.move), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onMoveTo(item);
            }
        }));

        dataEntities.add(new XPopDataEntity(getContext().getResources().getString(R.string.sort_1), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onSort(item);
            }
        }));

        // The label switches to the cancel wording when the item is already on top; both labels
        // call onTop, so the listener decides the toggle.
        dataEntities.add(new XPopDataEntity(item.isTop() ? getContext().getResources().getString(R.string.cancel_tapping) : getContext().getResources().getString(R.string.top), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onTop(item);
            }
        }));

        dataEntities.add(new XPopDataEntity(getContext().getResources().getString(R.string.batch_operation), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onBatchMode(item);
            }
        }));

        dataEntities.add(new XPopDataEntity(getContext().getResources().getString(R.string.details), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onShowDetails(item);
            }
        }));

        // Folder items get unclassify instead of delete, but both labels route to onDelete.
        dataEntities.add(new XPopDataEntity(item.isType() ? getContext().getResources().getString(R.string.unclassify) : getContext().getResources().getString(R.string.delete), s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onDelete(item);
            }
        }));

        // The lambdas captured this bind's item, so the menu acts on whatever item this row
        // currently shows.
        PopUtil.bindLongClickPop(helper.itemView, dataEntities);

        ImageView ivPic = helper.getView(R.id.iv_pic);
        // The cover is loaded only when the iv_pic view is found; the value 4 is passed through to
        // MyPicUtil.
        if (ivPic != null) {
            String picUrl = item.getPicUrlFull();
            MyPicUtil.loadBookPic(getContext(), picUrl, ivPic, 4);
        }
    }

}
