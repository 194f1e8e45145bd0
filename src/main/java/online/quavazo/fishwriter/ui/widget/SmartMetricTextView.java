/*
 * Splits the string into alternating runs of number characters and other characters, gives each
 * run its spans as a whole, then shows the result with setText.
 */
package online.quavazo.fishwriter.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

/**
 * Shows a figure with its unit, e.g. "1234 字": the digits large, bold and coloured, the unit
 * smaller.
 */
public class SmartMetricTextView extends CustomFontTextView {

    public SmartMetricTextView(Context context) {
        super(context);
    }

    public SmartMetricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMetricText(String value, int color) {
        // A null value shows as empty text.
        SpannableStringBuilder text = new SpannableStringBuilder(value == null ? "" : value);
        // Each pass of the outer loop takes one maximal run: the inner loop goes on while
        // characters are of the same kind as the first. For example, "1,234 字" gives "1,234"
        // (coloured and bold) and then " 字" (at 0.6 times the size).
        int i = 0;
        while (i < text.length()) {
            int start = i;
            boolean number = isNumberChar(text.charAt(i));
            while (i < text.length() && isNumberChar(text.charAt(i)) == number) {
                i++;
            }
            if (number) {
                text.setSpan(new ForegroundColorSpan(color), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.setSpan(new RelativeSizeSpan(0.6f), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    private static boolean isNumberChar(char c) {
        // '.', ',' and '-' count as number characters so that decimals, grouped thousands and
        // negative values stay one run. A lone "-" is therefore styled as a number.
        return (c >= '0' && c <= '9') || c == '.' || c == ',' || c == '-';
    }
}
