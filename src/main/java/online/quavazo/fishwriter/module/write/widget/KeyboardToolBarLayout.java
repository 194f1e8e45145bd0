/*
 * Keeps its first child, the toolbar, above the soft keyboard by translating it up by the IME
 * inset height. Dragging the toolbar down slides it toward the bottom. The insets listener and the
 * touch listener share dragging, downY and initialImeHeight: while a drag is in progress, inset
 * updates change neither the baseline nor the translation.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class KeyboardToolBarLayout extends FrameLayout {

    public View toolBar;
    public int initialImeHeight = 0;
    public CancellationSignal cancellationSignal = new CancellationSignal();

    public KeyboardToolBarLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public float downY = 0;

    public final void init() {
        // The insets are returned unchanged, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            int imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;

            if (!dragging && toolBar != null) {
                // The drag baseline is stored only outside a drag, so the toolbar does not jump
                // mid-gesture.
                initialImeHeight = imeHeight;
                toolBar.setTranslationY(-imeHeight);
            }

            return insets;
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Taken in onFinishInflate because XML children exist only from then on; with no
            // children, no toolbar is tracked.
            this.toolBar = getChildAt(0);
            setupDragGesture(toolBar);
        }
    }

    public boolean dragging = false;

    private void setupDragGesture(View toolbar) {
        toolbar.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downY = event.getRawY();
                    dragging = true;
                    // Consuming ACTION_DOWN is what makes the later move and up events reach this
                    // listener.
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    float dy = event.getRawY() - downY;
                    if (dy > 0) {
                        // With IME height 800, dragging 300 px gives -500, and dragging 900 px
                        // gives 100, clamped to 0 (resting on the bottom). Upward drags (dy <= 0)
                        // leave the position alone.
                        float target = -initialImeHeight + dy;
                        if (target > 0) target = 0;
                        if (toolBar != null) {
                            toolBar.setTranslationY(target);
                        }
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // The translation stays where the drag left it until the next insets dispatch
                    // moves it.
                    dragging = false;
                    return true;
                }
            }
            return false;
        });
    }
}
