/*
 * Binds notes into a list. Each row shows the content with the search word highlighted, a pin
 * marker and a book-name label whose flags come from the note and the search word. Done notes get
 * a strike-through. The background is tinted from the note's own color string. Each bind builds a
 * seven-entry long-press menu whose labels follow the note's pin and done state. Every entry hands
 * the bound note to the OnNoteMenuClickListener, if one is set.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.util.SearchUtil;
import online.quavazo.fishwriter.util.ShapeUtil;

/**
 * desc: 笔记Adapter
 */
public class NoteRvAdapter extends RvQuickAdapter<NoteBox> {
    /**
     * Used for highlighting and also feeds the book-name label's flag. An empty word makes that
     * flag false.
     */
    public String searchWord;

    /**
     * Read when a menu entry is clicked, not when the row is bound, so a listener set later still
     * gets clicks. While it is null, clicks do nothing.
     */
    public OnNoteMenuClickListener mOnNoteMenuClickListener;

    public NoteRvAdapter() {
        super(R.layout.rv_item_notes);
    }


    public void setOnNoteMenuClickListener(OnNoteMenuClickListener onNoteMenuClickListener) {
        this.mOnNoteMenuClickListener = onNoteMenuClickListener;
    }


    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    public void convert(BaseViewHolder helper, NoteBox item) {
        helper.setGone(R.id.iv_top, item.getIsTop() == 1);
        View clNote = helper.getViewNonNull(R.id.cl_note);
        TextView tvContent = (TextView) helper.getViewNonNull(R.id.tv_content);
        String bookName = item.getBookName();
        // The flag is true only when both the search word and the book name are non-empty.
        helper.setGone(R.id.tv_book_name, !(StrUtil.isEmpty(searchWord) || StrUtil.isEmpty(bookName)));
        // The text is written whatever the flag. With a book named "A" the label reads "《A》".
        helper.setText(R.id.tv_book_name, "《" + bookName + "》");

        SearchUtil.setSearchContentTextColor(tvContent, searchWord, item.getContent());

        // The base color and strike-through are set after highlighting. Both branches must run on
        // every bind because recycled rows keep the paint flags of the note they showed before.
        if (item.getIsDone() == 1) {
            tvContent.setTextColor(getContext().getResources().getColor(R.color.colorText50));
            // setFlags replaces every paint flag, leaving only anti-aliasing and strike-through.
            tvContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvContent.setTextColor(getContext().getResources().getColor(R.color.colorText));
            // Clears just the strike-through bit and keeps the other flags.
            tvContent.getPaint().setFlags(tvContent.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // getBgColor must be a string Color.parseColor accepts, such as "#RRGGBB", or the call
        // throws. The parsed color is applied at 45% alpha.
        ShapeUtil.setShapeBackground(clNote,
                ColorUtil.setColorAlpha(Color.parseColor(item.getBgColor()), 0.45f),
                12,
                1,
                getContext().getResources().getColor(R.color.colorText10));

        // Rebuilt on every bind so the labels and the captured item match the note now in this
        // row.
        List<XPopDataEntity> list = new ArrayList<>();
        list.add(new XPopDataEntity("预览", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onPreview(item);
                }
            }
        }));

        list.add(new XPopDataEntity("复制", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onCopy(item);
                }
            }
        }));

        // The label toggles: a pinned note (isTop 1) offers unpinning, any other offers pinning.
        list.add(new XPopDataEntity(item.getIsTop() == 1 ? "取消置顶" : "置顶", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onTop(item);
                }
            }
        }));

        list.add(new XPopDataEntity("关联作品", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onMoveToBook(item);
                }
            }
        }));


        // Done notes (isDone 1) offer marking as unfinished, others marking as finished.
        list.add(new XPopDataEntity(item.getIsDone() == 1 ? "标记为未完成" : "标记为已完成", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onDoneOrNot(item);
                }
            }
        }));

        list.add(new XPopDataEntity("详细信息", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onDetails(item);
                }
            }
        }));

        list.add(new XPopDataEntity("删除", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                if (mOnNoteMenuClickListener != null) {
                    mOnNoteMenuClickListener.onDelete(item);
                }
            }
        }));

        // The menu is attached to the whole row view.
        PopUtil.bindLongClickPop(helper.itemView, list);

    }

    /**
     * Each callback receives the note of the row whose menu was used.
     */
    public interface OnNoteMenuClickListener {
        void onCopy(NoteBox item);

        void onDetails(NoteBox item);

        void onMoveToBook(NoteBox item);

        void onDelete(NoteBox item);

        void onDoneOrNot(NoteBox item);

        void onTop(NoteBox item);

        void onPreview(NoteBox item);
    }
}
