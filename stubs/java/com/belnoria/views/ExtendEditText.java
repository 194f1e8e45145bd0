// Stand-in for the views library (com.belnoria.views): only the members this app calls, written from its callers.
package com.belnoria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.belnoria.views.edittext.SimpleTextWatcher;

/**
 * An EditText with a clear button at its end: shown while the field has focus and text, a tap on
 * it empties the field. The button can be turned off or given another icon.
 */
public class ExtendEditText extends AppCompatEditText {

    private Drawable mClearIcon;
    private boolean mClearEnabled = true;

    public ExtendEditText(Context context) {
        this(context, null);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearIcon = new CrossDrawable(context.getResources().getDisplayMetrics().density);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    public void setClearButtonIcon(Drawable icon) {
        if (icon != null) {
            mClearIcon = icon;
            updateClearButton();
        }
    }

    public void setClearButtonEnable() {
        mClearEnabled = true;
        updateClearButton();
    }

    public void setClearButtonDisable() {
        mClearEnabled = false;
        updateClearButton();
    }

    private boolean isClearShown() {
        return mClearEnabled && mClearIcon != null && hasFocus() && length() > 0;
    }

    private void updateClearButton() {
        if (mClearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = isClearShown() ? mClearIcon : null;
        if (drawables[2] != end) {
            if (end != null && end.getBounds().isEmpty()) {
                end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
            }
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClearShown() && event.getActionMasked() == MotionEvent.ACTION_UP) {
            int width = mClearIcon.getBounds().width() + getCompoundDrawablePadding() + getPaddingEnd();
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            boolean onButton = rtl ? event.getX() <= width : event.getX() >= getWidth() - width;
            if (onButton) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The default clear icon: a grey cross.
     */
    private static class CrossDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;

        CrossDrawable(float density) {
            mSize = (int) (18 * density);
            mPaint.setColor(0xFF999999);
            mPaint.setStrokeWidth(2 * density);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            float inset = mSize / 4f;
            Rect b = getBounds();
            canvas.drawLine(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, mPaint);
            canvas.drawLine(b.right - inset, b.top + inset, b.left + inset, b.bottom - inset, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
