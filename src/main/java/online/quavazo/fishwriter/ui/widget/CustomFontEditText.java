/*
 * Each of the three constructors sets the typeface from MyApp.getFont once the superclass
 * constructor has run. setFakeBold thickens the strokes through the view's own paint.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import online.quavazo.fishwriter.MyApp;

/**
 * EditText in the font the user chose for the app; the editor's text fields extend it.
 */
public class CustomFontEditText extends AppCompatEditText {

    public CustomFontEditText(Context context) {
        super(context);
        init();
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The paint is changed in place and the typeface is left alone, so the font set in init
        // stays. invalidate makes the view redraw with the new flag, and the flag holds for all
        // its text until it is set back to false.
        getPaint().setFakeBoldText(bold);
        invalidate();
    }
}
