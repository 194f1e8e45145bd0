package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Underlined text, as a link reads (the agreements on the VIP screen).
 */
public class UnderlineTextView extends CustomFontTextView {

    public UnderlineTextView(Context context) {
        super(context);
        init();
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
