/*
 * Drives the search screen in two ways: scoped to one work, when reached from that work's details
 * page with book_id, and across all works, when started with an empty intent. The search helper
 * types a word and then waits for the result list to appear. The tests then open a found chapter,
 * pin a found work through its options dialog, and reuse and clear the stored search history.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.SearchWordDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;

import org.junit.Test;

/** Search over works and their parts (jobs A16). */
public class GlobalSearchTest extends BookTestBase {

    /** Types word and waits for the debounced search to show its results. */
    private static void search(GlobalSearchActivity act, String word) throws InterruptedException {
        ((EditText) act.findViewById(R.id.et_search)).setText(word);
        // Polls up to 40 times, 50 ms apart (about two seconds), until sv_list is visible. If it
        // never shows, the loop still ends, and the caller's assertions fail instead.
        for (int i = 0; i < 40 && act.findViewById(R.id.sv_list).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        // One more idle() after the list becomes visible, so its rows are bound before callers
        // read them.
        idle();
    }

    @Test
    public void searchInWorkAndOpenFoundChapter() throws InterruptedException {
        WriteBookBox book = addBook("搜索书");
        long juanId = juan(book.getId(), 0).getId();
        // Adds a chapter titled 第2章 雨夜 under the part returned by juan(book, 0); its title is what
        // the search below must match.
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第2章 雨夜", "");
        BookDetailsActivity act = openBook(book.getId());
        act.findViewById(R.id.btn_search).performClick();
        // The search button on the details page must pass this work's id as book_id, which limits
        // the search to that work.
        Intent scoped = shadowOf(act).getNextStartedActivity();
        assertEquals(book.getId(), scoped.getLongExtra("book_id", 0));

        GlobalSearchActivity search = start(GlobalSearchActivity.class, scoped);
        search(search, "雨夜");
        RecyclerView chapters = search.findViewById(R.id.rv_chapter);
        // Only the one chapter whose title holds 雨夜 may match, so exactly one row is expected.
        assertEquals(1, chapters.getAdapter().getItemCount());
        chapters.getChildAt(0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(EditChapterActivity.class.getName(), open.getComponent().getClassName());
        // The editor is opened with the typed word as search_word.
        assertEquals("雨夜", open.getStringExtra("search_word"));
    }

    @Test
    public void pinFoundWork() throws InterruptedException {
        WriteBookBox book = addBook("星河");
        // An intent without book_id searches across all works.
        GlobalSearchActivity search = start(GlobalSearchActivity.class, new Intent());
        search(search, "星河");

        RecyclerView books = search.findViewById(R.id.rv_book);
        // The first row of the work list is the work named 星河; its options button opens a dialog
        // whose entry with the R.string.top text pins the work.
        books.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), search.getString(R.string.top));
        assertTrue(WriteBookDao.getBookById(book.getId()).isTop());
    }

    @Test
    public void searchHistoryReusedAndCleared() throws InterruptedException {
        addBook("星河");
        GlobalSearchActivity first = start(GlobalSearchActivity.class, new Intent());
        search(first, "星河");
        // A completed search stores the word, and it must be the first history entry.
        assertEquals("星河", SearchWordDao.getAll().get(0).getSearchWord());

        GlobalSearchActivity again = start(GlobalSearchActivity.class, new Intent());
        // On a fresh screen, tapping the stored word in the history area fills the search field
        // with it.
        tap(again.findViewById(R.id.fl_search_word), "星河");
        assertEquals("星河", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        search(again, "星河");
        assertNotNull(findText(again.findViewById(R.id.rv_book), "星河"));

        ((EditText) again.findViewById(R.id.et_search)).setText("");
        // Clearing history must delete every stored word, leaving SearchWordDao.getAll() empty.
        again.findViewById(R.id.btn_clear_history).performClick();
        idle();
        assertTrue(SearchWordDao.getAll().isEmpty());
    }
}
