/*
 * A RecyclerView that fades only its left and right edges: both constructors turn on horizontal
 * fading, and the top and bottom strengths are fixed at 0.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FadingRecyclerView extends RecyclerView {

    public FadingRecyclerView(Context context) {
        super(context);
        setHorizontalFadingEdgeEnabled(true);
    }

    public FadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(true);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        // View clamps this strength to 0..1 when drawing, so 40 draws the edge at full fade
        // whatever the scroll offset.
        return 40;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return 40;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        return 0;
    }
}
