/*
 * Asks its adapter for item views and adds them without setting off a further layout pass. It
 * places them in wrapped rows, with a gap of 8 dp both between items and between rows.
 * requestLayout is overridden to set a dirty flag, and the next onMeasure clears it by dropping
 * every child and creating them all again from the adapter. Any layout request, including one
 * passed up from a child, therefore rebuilds the children. onLayout walks the children again and
 * wraps them by the right edge it is given.
 */
package online.quavazo.fishwriter.ui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its items out left to right and starts a new line where the next one does not fit. The
 * items come from a FlowLayoutAdapter and are made again on each layout request, which is how the
 * adapter's notifyChange shows new data.
 */
public class FlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(FlowLayout parent, FlowLayoutAdapter adapter, View view, int position);
    }

    /**
     * This gap in px sits between items on a line and between lines: 8 dp rounded, so 24 px at
     * density 3.
     */
    private final int mSpacing;
    private FlowLayoutAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set by every requestLayout and cleared at the start of fillFromAdapter. While it is true,
     * the next onMeasure rebuilds the children.
     */
    private boolean mDataChanged;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Registers this layout with the adapter, then requests a layout so the children are made from
     * it. With a null adapter, fillFromAdapter returns before removing anything, so the current
     * children stay.
     */
    public void setAdapter(FlowLayoutAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setFlowLayout(this);
        }
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void requestLayout() {
        mDataChanged = true;
        super.requestLayout();
    }

    private void fillFromAdapter() {
        mDataChanged = false;
        if (mAdapter == null) {
            return;
        }
        // removeAllViewsInLayout and addViewInLayout change the children without calling
        // requestLayout, which would otherwise set mDataChanged again in the middle of measuring.
        removeAllViewsInLayout();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // This is a final copy of i for the lambda. The listener field is read at click time,
            // so a listener set after the items were made still gets clicks.
            final int position = i;
            View child = mAdapter.createView(getContext(), this, i);
            child.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, mAdapter, v, position);
                }
            });
            // Layout params the adapter gave the view are kept; otherwise the view gets
            // wrap_content in both directions.
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillFromAdapter();
        }
        // This is the width left for items inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every item stays on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new line starts when the current line already holds an item and the gap plus this
            // child would pass maxWidth. A child wider than maxWidth on an empty line still goes
            // there alone. Example: maxWidth 300, gap 24, line at 200, child 90 gives 314 > 300,
            // so the height grows by the line's height plus 24.
            if (lineWidth > 0 && !unbounded && lineWidth + mSpacing + w > maxWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The gap is added only between items, never before the first item of a line.
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line's height is added without a gap after it. With no visible children the
        // content height is 0 and only the padding counts.
        height += lineHeight;
        // resolveSize takes the content size when the spec allows it and otherwise the spec size,
        // as with EXACTLY or a smaller AT_MOST.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge of the content in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x stays at the left padding for the first item of a line, so such an item is never
            // pushed down by itself.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // After each child, x already includes the gap before the next one.
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
