/*
 * Each of the three constructors calls init after the superclass constructor, so a box made in
 * code or inflated from XML, with or without a default style attribute, gets the typeface from
 * MyApp.getFont.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import online.quavazo.fishwriter.MyApp;

/**
 * CheckBox in the font the user chose for the app.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(Context context) {
        super(context);
        init();
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout editor preview sets isInEditMode to true, so there the default typeface stays
        // and MyApp is not called.
        if (!isInEditMode()) {
            setTypeface(MyApp.getFont());
        }
    }
}
