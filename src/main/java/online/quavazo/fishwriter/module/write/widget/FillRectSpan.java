/*
 * A background-colour span with a type of its own, so editor code can find and remove
 * fill-rectangle marks by class without touching other background spans.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.os.Parcel;
import android.text.style.BackgroundColorSpan;

public class FillRectSpan extends BackgroundColorSpan {
    public FillRectSpan(int color) {
        super(color);
    }

    public FillRectSpan(Parcel src) {
        super(src);
    }
}
