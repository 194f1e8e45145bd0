/*
 * All three constructors pass their arguments on to ExtendEditText and then call init, which sets
 * the typeface from MyApp.getFont.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.views.ExtendEditText;

import online.quavazo.fishwriter.MyApp;

/**
 * Input field with a clear button, in the font the user chose for the app.
 */
public class CustomFontExtendEditText extends ExtendEditText {

    public CustomFontExtendEditText(Context context) {
        super(context);
        init();
    }

    public CustomFontExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFontExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is skipped in the layout editor preview, where isInEditMode returns true, so the
        // preview does not call into MyApp.
        if (!isInEditMode()) {
            setTypeface(MyApp.getFont());
        }
    }
}
