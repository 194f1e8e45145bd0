/*
 * Shows WriteBookBox entries, books or folders, in a grid with search highlighting, a pinned
 * marker, cover images and a batch mode with checkboxes. Each bind builds the long-press menu for
 * that entry, and menu actions call OnOptListener only when one is set at click time. Choose state
 * lives on each box, so getChosenData and getChosenCount scan the current data.
 */
package online.quavazo.fishwriter.module.write.adapter;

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
import online.quavazo.fishwriter.util.MyPicUtil;
import online.quavazo.fishwriter.util.SearchUtil;

public class WriteBookListGridAdapter extends RvQuickAdapter<WriteBookBox> {
    /**
     * Used only to hide the options icon together with batch mode; setting it does not rebind
     * rows.
     */
    public boolean isChosenMode = false;
    /**
     * Changed through setBatchMode, which rebinds rows so checkboxes and the options icon switch
     * together.
     */
    public boolean mBatchMode;

    public String searchWord;
    /**
     * Adds the batch-operation entry to each long-press menu; it applies only to rows bound after
     * it is set.
     */
    public boolean fromMyBook;
    public WriteBookListGridAdapter(List<WriteBookBox> data, String searchWord) {
        super(R.layout.item_write_grid, data);
        this.searchWord = searchWord;
    }

    public WriteBookListGridAdapter(List<WriteBookBox> data) {
        super(R.layout.item_write_grid, data);
    }

    public void setChosenMode(boolean chosenMode) {
        isChosenMode = chosenMode;
    }

    /**
     * Returns a new list of the chosen entries in list order; it is empty when none are chosen.
     */
    public List<WriteBookBox> getChosenData() {
        List<WriteBookBox> books = new ArrayList<>();
        for (WriteBookBox datum : getData()) {
            if (datum.isChosen()) {
                books.add(datum);
            }
        }
        return books;
    }

    @Override
    public int[] getNestViewIds() {
        // The options icon is the only nested view id.
        return new int[]{
                R.id.iv_opt
        };
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scales each newly created row view once, at creation rather than on every bind.
        SimpleUtil.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    @Override
    public void convert(BaseViewHolder holder, WriteBookBox item) {
        holder.setGone(R.id.view_top, item.isTop())
                .setGone(R.id.iv_opt, !isChosenMode && !mBatchMode)
                .setVisible(R.id.iv_pic, !item.isType())
                .setGone(R.id.cb_choose, mBatchMode)
                .setChecked(R.id.cb_choose, item.isChosen())
                .setGone(R.id.ll_book_type, item.isType())
                .setGone(R.id.shadow_view, !item.isType())
                .setText(R.id.tv_book_qty, item.getChildBookCount() + "本")
                .setText(R.id.tv_author, (StrUtil.isEmpty(item.getAuthor()) ? "未知" : item.getAuthor()) + " 著");
        // The name is given to SearchUtil with the current search word, so setSearchWord shows
        // only on later binds.
        SearchUtil.setSearchContentTextColor(holder.getView(R.id.tv_name), searchWord, item.getName());
        // Labels the options icon for accessibility with the entry name and a menu suffix.
        holder.getViewNonNull(R.id.iv_opt).setContentDescription(item.getName()+"的更多菜单");


        // Menu order: edit, move, sort, pin, then batch when fromMyBook, export for non-folders,
        // then details and delete. Example: a book in the my-book list gets all eight entries.
        List<XPopDataEntity> entities = new ArrayList<>();
        String edit = getContext().getResources().getString(R.string.edit);
        XPopDataEntity.OnClick e1 = s -> {
            if (mOnOptListener != null) {
                // Each action reads mOnOptListener when tapped, so a listener set after binding
                // still receives it.
                mOnOptListener.onEdit(item);
            }
        };
        entities.add(new XPopDataEntity(edit, e1));


        String moveTo = getContext().getResources().getString(R.string.move);
        XPopDataEntity.OnClick e2 = s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onMoveTo(item);
            }
        };
        entities.add(new XPopDataEntity(moveTo, e2));


