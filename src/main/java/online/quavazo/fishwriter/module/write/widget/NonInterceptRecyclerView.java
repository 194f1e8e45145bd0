package online.quavazo.fishwriter.module.write.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list shown inside a list item (a card's tags and attributes) that takes no touches itself, so
 * a tap, long press or drag on it acts on the item around it.
 */
public class NonInterceptRecyclerView extends RecyclerView {

    public NonInterceptRecyclerView(Context context) {
        super(context);
    }

    public NonInterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
