/*
 * Hands sizing and drawing to a PageLoader, which it creates on the first getPageLoader call and
 * then keeps; later calls return that loader and ignore their book. A touch is decided on release.
 * The down event asks the TouchListener whether to drop the gesture, and the up event's x picks
 * the centre, back or forward action. For page turns the listener is told first, and then the
 * loader moves.
 */
package online.quavazo.fishwriter.ui.widget.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;

/**
 * The reader's page: draws what its PageLoader lays out. A tap on the left third turns back, on
 * the right third forward, in the middle it asks for the menu.
 */
public class PageView extends View {

    public interface TouchListener {
        /**
         * @return false to drop this touch (e.g. it only closed the menu)
         */
        boolean onTouch();

        void center();

        void prePage();

        void nextPage();

        void cancel();
    }

    /**
     * This is null until getPageLoader is called; until then drawing, size changes and
     * accessibility calls do nothing.
     */
    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    /**
     * Set on each ACTION_DOWN from the listener's answer and read on the ACTION_UP of the same
     * gesture.
     */
    private boolean mTouchDropped;

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageLoader getPageLoader(WriteBookBox book) {
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(this, book);
            // On a view that is already laid out, onSizeChanged has already run, so the loader
            // gets the size here; otherwise onSizeChanged will pass it later.
            if (getWidth() > 0) {
                mPageLoader.prepareDisplay(getWidth(), getHeight());
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /**
     * Lets a screen reader read the page now shown.
     */
    public void notifyAccessibilityPageChanged() {
        if (mPageLoader != null) {
            String text = mPageLoader.getPageText();
            // The description is set as well as announced, so a screen reader that reaches the
            // view later reads the same text.
            setContentDescription(text);
            announceForAccessibility(text);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageLoader != null) {
            mPageLoader.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no listener nothing is dropped. Returning true on the down event is what
                // makes the view receive the later up event.
                mTouchDropped = mTouchListener != null && !mTouchListener.onTouch();
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouchDropped) {
                    return true;
                }
                float x = event.getX();
                // The view is split into thirds by x. Strictly between w/3 and 2w/3 is the centre,
                // exactly w/3 counts as left and exactly 2w/3 as right. With width 900, x 300
                // turns back and x 600 turns forward.
                if (x > getWidth() / 3f && x < getWidth() * 2 / 3f) {
                    if (mTouchListener != null) {
                        mTouchListener.center();
                    }
                } else if (x <= getWidth() / 3f) {
                    if (mTouchListener != null) {
                        // The listener is told of the turn before the loader moves, even when
                        // skipToPrePage then finds no page before.
                        mTouchListener.prePage();
                    }
                    if (mPageLoader != null) {
                        mPageLoader.skipToPrePage();
                    }
                } else {
                    if (mTouchListener != null) {
                        mTouchListener.nextPage();
                    }
                    if (mPageLoader != null) {
                        mPageLoader.skipToNextPage();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchListener != null) {
                    // A cancelled gesture reaches only the listener and turns no page.
                    mTouchListener.cancel();
                }
                return true;
            default:
                // Moves and other actions are consumed with no effect, so the gesture stays with
                // this view.
                return true;
        }
    }
}
