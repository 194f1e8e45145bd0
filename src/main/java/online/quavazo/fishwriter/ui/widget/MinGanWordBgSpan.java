/*
 * Background color span fixed at color 0, transparent, identifiable by class.
 */
package online.quavazo.fishwriter.ui.widget;

import android.text.style.BackgroundColorSpan;

public class MinGanWordBgSpan extends BackgroundColorSpan {

    public MinGanWordBgSpan() {
        super(0);
    }
}
