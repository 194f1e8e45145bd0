/*
 * Frame layout that, once scaleInterceptEnabled is set, watches two-finger events and takes the
 * gesture away from its children while a pinch is in progress. Multi-pointer events go to a
 * ScaleGestureDetector whose listener multiplies each step into totalScale, clamps it to the
 * minScale to maxScale range, and reports the applied step and new total to OnScaleListener. Both
 * onInterceptTouchEvent and onTouchEvent return isScaling, which the detector's begin and end
 * callbacks flip, so interception starts only after the detector recognises a scale. Nothing here
 * applies the scale to any view; the listener only receives the values.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class ZoomInterceptLayout extends FrameLayout {

    public ScaleGestureDetector scaleDetector;
    public boolean isScaling = false;

    // 缩放功能开关
    public boolean scaleInterceptEnabled = false;

    public float totalScale = 1.0f;
    public float minScale = 0.5f;
    public float maxScale = 3.0f;

    public OnScaleListener onScaleListener;

    public ZoomInterceptLayout(Context context) {
        this(context, null);
    }

    public ZoomInterceptLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Refusing here keeps isScaling false, so neither touch method claims events while
                // the feature is off.
                if (!scaleInterceptEnabled) {
                    return false;
                }
                isScaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleInterceptEnabled) {
                    return false;
                }

                float scaleFactor = detector.getScaleFactor();
                float newTotalScale = totalScale * scaleFactor;

                // Clamping recomputes the step so the listener gets the factor actually applied:
                // with totalScale 2.8 and a raw factor of 1.2 the product 3.36 exceeds 3.0, so the
                // step becomes 3.0 / 2.8 ≈ 1.071 and totalScale becomes 3.0.
                if (newTotalScale < minScale) {
                    scaleFactor = minScale / totalScale;
                    newTotalScale = minScale;
                } else if (newTotalScale > maxScale) {
                    scaleFactor = maxScale / totalScale;
                    newTotalScale = maxScale;
                }

                totalScale = newTotalScale;

                if (onScaleListener != null) {
                    onScaleListener.onScale(scaleFactor, totalScale);
                }

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
                if (onScaleListener != null) {
                    onScaleListener.onScaleEnd(totalScale);
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 未开启拦截时，不拦截任何事件，直接放行
        if (!scaleInterceptEnabled) {
            return false;
        }

        // Single-finger events are never fed to the detector, so ordinary taps and scrolls reach
        // the children without a scale starting.
        if (ev.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(ev);
        }

        return isScaling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 未开启拦截时，不处理任何事件
        if (!scaleInterceptEnabled) {
            return false;
        }

        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
        }

        return isScaling;
    }

    /**
     * 设置缩放拦截功能开关
     */
    public void setScaleInterceptEnabled(boolean enabled) {
        this.scaleInterceptEnabled = enabled;
        if (!enabled) {
            // Turning the feature off mid-gesture clears isScaling without calling onScaleEnd.
            isScaling = false; // 关闭时重置状态
        }
    }

    /**
     * 设置缩放范围
     */
    public void setScaleRange(float min, float max) {
        // Invalid ranges such as (0, 2) or (2, 2) are ignored and the old bounds are kept; an
        // existing totalScale is not re-clamped to a new range.
        if (min <= 0 || max <= min) {
            return;
        }
        this.minScale = min;
        this.maxScale = max;
    }

    public float getScalePercent() {
        // For example, a totalScale of 1.5 gives 150.
        return totalScale * 100;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.onScaleListener = listener;
    }

    public interface OnScaleListener {
        void onScale(float scaleFactor, float totalScale);

        void onScaleEnd(float totalScale);
    }
}
