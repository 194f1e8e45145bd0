/*
 * Stack of child views where a vertical swipe replaces the visible child with the next or previous
 * one, wrapping at both ends. onInterceptTouchEvent records the down point and takes over the
 * gesture only when it becomes mainly vertical. onTouchEvent then tracks the finger and decides
 * the direction on release. switchChild runs short slide animations for swipes, while showChild
 * swaps without animation. Every change updates currentIndex and notifies the page listener.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 上下滑动切换内容的 FrameLayout
 * <p>
 * 单指上下滑动切换显示的子 View。
 * 左右滑动不拦截，事件传递给子 View 处理。
 */
public class VerticalSwipeLayout extends FrameLayout {

    /**
     * Index of the visible child. After onFinishInflate this is child 0.
     */
    public int currentIndex = 0;
    /**
     * startY and startX are the down point. lastY is the latest Y seen, used on release to measure
     * the swipe.
     */
    public float startY, lastY, startX;
    public float touchSlop;
    public boolean isScrolling;
    public OnPageChangeListener pageChangeListener;

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    public VerticalSwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public VerticalSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = lastY = ev.getY();
                startX = ev.getX();
                isScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dyAbs = Math.abs(ev.getY() - startY);
                float dxAbs = Math.abs(ev.getX() - startX);
                // 只上下滑动时拦截，左右滑动交给子 View
                if (dyAbs > touchSlop && dyAbs > dxAbs) {
                    // Returning true below takes the gesture: the child gets ACTION_CANCEL, and
                    // later events go to this layout's onTouchEvent.
                    isScrolling = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_UP:
                // A negative dy means the finger moved up. With startY 500 and lastY 380, dy is
                // −120, which is past the slop, so showNext runs. Smaller swipes change nothing.
                float dy = lastY - startY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy < 0) {
                        showNext();
                    } else {
                        showPrevious();
                    }
                }
                return true;
        }
        // Consumes every event, including a down no child took, so the layout gets the rest of
        // that gesture.
        return true;
    }

    public final void showNext() {
        // Wraps forward: with 3 children, index 2 goes to 0. At least one child is needed, because
        // the modulo by a child count of 0 throws ArithmeticException.
        int nextIndex = (currentIndex + 1) % getChildCount();
        switchChild(currentIndex, nextIndex, true);
        currentIndex = nextIndex;
        notifyPageChanged();
    }

    public final void showPrevious() {
        // Adding the child count keeps the result non-negative: from 0 with 3 children, (0 − 1 +
        // 3) % 3 = 2.
        int prevIndex = (currentIndex - 1 + getChildCount()) % getChildCount();
        switchChild(currentIndex, prevIndex, false);
        currentIndex = prevIndex;
        notifyPageChanged();
    }

    public final void switchChild(int fromIndex, int toIndex, boolean isNext) {
        final View fromView = getChildAt(fromIndex);
        final View toView = getChildAt(toIndex);
        final int height = getHeight();

        // Made visible before animating so it can slide in. The outgoing view is hidden only when
        // its exit animation ends.
        toView.setVisibility(VISIBLE);

        Animation exitAnim;
        if (isNext) {
            // Going forward, the old view slides up by the full height while the new one comes up
            // from below. Going back reverses both. Each takes 150 ms.
            exitAnim = new TranslateAnimation(0, 0, 0, -height);
        } else {
            exitAnim = new TranslateAnimation(0, 0, 0, height);
        }
        exitAnim.setDuration(150);
        // No fill-after, so both views return to their layout positions when the animations
        // finish.
        exitAnim.setFillAfter(false);

        Animation enterAnim;
        if (isNext) {
            enterAnim = new TranslateAnimation(0, 0, height, 0);
        } else {
            enterAnim = new TranslateAnimation(0, 0, -height, 0);
        }
        enterAnim.setDuration(150);
        enterAnim.setFillAfter(false);

        exitAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fromView.setVisibility(GONE);
            }
        });

        fromView.startAnimation(exitAnim);
        toView.startAnimation(enterAnim);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Makes the starting state match currentIndex 0. Children added after inflation are
            // not hidden here.
            getChildAt(i).setVisibility(i == 0 ? VISIBLE : GONE);
        }
    }

    /** 切换到指定页 */
    public void showChild(int index) {
        // Out-of-range or current indexes are ignored. A valid change swaps visibility at once,
        // with no animation.
        if (index < 0 || index >= getChildCount() || index == currentIndex) {
            return;
        }
        View fromView = getChildAt(currentIndex);
        View toView = getChildAt(index);
        fromView.setVisibility(GONE);
        toView.setVisibility(VISIBLE);
        currentIndex = index;
        notifyPageChanged();
    }

    /** 切换到第一页 */
    public void showFirst() {
        showChild(0);
    }

    /** 切换到第二页 */
    public void showSecond() {
        showChild(1);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public final void notifyPageChanged() {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentIndex);
        }
    }

    public abstract static class SimpleAnimationListener implements Animation.AnimationListener {
        /**
         * Private constructor, so only code nested in VerticalSwipeLayout can extend it.
         * Subclasses supply onAnimationEnd.
         */
        private SimpleAnimationListener() {}
        @Override
        public void onAnimationStart(Animation animation) {}
        @Override
        public void onAnimationRepeat(Animation animation) {}
    }
}
