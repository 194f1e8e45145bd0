/*
 * Arranges its visible children in a grid of equal-width columns, filled left to right and row by
 * row; children marked GONE take no cell. onMeasure gives each child one column's width and sums
 * the tallest child of each row into the height. onLayout repeats the same row breaks so positions
 * match those sizes. Children must carry MarginLayoutParams, which the layout-params overrides
 * supply.
 */
package online.quavazo.fishwriter.module.count.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按固定列数排列子视图的容器，平板默认两列，手机默认一列
 */
public class GridLayoutContainer extends ViewGroup {

    /**
     * Both constructors replace this at once: 2 on screens in the large or xlarge size class, 1
     * otherwise.
     */
    public int columnCount = 2;

    public GridLayoutContainer(Context context) {
        super(context);
        columnCount = isPad() ? 2 : 1;
    }

    public GridLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnCount = isPad() ? 2 : 1;
    }

    public boolean isPad() {
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void setColumnCount(int columnCount) {
        // Zero or negative input becomes 1, so this setter never leaves a zero divisor for the
        // column-width division in onMeasure and onLayout.
        this.columnCount = columnCount >= 1 ? columnCount : 1;
        requestLayout();
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * onMeasure and onLayout cast each child's params to MarginLayoutParams, so these overrides
     * give every added child that type.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int elementWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 1000 px wide with 20 px padding per side and 2 columns gives (1000 - 40) / 2 =
        // 480 px per column, remainder dropped.
        elementWidth = (elementWidth - getPaddingLeft() - getPaddingRight()) / columnCount;

        int rowHeight = 0;
        int totalHeight = 0;
        int tempColumns = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                // measureChildWithMargins takes off the padding and margins itself, so add the
                // padding back here.
                final int widthSpec = MeasureSpec.makeMeasureSpec(elementWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
                // A height spec of 0 is mode UNSPECIFIED, so each child chooses its own height;
                // its width comes out as the column width minus its horizontal margins.
                measureChildWithMargins(view, widthSpec, 0, 0, 0);
                // A row is as tall as its tallest child with margins: heights 100 and 140 with 8
                // px top and bottom margins give a 156 px row.
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
                tempColumns += 1;
                if (tempColumns == columnCount) {
                    totalHeight += rowHeight;
                    rowHeight = 0;
                    tempColumns = 0;
                }
            }
        }
        // Counts a last row left short, e.g. three visible children in two columns.
        if (tempColumns != 0) {
            totalHeight += rowHeight;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int rowWidth = getPaddingLeft();
        int rowHeight = 0;
        int rowTop = getPaddingTop();
        int columnIndex = 0;
        int elementWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                // The left edge is paddingLeft plus column index times column width, plus the
                // child's own left margin.
                final int left = rowWidth + layoutParams.leftMargin;
                final int top = rowTop + layoutParams.topMargin;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
                columnIndex += 1;
                if (columnIndex == columnCount) {
                    rowWidth = getPaddingLeft();
                    rowTop += rowHeight;
                    rowHeight = 0;
                    columnIndex = 0;
                } else {
                    rowWidth += elementWidth;
                }
            }
        }
    }

}
