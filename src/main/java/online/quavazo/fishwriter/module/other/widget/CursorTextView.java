/*
 * Renders multi-line text with a vertical caret at a character index. onMeasure wraps the text
 * into a StaticLayout no wider than maxWidth and keeps it in layout, and onDraw paints that layout
 * and then the caret from the layout's line metrics. Setters that change wrapping (text, text
 * size, maxWidth) call requestLayout so the layout is rebuilt at the next measure pass, while
 * colour and caret changes only invalidate.
 */
package online.quavazo.fishwriter.module.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import me.zhouzhuo810.magpiex.utils.DisplayUtil;

import online.quavazo.fishwriter.MyApp;

public class CursorTextView extends View {

    public String text = "";
    /**
     * The setters keep this within 0..text.length(); an index equal to the length puts the caret
     * after the last character.
     */
    public int cursorIndex = 0; // 光标位置（字符索引）
    public TextPaint textPaint;
    public Paint cursorPaint;
    public float cursorWidth = 1.5f;
    public int cursorColor = Color.BLUE;
    public float textSize = 50f;
    public int textColor = Color.BLACK;
    public float maxWidth = Float.MAX_VALUE;
    /**
     * Built only in onMeasure, so it stays null until the first measure pass, and onDraw skips
     * drawing until then.
     */
    public StaticLayout layout;

    public CursorTextView(Context context) {
        super(context);
        init();
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(MyApp.getFont());

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(DisplayUtil.dp2px(cursorWidth));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Only the upper bound is clamped here: replacing "hello" with the cursor at 5 by "hi"
        // moves the cursor to 2.
        this.cursorIndex = Math.min(cursorIndex, this.text.length());
        requestLayout(); // 触发 measure/layout
        invalidate();
    }

    public void setCursorIndex(int index) {
        this.cursorIndex = Math.max(0, Math.min(index, text.length()));
        invalidate();
    }

    public void setCursorColor(int color) {
        this.cursorColor = color;
        cursorPaint.setColor(color);
        invalidate();
    }

    public void setCursorWidth(float width) {
        this.cursorWidth = width;
        cursorPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量宽度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // maxWidth caps the wrap width, e.g. 1080 px available and maxWidth 600 makes the text
        // wrap at 600.
        width = (int) Math.min(width, maxWidth);

        // 创建 StaticLayout 来计算多行文字
        layout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        // 计算实际宽度和高度
        int actualWidth = (int) Math.min(layout.getWidth(), maxWidth);
        // resolveSize then lets an EXACTLY spec replace these sizes and caps them at the spec size
        // under AT_MOST.
        int actualHeight = layout.getHeight();

        setMeasuredDimension(
                resolveSize(actualWidth, widthMeasureSpec),
                resolveSize(actualHeight, heightMeasureSpec)
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layout == null) {
            return;
        }

        // 绘制多行文字
        layout.draw(canvas);

        // 绘制竖线光标
        int cursorLine = layout.getLineForOffset(cursorIndex);
        // getLineForOffset picked the wrapped line holding the cursor, and this gives the cursor's
        // x on that line, 0 at the start of a left-aligned line.
        float cursorX = layout.getPrimaryHorizontal(cursorIndex);
        // The caret spans the top to bottom of that one line, so it is as tall as the line the
        // cursor sits on.
        float lineTop = layout.getLineTop(cursorLine);
        float lineBottom = layout.getLineBottom(cursorLine);

        canvas.drawLine(cursorX, lineTop, cursorX, lineBottom, cursorPaint);
    }
}
