// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

/**
 * A bottom bar of up to five tabs (icon over name), built in code. setSelection, or a tap,
 * selects a tab and reports it to the OnTabBarClick listener.
 */
public class TabBar extends LinearLayout {

    public interface OnTabBarClick {
        void onTabClick(ImageView iconView, TextView nameView, int position, boolean isRePress);
    }

    private static final int MAX_TABS = 5;
    static final int NORMAL_COLOR = Color.GRAY;

    private final ImageView[] mIcons = new ImageView[MAX_TABS];
    private final TextView[] mNames = new TextView[MAX_TABS];
    private final View[] mTabs = new View[MAX_TABS];
    private int[] mNormalIconRes = new int[0];
    private int[] mPressIconRes = new int[0];
    private String[] mTabNames = new String[0];
    private int mSelection = -1;
    private OnTabBarClick mListener;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_TABS; i++) {
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            int iconSize = SimpleUtil.getScaledValue(66);
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine();
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleUtil.getScaledValue(30f));
            tab.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tab.setOnClickListener(v -> setSelection(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs[i] = tab;
            mIcons[i] = icon;
            mNames[i] = name;
        }
    }

    public TabBar setNormalIconRes(int[] res) {
        mNormalIconRes = res;
        return this;
    }

    public TabBar setPressIconRes(int[] res) {
        mPressIconRes = res;
        return this;
    }

    public TabBar setTabNames(String[] names) {
        mTabNames = names;
        return this;
    }

    /**
     * Shows one tab per name with the icons set before; the rest are hidden.
     */
    public TabBar update() {
        for (int i = 0; i < MAX_TABS; i++) {
            boolean shown = i < mTabNames.length;
            mTabs[i].setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                mNames[i].setText(mTabNames[i]);
            }
        }
        refresh();
        return this;
    }

    public void setOnTabBarClickListener(OnTabBarClick listener) {
        mListener = listener;
    }

    /**
     * Selects the tab and reports it; isRePress tells that it was already selected.
     */
    public void setSelection(int position) {
        if (position < 0 || position >= MAX_TABS) {
            return;
        }
        boolean rePress = position == mSelection;
        mSelection = position;
        refresh();
        if (mListener != null) {
            mListener.onTabClick(mIcons[position], mNames[position], position, rePress);
        }
    }

    private void refresh() {
        int accent = accentColor(getContext());
        for (int i = 0; i < MAX_TABS; i++) {
            boolean selected = i == mSelection;
            int[] icons = selected && i < mPressIconRes.length ? mPressIconRes : mNormalIconRes;
            if (i < icons.length && icons[i] != 0) {
                mIcons[i].setImageResource(icons[i]);
            }
            int color = selected ? accent : NORMAL_COLOR;
            ImageViewCompat.setImageTintList(mIcons[i], ColorStateList.valueOf(color));
            mNames[i].setTextColor(color);
        }
    }

    /**
     * The theme's accent colour, the colour of what is selected.
     */
    static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.rgb(0x21, 0x96, 0xF3));
        a.recycle();
        return color;
    }

    public TextView getTv0() {
        return mNames[0];
    }

    public TextView getTv1() {
        return mNames[1];
    }

    public TextView getTv2() {
        return mNames[2];
    }

    public TextView getTv3() {
        return mNames[3];
    }

    public TextView getTv4() {
        return mNames[4];
    }
}
