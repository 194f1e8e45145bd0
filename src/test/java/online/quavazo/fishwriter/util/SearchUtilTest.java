/*
 * Colours the matches of a search word in a TextView through SearchUtil.setSearchContentTextColor,
 * then reads the ForegroundColorSpans back from its Spanned text. The second call shows an empty
 * word leaving the text as given.
 */
package online.quavazo.fishwriter.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Search results show each occurrence of the search word marked, case ignored as the search ignores it. */
@RunWith(online.quavazo.fishwriter.AppRobolectricTestRunner.class)
public class SearchUtilTest {

    @Test
    public void everyOccurrenceIsMarked() {
        TextView tv = new TextView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light));
        SearchUtil.setSearchContentTextColor(tv, "Ab", "ab-AB-xaB");
        Spanned text = (Spanned) tv.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // In ab-AB-xaB, the word Ab matches regardless of case at 0, 3 and 7. The last span ends
        // at 9, its start plus the word's length of 2.
        assertEquals(3, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanStart(spans[1]));
        assertEquals(7, text.getSpanStart(spans[2]));
        assertEquals(9, text.getSpanEnd(spans[2]));

        // An empty word still sets the content, unchanged.
        SearchUtil.setSearchContentTextColor(tv, "", "ab");
        assertEquals("ab", tv.getText().toString());
    }
}
