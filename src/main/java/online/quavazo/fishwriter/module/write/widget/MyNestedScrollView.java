/*
 * A NestedScrollView that does not scroll by itself to bring a child rectangle on screen. It
 * records, for each touch event, whether the event came from device 0 with an unknown tool type,
 * and reports both the end of nested scrolls and each scrollTo to an optional listener.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {
    public boolean mIsScrollCapture;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 cancels the automatic scroll that would otherwise follow focus or a child's
        // rectangle request.
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recomputed on every touch event, before base handling, from the first pointer only.
        if (event.getPointerCount() > 0
                && event.getDeviceId() == 0) {
            mIsScrollCapture = event.getToolType(0)
                    == MotionEvent.TOOL_TYPE_UNKNOWN;
        } else {
            mIsScrollCapture = false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whether the last touch event came from device 0 with an unknown tool type.
     *
     * @return true if so; false otherwise.
     */
    public boolean isScrollCapture() {
        return mIsScrollCapture;
    }

    @Override
    public void stopNestedScroll(int type) {
        super.stopNestedScroll(type);
        // Called after the base class has stopped the nested scroll; a null listener is skipped.
        if (mOnScrollStopListener != null) {
            mOnScrollStopListener.onStopScroll();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Fires on every scrollTo, so it can run many times during one gesture.
        super.scrollTo(x, y);
        if (mOnScrollStopListener != null) {
            mOnScrollStopListener.onScrollTo();
        }
    }

    public OnScrollStopListener mOnScrollStopListener;

    public void setOnScrollStopListener(OnScrollStopListener onScrollStopListener) {
        this.mOnScrollStopListener = onScrollStopListener;
    }

    public interface OnScrollStopListener {
        void onStopScroll();

        void onScrollTo();
    }
}
