package online.quavazo.fishwriter.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

public abstract class SearchUtil {

    /**
     * Shows content with every occurrence of searchWord in the theme's accent colour. Case is
     * ignored, as the global search ignores it when it finds the items.
     */
    public static void setSearchContentTextColor(TextView textView, String searchWord, String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(searchWord)) {
            textView.setText(content);
            return;
        }
        TypedValue value = new TypedValue();
        textView.getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        SpannableString text = new SpannableString(content);
        int length = searchWord.length();
        for (int i = 0; i + length <= content.length(); i++) {
            if (content.regionMatches(true, i, searchWord, 0, length)) {
                text.setSpan(new ForegroundColorSpan(value.data), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += length - 1;
            }
        }
        textView.setText(text);
    }
}
