/*
 * A ViewPager that ignores every touch until setTouchEnable(true) is called. Each touch override
 * wraps the base ViewPager call and reports the event as unhandled if that call throws.
 */
package com.jalvono.photo.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 手势冲突处理view
 */
class NoTouchExceptionViewPager extends ViewPager {

    /**
     * Starts false, so a fresh pager rejects all events before children or paging logic see them.
     */
    public boolean mTouchEnable = false;

    public NoTouchExceptionViewPager(Context context) {
        super(context);
    }

    public NoTouchExceptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean enableTouch) {
        mTouchEnable = enableTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (!mTouchEnable) return false;
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Two or more pointers make the pager decline the event, so only single-finger drags
            // page.
            if (ev.getPointerCount() > 1)
                return false;
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
