/*
 * Each of the three constructors calls init after super, so the button gets the typeface from
 * MyApp.getFont however it is created.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import online.quavazo.fishwriter.MyApp;

/**
 * RadioButton in the font the user chose for the app.
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
