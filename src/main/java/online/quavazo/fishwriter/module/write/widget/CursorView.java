/*
 * Draws the text cursor as a filled rectangle in the accent colour that pulses in opacity and
 * glides between positions. mAnimator drives the pulse through BreatheInterpolator. It is paused
 * while mTranslateAnimator moves the rectangle and is resumed when the move ends or is cancelled.
 * setCursorRect chooses between jumping and gliding, pause and resume hide and show the cursor,
 * and attaching to a window starts the pulse while detaching stops both animators and drops them.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class CursorView extends View {
    public ValueAnimator mAnimator;
    public ValueAnimator mTranslateAnimator;
    /**
     * While true, onDraw draws nothing, so the cursor is hidden.
     */
    public boolean paused;
    public Paint mPaintCursor;
    public RectF mCursorRect;
    /**
     * Read once at construction; when true, no pulse animator is created and the cursor stays
     * fully opaque.
     */
    public boolean isStatic;

    public boolean mDragging;
    /**
     * Time of the last position change, used to skip the glide when updates come less than 60 ms
     * apart.
     */
    public long mLastCursorUpdateTime = 0;

    /**
     * 设置是否在拖动滑块
     * 防止和原来的动画冲突
     */
    public void setDragging(boolean dragging) {
        mDragging = dragging;
        // Ending a drag resumes the pulse that setCursorRect paused during the drag.
        if (!dragging) {
            resume();
        }
    }

    public CursorView(Context context) {
        super(context);
        init();
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        mPaintCursor = new Paint();
        mPaintCursor.setStyle(Paint.Style.FILL);
        int colorAccent = ThemeUtil.getAttrTextColor(getContext(), R.attr.colorAccent);
        mPaintCursor.setColor(colorAccent);
        // 判断是否开启静态光标
        isStatic = WriteSpUtil.isEnableStaticCursor();
    }

    public final void initAnimation() {
        if (isStatic) {
            return;
        }
        // Created once per attachment; detaching nulls it, so the next attach builds a fresh one.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(1400);
            mAnimator.setInterpolator(new BreatheInterpolator());
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    // The animated value 0..1 maps to alpha 0..255, e.g. 0.5 gives (int)(0.5 +
                    // 127.5) = 128.
                    mPaintCursor.setAlpha((int) (0.5f + 255 * alpha)); // 四舍五入
                    invalidate();
                }
            });
            mAnimator.start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pulse is created first, then resume clears paused so the cursor draws.
        initAnimation();
        resume();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!paused) drawCursor(canvas);
    }


    public void setCursorRect(@Nullable RectF rectF) {
        if (rectF == null) {
            return;
        }
        long t = System.currentTimeMillis();
        // Dragging or a static cursor stops any glide, freezes the pulse and shows the cursor at
        // full opacity; the rectangle then jumps below.
        if (mDragging || isStatic) {
            if (mTranslateAnimator != null && mTranslateAnimator.isRunning()) {
                mTranslateAnimator.cancel();
            }
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.pause();
            }
            mPaintCursor.setAlpha(255);
        }
        if (isStatic || mDragging) { // 开启静态光标或正在拖动
            if (mCursorRect == null) {
                mCursorRect = new RectF(rectF);
            } else {
                mCursorRect.set(rectF);
            }
            mLastCursorUpdateTime = t;
            invalidate();
        } else if (mCursorRect == null || mCursorRect.equals(rectF)) {
            if (mCursorRect == null) {
                mCursorRect = new RectF(rectF);
            }
            mLastCursorUpdateTime = t;
            invalidate();
        } else {
            // 判断时间间隔
            if (t - mLastCursorUpdateTime < 60) {
                // 直接设置，不播放动画
                if (mTranslateAnimator != null && mTranslateAnimator.isRunning()) {
                    mTranslateAnimator.cancel();
                }
                // Updates less than 60 ms apart jump straight to the new rectangle, e.g. one at
                // 1030 ms after one at 1000 ms.
                mCursorRect.set(rectF);
                mLastCursorUpdateTime = t;
                invalidate();
            } else {
                mLastCursorUpdateTime = t;
                // Copies fix both endpoints, since mCursorRect is rewritten on every frame and
                // rectF belongs to the caller.
                final RectF startF = new RectF(mCursorRect);
                final RectF endF = new RectF(rectF);
                final float distance = (float) Math.hypot(endF.centerX() - startF.centerX(), endF.centerY() - startF.centerY());
                // The duration is distance / 1.2 clamped to 30..200 ms: 120 px gives 100 ms, 12 px
                // gives 30 ms and 600 px gives 200 ms.
                final int duration = Math.max(30, Math.min(Math.round(distance / 1.2f), 200));

                if (mTranslateAnimator != null && mTranslateAnimator.isRunning()) {
                    mTranslateAnimator.cancel();
                }

                // Pausing comes after cancelling, because the cancelled glide's listener resumes
                // the pulse.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.pause();
                }

                mTranslateAnimator = ValueAnimator.ofFloat(0f, 1f);
                mTranslateAnimator.setDuration(duration);
                mTranslateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mTranslateAnimator.addUpdateListener(animation -> {
                    float offsetFraction = (float) animation.getAnimatedValue();
                    float left = startF.left + (endF.left - startF.left) * offsetFraction;
                    float top = startF.top + (endF.top - startF.top) * offsetFraction;
                    float right = startF.right + (endF.right - startF.right) * offsetFraction;
                    float bottom = startF.bottom + (endF.bottom - startF.bottom) * offsetFraction;
                    mCursorRect.set(left, top, right, bottom);
                    invalidate();
                });
                // The pulse picks up again whether the glide finishes or is cancelled.
                mTranslateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mAnimator != null) {
                            mAnimator.resume();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (mAnimator != null) {
                            mAnimator.resume();
                        }
                    }
                });
                mTranslateAnimator.start();
            }
        }
    }

    public final void drawCursor(Canvas canvas) {
        if (mCursorRect == null) return;
        canvas.drawRect(mCursorRect, mPaintCursor);
    }

    public void setCursorColor(int color) {
        mPaintCursor.setColor(color);
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
        // mAnimator is nulled before the glide is cancelled, so the cancel callback finds no pulse
        // to resume.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mTranslateAnimator != null) {
            mTranslateAnimator.cancel();
            mTranslateAnimator = null;
        }
    }

    public void pause() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
            invalidate();
        }
        // The flag is set even when there is no animator, so a static cursor is hidden too.
        paused = true;
    }

    public void resume() {
        if (mAnimator != null && mAnimator.isPaused()) {
            mAnimator.resume();
        }
        paused = false;
    }
}
