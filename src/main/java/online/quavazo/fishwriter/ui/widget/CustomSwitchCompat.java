/*
 * Switch whose text uses the app font from MyApp, set by init from both constructors right after
 * the superclass has built the view.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import online.quavazo.fishwriter.MyApp;

public class CustomSwitchCompat extends SwitchCompat {

    public CustomSwitchCompat(Context context) {
        super(context);
        init(context);
    }
    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Being final, subclasses cannot change what the constructors run.
     */
    public final void init(Context context) {
        setTypeface(MyApp.getFont());
    }
}
