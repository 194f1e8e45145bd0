/*
 * Drives the reading screen as reached from a work's details screen. openReading builds a book
 * with two chapters in its first volume and stores their ids in first and second. It then opens
 * the details screen, picks 阅读 from the more-menu and starts ReadActivity with the exact intent
 * the details screen emitted. The tests check which chapter id the reader holds, or what
 * ReadSettingManager stores, after each tap. The last two tests skip openReading to cover a blank
 * chapter and a book id that matches no work.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.page.ReadSettingManager;

import org.junit.Test;

/** Reading a work page by page (jobs A15). */
public class ReadActivityTest extends BookTestBase {

    /**
     * Ids of the volume's first and second chapter; only openReading sets them, so they stay 0 in
     * tests that don't call it.
     */
    private long first;
    private long second;

    private ReadActivity openReading() {
        // Pins the book-order preference before any data is built, so the positions read below
        // don't depend on a value another test left behind.
        WriteSpUtil.setBookOrderDesc(false);
        WriteBookBox book = addBook("阅读书");
        long juanId = juan(book.getId(), 0).getId();
        // Adds a second chapter to the same volume; System.nanoTime() gives a value that differs
        // on each call.
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第2章 夜", "夜深了。");
        // Reading get(0) and get(1) needs at least two chapters: the one the new book's volume
        // already holds, plus the one just added.
        first = chapters(juanId).get(0).getId();
        second = chapters(juanId).get(1).getId();
        BookDetailsActivity act = openBook(book.getId());
        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("阅读");
        // Robolectric only records the intent and launches nothing, so the test checks the target
        // class and starts the reader itself.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
        return start(ReadActivity.class, next);
    }

    @Test
    public void readWholeWorkAndJumpFromCatalogue() {
        ReadActivity read = openReading();
        assertEquals(first, read.mChapterId);

        read.findViewById(R.id.read_tv_category).performClick();
        // the drawer slides in as frames are drawn
        View root = read.getWindow().getDecorView();
        // The bitmap matches the decor view's size; Bitmap.createBitmap throws if the width or
        // height is 0, so the window must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of idling and drawing advance the drawer's slide-in until its list can be
        // tapped.
        for (int i = 0; i < 20; i++) {
            idle();
            root.draw(canvas);
        }
        tap(read.findViewById(R.id.rv_chapters), "第2章 夜");
        assertEquals(second, read.mChapterId);
    }

    @Test
    public void nextAndPreviousChapter() {
        ReadActivity read = openReading();

        read.findViewById(R.id.read_tv_next_chapter).performClick();
        // Lets the posted chapter switch run before the id is checked.
        idle();
        assertEquals(second, read.mChapterId);
        read.findViewById(R.id.read_tv_pre_chapter).performClick();
        idle();
        assertEquals(first, read.mChapterId);
    }

    @Test
    public void readingSettingsChangeTextSize() {
        ReadActivity read = openReading();
        // Reads the size before the tap, so the check is relative (size + 1) and not tied to a
        // default value.
        int size = ReadSettingManager.getInstance().getTextSize();

        read.findViewById(R.id.read_tv_setting).performClick();
        idle();
        tap(dialog(), "A+");
        assertEquals(size + 1, ReadSettingManager.getInstance().getTextSize());
    }

    @Test
    public void nightModeToggles() {
        ReadActivity read = openReading();
        boolean night = ReadSettingManager.getInstance().isNightMode();

        read.findViewById(R.id.read_tv_night_mode).performClick();
        idle();
        assertEquals(!night, ReadSettingManager.getInstance().isNightMode());
    }

    @Test
    public void chapterWithoutTitleOrTextOpensOnFirstPage() {
        WriteBookBox book = addBook("空章书");
        WriteChapterBox chapter = chapters(juan(book.getId(), 0).getId()).get(0);
        chapter.setName("");
        chapter.setContent("");
        WriteChapterDao.update(chapter, true);
        BookDetailsActivity act = openBook(book.getId());
        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("阅读");
        // Unlike openReading, this starts the recorded intent without asserting its target.
        ReadActivity read = start(ReadActivity.class, shadowOf(act).getNextStartedActivity());

        // Even a chapter with an empty title and empty text must open on page 0 with empty page
        // text, not fail.
        assertEquals(0, read.mPageLoader.getPagePos());
        assertEquals("", read.mPageLoader.getPageText());
    }

    @Test
    public void unknownWorkClosesTheScreen() {
        // The extra names a book id that no test here creates.
        ReadActivity read = start(ReadActivity.class, new Intent().putExtra("book_id", 987654321L));

        // The reader finishes itself at once and explains why in a toast.
        assertTrue(read.isFinishing());
        assertEquals("该作品不存在或已被删除，无法阅读～", toast());
    }
}
