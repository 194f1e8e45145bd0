// Stand-in for the views library (com.belnoria.views): only the members this app calls, written from its callers.
package com.belnoria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: a title on the left and the chosen value on the right. The layout's
 * android:text is the title and android:hint the value's hint.
 */
public class ChooseItemView extends LinearLayout {

    protected TextView mTvTitle;
    protected TextView mTvContent;

    public ChooseItemView(Context context) {
        this(context, null);
    }

    public ChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mTvContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            mTvTitle.setText(a.getText(0));
            mTvContent.setHint(a.getText(1));
            a.recycle();
        }
        addView(mTvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTvContent, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
