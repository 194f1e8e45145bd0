/*
 * Each constructor calls init after super, so the typeface from MyApp.getFont is in place before
 * any text a caller or subclass sets. SmartMetricTextView and UnderlineTextView build on this
 * class.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import online.quavazo.fishwriter.MyApp;

/**
 * TextView in the font the user chose for the app.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
        init();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(MyApp.getFont());
        }
    }

    /**
     * 伪粗体，对没有粗体字形的字体也有效
     */
    public void setFakeBold(boolean bold) {
        // The flag sits on the view's own paint, so it applies to all the view's text and stays
        // until the method is called again with false.
        getPaint().setFakeBoldText(bold);
        invalidate();
    }
}
