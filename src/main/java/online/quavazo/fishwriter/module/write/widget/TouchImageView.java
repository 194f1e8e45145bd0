/*
 * Image view that reports a single-finger drag to an OnDropListener: start on down, every position
 * on move, and end on up or cancel. The end callback gets the last touch point and a flag saying
 * whether the finger travelled far enough from the down point to count as a real drag.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * Touch point at ACTION_DOWN, used as the origin for the isValid distance test.
     */
    public float mDownX;

    public float mDownY;

    /**
     * Latest event position in view coordinates, stored before the switch, so onDragEnd gets the
     * up or cancel point.
     */
    public float mTouchX;

    public float mTouchY;

    public OnDropListener mOnDropListener;

    public interface OnDropListener {
        void onDragStart();
        void onDragEnd(float x, float y, boolean valid);
        void onDragMove(float x, float y);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        mOnDropListener = onDropListener;
    }

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting the later move events, so the whole drag
                // reaches this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownX = event.getX();
                mDownY = event.getY();
                if (mOnDropListener != null) {
                    mOnDropListener.onDragStart();
                }
                // Returning true on down is what makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mOnDropListener != null) {
                    mOnDropListener.onDragMove(mTouchX, mTouchY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnDropListener != null) {
                    mOnDropListener.onDragEnd(mTouchX, mTouchY, isValid());
                }
                return false;
        }
        return super.onTouchEvent(event);
    }

    public final boolean isValid() {
        // A drag counts only if it moved more than 30 px on either axis. Down at (100,100) and up
        // at (120,140) gives dy 40, so it is valid; up at (110,120) is not.
        return Math.abs(mTouchX - mDownX) > 30 || Math.abs(mTouchY - mDownY) > 30;
    }
}
