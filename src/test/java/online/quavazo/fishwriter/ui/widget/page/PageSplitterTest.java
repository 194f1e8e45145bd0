/*
 * Runs PageSplitter.split on a title and a four-paragraph body, then walks every page using the
 * splitter's own lineHeight and spaceAfter to rebuild the height each page uses. Pages must be
 * numbered in order, none may go over the height of 120, and no line may exceed 10 characters once
 * its newline is dropped. A page may break only where the next line would not fit. Joining all
 * lines must give back the title and body, with the blank line dropped.
 */
package online.quavazo.fishwriter.ui.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The reader splits a chapter into pages: nothing lost or repeated, a new page when a line no longer fits. */
@RunWith(online.quavazo.fishwriter.AppRobolectricTestRunner.class)
public class PageSplitterTest {

    /**
     * Each paragraph opens with two full-width spaces, and the first two are separated by a blank
     * line that the join check expects to vanish.
     */
    private static final String CONTENT = "　　天亮的时候，风从山那边吹过来。\n\n　　他推开门，看见院子里落满了雪，一只鸟站在枝头。\n"
            + "　　“走吧。”\n　　远处传来钟声，一声，又一声，像是在数着什么。";

    @Test
    public void everyLineOnceAndANewPageWhenTheNextLineDoesNotFit() {
        TextPaint title = paint(30);
        TextPaint text = paint(20);
        int height = 120;
        PageSplitter splitter = new PageSplitter(title, text, 10, height, 8, 10, 12);
        List<TxtPage> pages = splitter.split("第一章 大雪落满了院子", CONTENT);

        StringBuilder joined = new StringBuilder();
        // Starts at -1 so the fit check is skipped for the first page.
        float lastPageUsed = -1;
        for (int p = 0; p < pages.size(); p++) {
            TxtPage page = pages.get(p);
            assertEquals(p, page.position);
            float used = 0;
            for (int i = 0; i < page.lines.size(); i++) {
                String line = (String) page.lines.get(i);
                boolean isTitle = i < page.titleLines;
                if (i == 0 && lastPageUsed >= 0) {
                    // this line would not have fitted under the previous page's last line
                    assertTrue(lastPageUsed + splitter.lineHeight(isTitle) > height);
                }
                // A line's height is added before the overflow check and its spacing after it. So
                // trailing spacing may run past the bottom without failing, and only the line
                // itself must fit.
                used += splitter.lineHeight(isTitle);
                assertTrue("page " + p + " overflows", used <= height);
                used += splitter.spaceAfter(isTitle, line);
                assertTrue(line.replace("\n", "").length() <= 10);
                joined.append(line);
            }
            lastPageUsed = used;
        }
        assertTrue(pages.size() > 2);
        // The title is 11 characters including its space, so at most 10 per line it takes two
        // title lines.
        assertEquals(2, pages.get(0).titleLines);
        assertEquals("第一章 大雪落满了院子\n" + CONTENT.replace("\n\n", "\n") + "\n", joined.toString());
    }

    @Test
    public void anEmptyChapterHasNoPage() {
        PageSplitter splitter = new PageSplitter(paint(30), paint(20), 10, 200, 8, 10, 12);
        // A body of a space and newlines gives no page, while a single character gives one page.
        assertEquals(0, splitter.split("", " \n\n").size());
        assertEquals(1, splitter.split("", "一").size());
    }

    private static TextPaint paint(float size) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(size);
        return paint;
    }
}
