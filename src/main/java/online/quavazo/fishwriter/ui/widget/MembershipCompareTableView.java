/*
 * Draws a grid of strings as a bordered table with one optional highlighted column, and exposes
 * the whole grid to accessibility services as a single spoken description. setData stores the rows
 * and a column index, then asks for a new measure and draw. onMeasure wraps each cell's text in a
 * StaticLayout at the column's inner width and records each row's tallest cell in rowHeights.
 * onDraw reads those heights back to place the text, grid lines and highlight, so it depends on a
 * measure pass having run after the latest data change. Column count comes from the first row, and
 * all columns share the view width equally.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.MyApp;

public class MembershipCompareTableView extends View {

    /**
     * Rows of cell strings. Row 0 is drawn bold as a header. Every row needs at least as many
     * cells as row 0, because measuring, drawing and accessibility all index cells by the first
     * row's size.
     */
    public List<List<String>> data;
    /**
     * -1, or any index outside 0..columnCount-1, means no column is highlighted; onDraw performs
     * the range check.
     */
    public int highlightColumn = -1;
    /**
     * Shared by onMeasure and onDraw; onDraw resets its color and fake-bold flag for each cell
     * before building that cell's layout.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 高亮边框画笔
    public final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 外层边框画笔
    // 圆角半径
    public float outerRadius = 16;

    // 可配置的颜色属性
    public int highlightTextColor = Color.parseColor("#FF6F00"); // 橙色
    public int highlightBackgroundColor = Color.parseColor("#FFF8E1"); // 浅黄色
    public int highlightBorderColor = Color.parseColor("#FFC107"); // 高亮边框颜色
    public int outerBorderColor = Color.parseColor("#CCCCCC"); // 外层边框颜色
    public int innerBorderColor = Color.parseColor("#DDDDDD"); // 内层分割线颜色
    /**
     * Applied to textPaint in init and again for every non-highlighted cell in onDraw, so the
     * setter only needs to invalidate.
     */
    public int normalTextColor = Color.BLACK;

    // 内边距
    public float paddingVertical = 25;
    /**
     * Subtracted twice from the column width to get each cell's wrap width, and used as the text's
     * left offset inside the cell.
     */
    public float paddingHorizontal = 16;

    // 每行的高度
    public List<Float> rowHeights = new ArrayList<>();

    public MembershipCompareTableView(Context context) {
        super(context);
        init();
    }

    public MembershipCompareTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Copies the color fields into the paints once. The border and background setters below keep
     * field and paint in step, while the two text colors are read at draw time instead.
     */
    public final void init() {
        textPaint.setTextSize(SimpleUtil.getScaledValue(38));
        textPaint.setColor(normalTextColor);
        textPaint.setTypeface(MyApp.getFont());

        // Inner grid lines are 2 px wide, the same as the outer rounded border.
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(innerBorderColor);

        highlightPaint.setColor(highlightBackgroundColor);

        // 高亮边框画笔
        highlightBorderPaint.setStyle(Paint.Style.STROKE);
        highlightBorderPaint.setStrokeWidth(4); // 边框更粗一些
        highlightBorderPaint.setColor(highlightBorderColor);
        highlightBorderPaint.setAntiAlias(true);

        // 外层边框画笔
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(2);
        outerPaint.setColor(outerBorderColor);
        outerPaint.setAntiAlias(true);
    }

    /**
     * The list is kept by reference, not copied. requestLayout is needed because row heights
     * depend on the text; invalidate alone would draw with stale rowHeights.
     */
    public void setData(List<List<String>> data, int highlightColumn) {
        this.data = data;
        this.highlightColumn = highlightColumn;
        requestLayout();
        invalidate();
    }

    // 提供设置颜色的公共方法
    public void setHighlightTextColor(int highlightTextColor) {
        // Only invalidates: onDraw applies the text color per cell, so no paint needs updating
        // here.
        this.highlightTextColor = highlightTextColor;
        invalidate();
    }

    public void setHighlightBackgroundColor(int highlightBackgroundColor) {
        // The background paint is updated here because, unlike the text colors, it is not re-read
        // in onDraw.
        this.highlightBackgroundColor = highlightBackgroundColor;
        highlightPaint.setColor(highlightBackgroundColor);
        invalidate();
    }

    /**
     * 设置高亮边框颜色
     */
    public void setHighlightBorderColor(int highlightBorderColor) {
        this.highlightBorderColor = highlightBorderColor;
        highlightBorderPaint.setColor(highlightBorderColor);
        invalidate();
    }

    public void setOuterBorderColor(int outerBorderColor) {
        this.outerBorderColor = outerBorderColor;
        outerPaint.setColor(outerBorderColor);
        invalidate();
    }

    public void setInnerBorderColor(int innerBorderColor) {
        this.innerBorderColor = innerBorderColor;
        borderPaint.setColor(innerBorderColor);
        invalidate();
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        invalidate();
    }

    public void setOuterRadius(float radius) {
        this.outerRadius = radius;
        invalidate();
    }

    /**
     * Padding changes every cell height, so rowHeights must be recomputed through a layout pass
     * rather than a plain redraw.
     */
    public void setPaddingVertical(float padding) {
        this.paddingVertical = padding;
        requestLayout();
    }

    public void setPaddingHorizontal(float padding) {
        this.paddingHorizontal = padding;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no data, default View measurement applies and rowHeights keeps whatever the last
        // measured data left in it.
        if (data == null || data.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int columnCount = data.get(0).size();
        // The spec's size is used whatever its mode, and columns split it equally; for example,
        // 900 px over 3 columns gives 300 px each.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float columnWidth = (float) width / columnCount;

        // Rebuilt on every pass, so its size equals data.size(); onDraw relies on this when it
        // reads one height per row.
        rowHeights.clear();
        float totalHeight = 0;

        for (List<String> row : data) {
            float rowHeight = 0;
            for (int i = 0; i < columnCount; i++) {
                String text = row.get(i);
                // For example, a 300 px column with 16 px horizontal padding wraps its text at 268
                // px.
                int textWidth = (int) (columnWidth - paddingHorizontal * 2);

                StaticLayout staticLayout;
                // The Builder exists from API 23. Older versions use the constructor with the same
                // settings: multiplier 1, extra spacing 0, font padding included.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textWidth)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0, 1)
                            .setIncludePad(true)
                            .build();
                } else {
                    staticLayout = new StaticLayout(
                            text,
                            textPaint,
                            textWidth,
                            Layout.Alignment.ALIGN_CENTER,
                            1f, 0f, true
                    );
                }

                float textHeight = staticLayout.getHeight();
                // For example, text that wraps to 100 px tall plus 25 px padding above and below
                // gives a 150 px cell.
                float cellHeight = textHeight + paddingVertical * 2;

                // The row takes its tallest cell's height. Shorter cells stay at the top of the
                // row, because onDraw places every cell's text paddingVertical below the row top.
                if (cellHeight > rowHeight) {
                    rowHeight = cellHeight;
                }
            }
            rowHeights.add(rowHeight);
        }

        for (float h : rowHeights) {
            totalHeight += h;
        }

        // The height is the sum of row heights, cut to an int, and ignores heightMeasureSpec, so
        // the view always asks for its full content height.
        setMeasuredDimension(width, (int) totalHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn for missing or empty data, not even the outer border.
        if (data == null || data.isEmpty()) {
            return;
        }

        int columnCount = data.get(0).size();
        // Column positions use the laid-out width, whereas text wrapping was computed from the
        // measured spec width.
        float width = getWidth();

        float[] columnStartX = new float[columnCount];
        float columnWidth = width / columnCount;

        for (int i = 0; i < columnCount; i++) {
            columnStartX[i] = i * columnWidth;
        }

        // 绘制外层圆角矩形边框
        float outerLeft = 2;
        // The rectangle is inset 2 px on every side, so the 2 px stroke, centred on its edge,
        // stays inside the view bounds.
        float outerTop = 2;
        float outerRight = getWidth() - 2;
        float outerBottom = getHeight() - 2;

        // The corner radius is applied to both axes.
        canvas.drawRoundRect(outerLeft, outerTop, outerRight, outerBottom, outerRadius, outerRadius, outerPaint);

        // 绘制高亮背景和边框
        if (highlightColumn >= 0 && highlightColumn < columnCount) {
            float highlightStartX = columnStartX[highlightColumn];
            float highlightEndX = highlightStartX + columnWidth;
            float highlightHeight = 0;
            // The highlight spans the summed row heights, the measured content height, rather than
            // getHeight().
            for (float h : rowHeights) {
                highlightHeight += h;
            }

            // 绘制高亮背景（方形）
            canvas.drawRect(highlightStartX, 0, highlightEndX, highlightHeight, highlightPaint);

            // 绘制高亮边框（方形），向内偏移半个画笔宽度
            float borderStrokeWidth = highlightBorderPaint.getStrokeWidth();
            // The rectangle is inset by half the stroke width (2 px for a 4 px stroke), so the
            // whole border falls inside the column. The background is painted first, so this
            // border and the cell text land on top of it.
            canvas.drawRect(
                    highlightStartX + borderStrokeWidth / 2,
                    0 + borderStrokeWidth / 2,
                    highlightEndX - borderStrokeWidth / 2,
                    highlightHeight - borderStrokeWidth / 2,
                    highlightBorderPaint
            );
        }

        // 绘制每个单元格的内容
        float currentY = 0;
        // Rows stack top to bottom as currentY accumulates heights; for example, heights of 120
        // and 150 put the second row's top at 120 and its bottom at 270.
        for (int i = 0; i < data.size(); i++) {
            float rowTop = currentY;
            float rowHeight = rowHeights.get(i);
            float rowBottom = currentY + rowHeight;

            // 绘制文本内容
            for (int j = 0; j < columnCount; j++) {
                float columnStart = columnStartX[j];

                // The color is set for each cell because the paint is shared across all cells and
                // stays changed after this draw.
                if (j == highlightColumn) {
                    textPaint.setColor(highlightTextColor);
                } else {
                    textPaint.setColor(normalTextColor);
                }

                // Row 0 is set bold, and every later row explicitly clears bold again.
                textPaint.setFakeBoldText(i == 0);

                String text = data.get(i).get(j);
                float textStartX = paddingHorizontal;

                StaticLayout staticLayout;
                // The layout is rebuilt on every draw, using the same wrap-width formula as
                // onMeasure.
                int textWidth = (int) (columnWidth - paddingHorizontal * 2);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textWidth)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0, 1)
                            .setIncludePad(true)
                            .build();
                } else {
                    staticLayout = new StaticLayout(
                            text,
                            textPaint,
                            textWidth,
                            Layout.Alignment.ALIGN_CENTER,
                            1f, 0f, true
                    );
                }

                canvas.save();
                // The translation moves the layout origin to the cell's padded top-left corner.
                // ALIGN_CENTER then centres each line within textWidth, so text is centred in the
                // column. save/restore undoes the shift before the next cell.
                canvas.translate(columnStart + textStartX, rowTop + paddingVertical);
                staticLayout.draw(canvas);
                canvas.restore();

                // 绘制内层垂直边框线（跳过第一列和高亮列）
                if (j != highlightColumn && j != 0) {
                    // The line sits on the column's left edge. Column 0's left edge is the outer
                    // border, and the highlighted column's left edge is covered by its own border.
                    canvas.drawLine(columnStart, rowTop, columnStart, rowBottom, borderPaint);
                }
            }

            // 绘制内层水平边框线（跳过第一条）
            if (i != 0) {
                // Drawn at each row's top except row 0, whose top is the outer border; this leaves
                // dividers only between rows, crossing the highlight column as well.
                canvas.drawLine(0, rowTop, width, rowTop, borderPaint);
            }

            currentY += rowHeight;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reports the TableLayout class name and folds the whole grid into one content description
        // instead of exposing child nodes.
        info.setClassName("android.widget.TableLayout");
        info.setClickable(false);

        StringBuilder description = new StringBuilder();
        description.append("表格内容。");

        if (data != null && !data.isEmpty()) {
            int rows = data.size();
            int columns = data.get(0).size();

            // For 3 rows of 4 cells, the description gets one count sentence, then 12 cell
            // sentences, each prefixed with its 1-based row and column numbers.
            description.append("共").append(rows).append("行").append(columns).append("列。");

            for (int row = 0; row < rows; row++) {
                List<String> rowData = data.get(row);
                for (int col = 0; col < columns; col++) {
                    String cellContent = rowData.get(col);
                    description.append("第").append(row + 1).append("行，第").append(col + 1).append("列：");
                    // The check-mark and cross symbols are replaced with the words for supported
                    // and not supported, so screen readers speak a word instead of a symbol.
                    if ("✓".equals(cellContent)) {
                        cellContent = "支持";
                    } else if ("×".equals(cellContent)) {
                        cellContent = "不支持";
                    }
                    description.append(cellContent).append("。");
                }
            }
        }

        info.setContentDescription(description.toString());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // The event's class name is set to a human-readable Chinese label rather than a Java class
        // name, and the same label is added to the spoken text.
        event.setClassName("会员对比表格");
        event.getText().add("会员对比表格");
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The label is added only when it is not already there, so repeated dispatches do not
        // duplicate it. super is not called, and returning true marks the event as fully
        // populated.
        if (!event.getText().contains("会员对比表格")) {
            onInitializeAccessibilityEvent(event);
        }
        return true;
    }
}
