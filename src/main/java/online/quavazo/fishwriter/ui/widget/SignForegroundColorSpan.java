/*
 * Foreground color span whose only addition is its own class; both constructors defer to
 * ForegroundColorSpan.
 */
package online.quavazo.fishwriter.ui.widget;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

public class SignForegroundColorSpan extends ForegroundColorSpan {

    public SignForegroundColorSpan(int color) {
        super(color);
    }

    public SignForegroundColorSpan(Parcel src) {
        super(src);
    }
}
