/*
 * Builds a 30-paragraph chapter, opens the multi-picture export screen and lowers the lines per
 * page ten times, then checks that the page count grew. It then taps share and polls for the
 * chooser, which must carry one picture URI per page.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Editor → 导出文件为 → 导出多图: the pages are set up and shared as pictures. */
public class ExportMultiPicActivityTest extends AppTest {

    @Test
    public void fewerLinesGiveMorePagesWhichAreSharedAsPictures() throws InterruptedException {
        StringBuilder content = new StringBuilder();
        // Each paragraph is two ideographic spaces, 第i段文字 and a newline, so i from 0 to 29 gives
        // 30 short paragraphs to paginate.
        for (int i = 0; i < 30; i++) {
            content.append("\u3000\u3000第").append(i).append("段文字。\n");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportMultiPicActivity.class)
                .putExtra("extra_book_name", "作品").putExtra("extra_title", "第1章").putExtra("extra_content", content.toString());
        ExportMultiPicActivity act = start(ExportMultiPicActivity.class, intent);
        int pages = act.mPages.size();
        // Ten presses of minus must leave the value at 10, and fewer lines per page must then
        // spread the same text over more pages than were counted before.
        for (int i = 0; i < 10; i++) {
            act.findViewById(R.id.tv_lines_minus).performClick();
        }
        idle();
        assertEquals("10", act.mTvLinesValue.getText().toString());
        assertEquals(true, act.mPages.size() > pages);

        act.findViewById(R.id.tv_export_share).performClick();
        Intent chooser = null;
        // The chooser is not started at once after the click, so this polls up to 100 times with
        // 20 ms sleeps, about two seconds, before giving up.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            idle();
            chooser = shadowOf(act).getNextStartedActivity();
        }
        assertNotNull(chooser);
        // The chooser carries the real send intent in EXTRA_INTENT, and that intent carries the
        // URIs in EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(act.mPages.size(), uris.size());
    }
}
