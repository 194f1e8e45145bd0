/*
 * Thin vertical scroll thumb that mirrors the scroll position of a bound RecyclerView or
 * MyNestedScrollView and can be dragged to scroll it. A content scroll is turned into a thumb
 * offset, cufOffset, computed as scroll ÷ (content height − viewport) × (bar height − thumb
 * height). A drag runs the reverse mapping and yields a percent, which the listener installed by
 * the bind call turns into a scroll of the bound view. After scrolling stops or a drag ends, one
 * shared ValueAnimator fades the bar out and then sets it GONE. The enable preference is read once
 * in init and gates drawing, touch handling and the fade. setOnScrollListener keeps only the last
 * listener, so the most recent bind call owns the drag direction.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class VerticalSliderBar extends View {

    public Paint mThumbPaint;

    /**
     * Built lazily by showDisappearAnim and reused. Set to null on detach.
     */
    public ValueAnimator mAnimator;

    /**
     * Thumb height in px, with 0 meaning not yet computed. Once it is non-zero it is never
     * recomputed.
     */
    public int mThumbHeight;

    /**
     * Gap between the thumb's top and the finger at press time. Subtracting it during moves keeps
     * the thumb from jumping under the finger.
     */
    public float mPressYOffset;

    /**
     * Thumb top in px from the view's top. drawThumb and isPress both read it, and only the
     * scrollToPercent methods write it.
     */
    public float cufOffset;

    public boolean isDragging = false;

    public OnScrollListener mOnScrollListener;

    /**
     * Set on detach and never cleared. Posted runnables and scroll-end handlers check it so they
     * do not act on a detached view.
     */
    public boolean isDetach;

    /**
     * Snapshot of the preference. A later change to the setting is not seen by an existing
     * instance.
     */
    public boolean slideBarEnable;

    public Drawable mDrawable;

    public VerticalSliderBar(Context context) {
        super(context);
        init(context);
    }

    public VerticalSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        slideBarEnable = WriteSpUtil.isSliderEnable();
        mThumbPaint = new Paint();
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setAntiAlias(true);
        int color = ThemeUtil.isNightMode() ? Color.WHITE : Color.GRAY;
        mThumbPaint.setColor(color);
        // 0.5 is the resting alpha that cancelAnim and the animator listeners restore. The bar
        // stays hidden until content is tall enough.
        setAlpha(0.5f);
        setVisibility(GONE);
        mDrawable = getDrawable();
    }

    public Drawable getDrawable() {
        if (mDrawable == null) {
            // Loaded on first use. Detach clears it, so the next call loads it again.
            mDrawable = SimpleUtil.getDrawable(R.drawable.slider_white);
        }
        return mDrawable;
    }

    /**
     * 和RecyclerView绑定
     */
    public void bindRecyclerView(RecyclerView rv) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, a fade already running is left alone while enabled and cancelled when
                // disabled. Otherwise the bar is reset and the fade is started.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAnimator != null && mAnimator.isRunning()) {
                        if (!slideBarEnable) {
                            // 滑块关闭时直接取消正在运行的动画
                            mAnimator.cancel();
                        }
                    } else {
                        cancelAnim();
                        if (!isDetach) {
                            // idle 后启动隐藏动画，防止滑动结束后始终显示
                            showDisappearAnim();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                if (!slideBarEnable) {
                    return;
                }
                // The thumb update runs in a later main-thread message. The isDetach check covers
                // a detach that happens in between.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDetach) {
                            return;
                        }
                        scrollToPercentRv(rv, rv.computeVerticalScrollOffset());
                        // Restarted after every scroll step, so the fade begins only after the
                        // last movement.
                        showDisappearAnim();
                    }
                });
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(float percent) {
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps percent to a relative scroll. With range 5000, height 1000 and
                        // percent 0.25, the target is 4000 × 0.25 = 1000; at current offset 600
                        // the view scrolls by 400. When range ≤ height, the full range is used.
                        int lastItemHeight = rv.getMeasuredHeight();
                        int totalItemHeight = rv.computeVerticalScrollRange();
                        if (totalItemHeight > lastItemHeight) {
                            totalItemHeight -= lastItemHeight;
                        }
                        int scrollHeight = (int) (totalItemHeight * percent + 0.5f);
                        int offsetY = rv.computeVerticalScrollOffset();
                        rv.scrollBy(0, scrollHeight - offsetY);
                    }
                });
            }
        });
    }

    /**
     * 和NestedScrollView绑定
     */
    public void bindNestedScrollView(MyNestedScrollView sv) {
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                if (!slideBarEnable) {
                    // When the custom thumb is disabled, the scroll view's own scrollbar is turned
                    // back on.
                    sv.setVerticalScrollBarEnabled(true);
                    return;
                }
                scrollToPercent(sv, scrollY);
            }
        });
        sv.setOnScrollStopListener(new MyNestedScrollView.OnScrollStopListener() {
            @Override
            public void onStopScroll() {
                if (mAnimator != null && mAnimator.isRunning()) {
                    if (!slideBarEnable) {
                        // 滑块关闭时直接取消正在运行的动画
                        mAnimator.cancel();
                    }
                } else {
                    cancelAnim();
                    if (!isDetach) {
                        // 停止后启动隐藏动画，防止滑动结束后始终显示
                        showDisappearAnim();
                    }
                }
            }

            @Override
            public void onScrollTo() {
                if (!slideBarEnable) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDetach) {
                            return;
                        }
                        scrollToPercent(sv, sv.getScrollY());
                        showDisappearAnim();
                    }
                });
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(float percent) {
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect outRect = new Rect();
                        sv.getGlobalVisibleRect(outRect);
                        // The visible on-screen height serves as the viewport. The first child's
                        // bottom serves as the content height.
                        int maxHeight = outRect.height();
                        int totalHeight = sv.getChildAt(0).getBottom();
                        if (totalHeight > maxHeight) {
                            totalHeight -= maxHeight;
                        }
                        int scrollOffset = (int) (totalHeight * percent + 0.5f);
                        // The nested scroll view takes an absolute target, so no current offset is
                        // subtracted.
                        sv.scrollTo(0, scrollOffset);
                    }
                });
            }
        });
    }

    public void scrollToPercentRv(RecyclerView rv, int scrollY) {
        // Called first because the cancel listener sets the view GONE. The visibility decision
        // below must come after it.
        cancelAnim();

        int maxHeight = rv.getHeight();
        int totalHeight = rv.computeVerticalScrollRange();
        int childHeight = totalHeight;

        rv.setHorizontalScrollBarEnabled(false);
        // The bar shows only when content is more than twice the viewport. With a 1000 px
        // viewport, 2500 shows it and 1800 hides it.
        if (childHeight > 2 * maxHeight) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            // A bar that has just been made visible has not been measured yet. This call is
            // skipped, and a later scroll after layout places the thumb.
            if (getMeasuredHeight() == 0) {
                return;
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
        // Turns content height into maximum scroll distance, so scrollY at the bottom gives
        // percent 1.
        if (childHeight > maxHeight) {
            childHeight -= maxHeight;
        }
        float percent = 1.0f * scrollY / childHeight;
        updateThumbHeight(getWidth());
        // With bar height 800, thumb 100 and percent 0.5, the offset is 0.5 × 700 = 350.
        float offset = percent * (getMeasuredHeight() - mThumbHeight);
        // Offsets outside the track, such as during overscroll, keep the previous thumb position.
        if (offset < 0 || offset > getMeasuredHeight() - mThumbHeight) {
            return;
        }
        cufOffset = offset;
        invalidate();
    }

    public void scrollToPercent(MyNestedScrollView sv, int scrollY) {
        cancelAnim();
        Rect outRect = new Rect();
        sv.getGlobalVisibleRect(outRect);
        int maxHeight = outRect.height();
        int totalHeight = sv.getChildAt(0).getBottom();
        int childHeight = totalHeight;
        sv.setHorizontalScrollBarEnabled(false);
        // While the scroll view reports a scroll capture, the bar is forced GONE. The offset below
        // is still updated.
        if (sv.isScrollCapture()) {
            setVisibility(GONE);
        } else if (childHeight > 2 * maxHeight) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            if (getMeasuredHeight() == 0) {
                return;
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
        if (childHeight > maxHeight) {
            childHeight -= maxHeight;
        }
        float percent = 1.0f * scrollY / childHeight;
        updateThumbHeight(getWidth());
        float offset = percent * (getMeasuredHeight() - mThumbHeight);
        if (offset < 0 || offset > getMeasuredHeight() - mThumbHeight) {
            return;
        }
        cufOffset = offset;
        invalidate();
    }

    public final void updateThumbHeight(int viewWidth) {
        if (mThumbHeight == 0) {
            // The thumb keeps the drawable's aspect ratio at the bar's width. A 20×60 drawable
            // gives scale 1/3, so a 30 px wide bar gets a 90 px thumb. A call made while the width
            // is 0 leaves the height at 0, so it is tried again on the next call.
            float scale = getDrawable().getIntrinsicWidth() * 1.0f / getDrawable().getIntrinsicHeight();
            mThumbHeight = (int) (viewWidth / scale + 0.5f);
        }
    }

    public final void cancelAnim() {
        // ValueAnimator.cancel fires the listener's cancel and end callbacks, which hide the view.
        // Alpha is then reset to the resting value either way.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        setAlpha(0.5f);
    }

    public final void drawThumb(Canvas canvas) {
        int viewWidth = getWidth();
        updateThumbHeight(viewWidth);
        getDrawable().setBounds(0, 0, viewWidth, mThumbHeight);
        // Shifts the canvas so the drawable, bounded at the top, draws at cufOffset.
        canvas.translate(0, cufOffset);
        getDrawable().draw(canvas);
    }

    public final boolean isPress(float x, float y) {
        int viewWidth = getWidth();
        updateThumbHeight(viewWidth);
        // Hit area is the thumb's current rectangle across the full bar width.
        RectF rectF = new RectF(0, cufOffset, viewWidth, cufOffset + mThumbHeight);
        return rectF.contains(x, y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!slideBarEnable) {
            return;
        }
        drawThumb(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideBarEnable) {
            return super.onTouchEvent(event);
        }
        if (getVisibility() != VISIBLE) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnim();
                // A down outside the thumb leaves isDragging false. The method then returns false,
                // and the view gets no more events for that gesture.
                if (isPress(x, y)) {
                    isDragging = true;
                    mPressYOffset = y - cufOffset;
                    setAlpha(0.8f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateThumbHeight(getWidth());
                // Largest usable thumb top. Moves that put the top below 0 or at or beyond this
                // value are ignored.
                int maxTuneHeight = getMeasuredHeight() - mThumbHeight;
                float offset = y - mPressYOffset;
                if (isDragging && offset >= 0 && offset < maxTuneHeight) {
                    if (mOnScrollListener != null) {
                        float percent = offset / maxTuneHeight;
                        // Snaps near-ends so the content can reach its exact top and bottom, even
                        // though offset is always below the maximum. With a 700 px track, offset
                        // 699 gives 0.9986, which becomes 1.
                        if (percent < 0.01f) {
                            percent = 0;
                        } else if (percent > 0.998f) {
                            percent = 1;
                        }
                        // The thumb is not moved here. It follows when the listener's scroll comes
                        // back through the scroll callbacks into scrollToPercent.
                        mOnScrollListener.onScroll(percent);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                setAlpha(0.5f);
                cancelAnim();
                if (!isDetach) {
                    showDisappearAnim();
                }
                break;
        }
        // True for the whole drag, so the view keeps receiving its events; false once the finger
        // lifts.
        return isDragging;
    }

    public final void showDisappearAnim() {
        // When disabled, any running fade is stopped and nothing new starts.
        if (!slideBarEnable) {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            return;
        }
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
            // After a 1500 ms delay, alpha goes from 0.5 to 0 over 600 ms.
            mAnimator.setDuration(600);
            mAnimator.setFloatValues(0.5f, 0.0f);
            mAnimator.setStartDelay(1500);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    setAlpha(alpha);
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Both cancel and normal end hide the bar and restore alpha 0.5, so the next
                    // appearance starts at resting alpha.
                    setVisibility(GONE);
                    setAlpha(0.5f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(GONE);
                    setAlpha(0.5f);
                }
            });
        }
        // A running fade is restarted from the beginning, delay included.
        if (mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator.start();
    }

    public interface OnScrollListener {
        void onScroll(float percent);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Set before cancelling, so scroll-end handlers and posted runnables that still arrive see
        // the view as detached.
        isDetach = true;
        cancelAnim();
        mAnimator = null;
        super.onDetachedFromWindow();

        mDrawable = null;
    }

}
