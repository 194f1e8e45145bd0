// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.zhouzhuo810.magpiex.ui.widget.adapter.BaseFragmentPagerAdapter;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

/**
 * A row of tabs with a line under the selected one. The tabs are the pages of the ViewPager given
 * to setViewPager (titles, and icons of a BaseFragmentPagerAdapter), or else the
 * android:entries of the layout. A tap selects the tab (and its page) and is reported to the
 * OnItemClickListener first.
 */
public class Indicator extends HorizontalScrollView {

    public interface OnItemClickListener {
        /**
         * isCurrent: the tapped tab was already the selected one.
         */
        void onItemClick(TextView textView, ImageView iconView, int position, boolean isCurrent);
    }

    private final LinearLayout mTabs;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence[] mEntries;
    private ViewPager mViewPager;
    private Typeface mTypeface;
    private OnItemClickListener mListener;
    private int mSelected;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        mEntries = a.getTextArray(0);
        a.recycle();
        mLinePaint.setColor(TabBar.accentColor(context));
        build();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(mObserver);
        }
        build();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i).findViewWithTag("text")).setTypeface(typeface);
        }
    }

    private void build() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : (mEntries == null ? 0 : mEntries.length);
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setGravity(Gravity.CENTER);
            int padding = SimpleUtil.getScaledValue(30);
            tab.setPadding(padding, 0, padding, 0);
            ImageView icon = new ImageView(getContext());
            icon.setVisibility(GONE);
            int iconSize = SimpleUtil.getScaledValue(48);
            tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(getContext());
            text.setTag("text");
            text.setSingleLine();
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleUtil.getScaledValue(42f));
            text.setText(adapter != null ? adapter.getPageTitle(i) : mEntries[i]);
            if (mTypeface != null) {
                text.setTypeface(mTypeface);
            }
            tab.addView(text);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        int current = mViewPager != null ? mViewPager.getCurrentItem() : mSelected;
        select(Math.max(0, Math.min(current, count - 1)));
    }

    private void onTabClick(int position) {
        View tab = mTabs.getChildAt(position);
        if (mListener != null) {
            mListener.onItemClick(tab.findViewWithTag("text"), (ImageView) ((LinearLayout) tab).getChildAt(0), position, position == mSelected);
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        select(position);
    }

    private void select(int position) {
        mSelected = position;
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int accent = mLinePaint.getColor();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabs.getChildAt(i);
            boolean selected = i == position;
            ((TextView) tab.findViewWithTag("text")).setTextColor(selected ? accent : TabBar.NORMAL_COLOR);
            if (adapter instanceof BaseFragmentPagerAdapter) {
                BaseFragmentPagerAdapter icons = (BaseFragmentPagerAdapter) adapter;
                int res = selected ? icons.getSelectedIcon(i) : icons.getUnselectedIcon(i);
                ImageView icon = (ImageView) tab.getChildAt(0);
                icon.setVisibility(res == 0 ? GONE : VISIBLE);
                if (res != 0) {
                    icon.setImageResource(res);
                }
            }
        }
        View tab = mTabs.getChildAt(position);
        if (tab != null) {
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mSelected);
        if (tab != null) {
            View text = tab.findViewWithTag("text");
            int lineHeight = SimpleUtil.getScaledValue(6);
            float left = tab.getLeft() + text.getLeft();
            canvas.drawRect(left, getHeight() - lineHeight, left + text.getWidth(), getHeight(), mLinePaint);
        }
    }
}
