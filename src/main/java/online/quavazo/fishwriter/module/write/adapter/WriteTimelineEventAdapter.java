/*
 * Lays out timeline events on both sides of a central line. Each row carries a left and a right
 * copy of every view and shows one side by the item's isRight flag. Drag handles and remark line
 * limits come from WriteSpUtil at construction and can be changed later through setters that
 * redraw every row. Line segments above and below each event are toggled for the first and last
 * events and for events with an address.
 */
package online.quavazo.fishwriter.module.write.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.adapter.BaseItemDraggableAdapter;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;

public class WriteTimelineEventAdapter extends BaseItemDraggableAdapter {

    public boolean mDragEnable = false;
    public int mMaxContentLines = 0;

    public WriteTimelineEventAdapter() {
        super(R.layout.rv_item_timeline_event);

        // Initial values come from saved settings; the setters below change only the in-memory
        // fields.
        mDragEnable = WriteSpUtil.getTimelineDragEnable();
        mMaxContentLines = WriteSpUtil.getTimelineMaxContentLines();
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    public void setDragEnable(boolean dragEnable) {
        mDragEnable = dragEnable;
        notifyDataSetChanged();
    }

    public void setMaxContentLines(int maxContentLines) {
        mMaxContentLines = maxContentLines;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, Object data) {
        final TimeLineEventBox item = (TimeLineEventBox) data;
        // Only the value 1 counts as right; any other value is treated as left.
        boolean isRight = item.getIsRight() == 1;
        // Positions are compared as if one row sits before the data. The first event is at layout
        // position 1 and the last at getData().size(), so with 5 events the last is at position 5.
        boolean isFirst = helper.getLayoutPosition() == 1;
        boolean isLast = helper.getLayoutPosition() == getData().size();
        boolean showAddress = !StrUtil.isEmpty(item.getAddress());

        CustomFontTextView tvEventLeft = helper.getViewNonNull(R.id.tv_event_left);
        CustomFontTextView tvEventRight = helper.getViewNonNull(R.id.tv_event_right);
        CustomFontTextView tvRemarkLeft = helper.getViewNonNull(R.id.tv_remark_left);
        CustomFontTextView tvRemarkRight = helper.getViewNonNull(R.id.tv_remark_right);
        CustomFontTextView tvTimeLeft = helper.getViewNonNull(R.id.tv_time_left);
        CustomFontTextView tvTimeRight = helper.getViewNonNull(R.id.tv_time_right);
        tvEventLeft.setFakeBold(true);
        tvEventRight.setFakeBold(true);
        tvTimeLeft.setFakeBold(true);
        tvTimeRight.setFakeBold(true);

        // Each drag handle is toggled by mDragEnable together with the side, so the two handles
        // take opposite states while drag is enabled.
        helper.setGone(R.id.iv_drag_left, mDragEnable && isRight);
        helper.setGone(R.id.iv_drag_right, mDragEnable && !isRight);

        helper.setGone(R.id.line_bottom_left, !isLast);
        helper.setGone(R.id.line_bottom_right, !isLast);
        helper.setGone(R.id.line_top_left, !isFirst || showAddress);
        helper.setGone(R.id.line_top_right, !isFirst || showAddress);

        helper.setGone(R.id.cl_left, !isRight);
        helper.setGone(R.id.cl_right, isRight);

        // Both copies are filled on every bind, so a reused row that switches sides never keeps
        // stale text in the other copy.
        helper.setText(R.id.tv_time_left, item.getShowTime());
        helper.setText(R.id.tv_time_right, item.getShowTime());

        helper.setText(R.id.tv_event_left, item.getEvents());
        helper.setText(R.id.tv_event_right, item.getEvents());

        helper.setText(R.id.tv_remark_left, item.getRemark());
        helper.setText(R.id.tv_remark_right, item.getRemark());

        helper.setGone(R.id.tv_remark_left, !StrUtil.isEmpty(item.getRemark()));
        helper.setGone(R.id.tv_remark_right, !StrUtil.isEmpty(item.getRemark()));

        helper.setGone(R.id.tv_address_left, showAddress);
        helper.setGone(R.id.tv_address_right, showAddress);
        helper.setText(R.id.tv_address_left, item.getAddress());
        helper.setText(R.id.tv_address_right, item.getAddress());

        // A positive limit, such as 3, cuts each remark at 3 lines with a trailing ellipsis. A
        // limit of 0 or less lifts the cap by setting Integer.MAX_VALUE.
        if (mMaxContentLines > 0) {
            tvRemarkLeft.setMaxLines(mMaxContentLines);
            tvRemarkLeft.setEllipsize(TextUtils.TruncateAt.END);
            tvRemarkRight.setMaxLines(mMaxContentLines);
            tvRemarkRight.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tvRemarkLeft.setMaxLines(Integer.MAX_VALUE);
            tvRemarkRight.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public void setList(List list) {
        // Passes straight to the base class, without the exception guard the other timeline
        // adapters use.
        super.setList(list);
    }
}