        String sort = getContext().getResources().getString(R.string.sort_1);
        XPopDataEntity.OnClick e3 = s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onSort(item);
            }
        };
        entities.add(new XPopDataEntity(sort, e3));


        // The label toggles between cancel-pin and pin according to the entry's current isTop.
        String topStr = item.isTop() ? getContext().getResources().getString(R.string.cancel_tapping) :  getContext().getResources().getString(R.string.top);
        XPopDataEntity.OnClick e4 = s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onTop(item);
            }
        };
        entities.add(new XPopDataEntity(topStr, e4));


        if (fromMyBook){
            String batchOpt = getContext().getResources().getString(R.string.batch_operation);
            XPopDataEntity.OnClick e5 = s -> {
                if (mOnOptListener != null) {
                    mOnOptListener.onBatchMode(item);
                }
            };
            entities.add(new XPopDataEntity(batchOpt, e5));
        }


        if (!item.isType()){
            String batchOpt = getContext().getResources().getString(R.string.export_ebook);
            XPopDataEntity.OnClick e12 = s -> {
                if (mOnOptListener != null) {
                    mOnOptListener.onExportBook(item);
                }
            };
            entities.add(new XPopDataEntity(batchOpt, e12));
        }


        String details = getContext().getResources().getString(R.string.details);
        XPopDataEntity.OnClick e6 = s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onShowDetails(item);
            }
        };
        entities.add(new XPopDataEntity(details, e6));


        // Folders get an unclassify label instead of delete, but both call onDelete.
        String del = item.isType() ? getContext().getResources().getString(R.string.unclassify) :  getContext().getResources().getString(R.string.delete);
        XPopDataEntity.OnClick e7 = s -> {
            if (mOnOptListener != null) {
                mOnOptListener.onDelete(item);
            }
        };
        entities.add(new XPopDataEntity(del, e7));

        // A fresh entry list is built on every bind, so each menu matches the row's current data.
        PopUtil.bindLongClickPop(holder.itemView, entities);
        ImageView ivPic = holder.getView(R.id.iv_pic);
        // Guards against layouts without the cover view before loading the full cover URL with the
        // value 5.
        if (ivPic != null) {
            //加载图片
            String picUrl = item.getPicUrlFull();
            MyPicUtil.loadBookPic(getContext(), picUrl, ivPic, 5);

        }
    }

    public OnOptListener mOnOptListener;

    public void setFromMyBook(boolean fromMyBook) {
        this.fromMyBook = fromMyBook;
    }

    public boolean isBatchMode() {
        return mBatchMode;
    }

    /**
     * Counts chosen entries in the current data; the result is 0 for empty data.
     */
    public long getChosenCount() {
        List<WriteBookBox> data = getData();
        long count = 0;
        for (WriteBookBox datum : data) {
            if (datum.isChosen()) {
                count++;
            }
        }
        return count;
    }

    public void setBatchMode(boolean batchMode) {
        mBatchMode = batchMode;
        notifyDataSetChanged();
    }

    public void setSearchWord(String searchWord) {
        // Does not rebind rows, so highlights change only when the list is next bound.
        this.searchWord = searchWord;
    }

    public void setOnOptListener(OnOptListener onOptListener) {
        mOnOptListener = onOptListener;
    }

    /**
     * Receives the long-press menu actions, each with the entry that was bound to the row.
     */
    public interface OnOptListener {
        void onEdit(WriteBookBox data);

        void onMoveTo(WriteBookBox data);

        void onTop(WriteBookBox data);

        void onDelete(WriteBookBox data);

        void onSort(WriteBookBox data);

        void onShowDetails(WriteBookBox data);

        void onBatchMode(WriteBookBox data);

        void onExportBook(WriteBookBox data);
    }
}
