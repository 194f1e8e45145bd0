/*
 * Drives MainActivity's Recent tab under Robolectric: edit() seeds one book's chapters in a known
 * save order, open() reaches the tab with a click, and row() lays out the list so rows can be
 * clicked. The tests then read the adapter's data and the intents the activity starts.
 */
package online.quavazo.fishwriter.module.recent.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.act.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Recent tab: the chapters last edited, opening them, searching them, syncing from its title bar. */
public class RecentEditFragmentTest extends AppTest {

    /**
     * Each content gets a chapter with id 100 + i, which is saved and followed by idle() before
     * the next one, so index 0 of the result is the oldest edit; eleven contents give ids 100 to
     * 110.
     */
    private WriteChapterBox[] edit(String... contents) {
        WriteBookDao.addBook("近作", "我", null, "", "", 0);
        WriteBookBox book = (WriteBookBox) WriteBookDao.getAllNonType(false).get(0);
        // get(0) needs addBook to have made a chapter already; its juan id is reused for each new
        // chapter.
        long juanId = WriteChapterDao.getAllChapter(book.getId()).get(0).getJuanId();
        WriteChapterBox[] edited = new WriteChapterBox[contents.length];
        for (int i = 0; i < contents.length; i++) {
            WriteChapterDao.addChapter(book.getId(), juanId, 100 + i, 0, false, false, "第" + i + "章", "");
            WriteChapterBox chapter = WriteChapterDao.getChapterById(100 + i);
            chapter.setContent(contents[i]);
            WriteChapterDao.update(chapter, true);
            idle();
            edited[i] = chapter;
        }
        return edited;
    }

    /**
     * idle() runs the work the click on tab-bar child 1 posted before the fragment field is read.
     */
    private static RecentEditFragment open() {
        MainActivity main = start(MainActivity.class, null);
        ((View) ((android.view.ViewGroup) main.mTabBar).getChildAt(1)).performClick();
        idle();
        return main.mRecentEditFragment;
    }

    /**
     * A RecyclerView makes no view holders until it is measured and laid out, so a fixed size is
     * forced first; a position that is not laid out has no holder.
     */
    private static View row(RecentEditFragment fgm, int position) {
        fgm.mRvRecentEdit.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fgm.mRvRecentEdit.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = fgm.mRvRecentEdit.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    @Test
    public void recentChaptersOpenInEditorOrBook() {
        // Eleven saves for ten rows: the newest ten run from chapters[10] down to chapters[1], so
        // chapters[0] drops out.
        WriteChapterBox[] chapters = edit("一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一");
        RecentEditFragment fgm = open();
        // the ten last edited, newest first
        assertEquals(10, fgm.mAdapter.getData().size());
        assertEquals(chapters[10].getId(), ((WriteChapterBox) fgm.mAdapter.getData().get(0)).getId());
        assertEquals(chapters[1].getId(), ((WriteChapterBox) fgm.mAdapter.getData().get(9)).getId());

        row(fgm, 0).performClick();
        // The click starts EditChapterActivity for a result, so it is read from the for-result
        // queue; the long click below uses a plain start.
        Intent intent = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(EditChapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chapters[10].getId(), intent.getLongExtra("chapter_id", 0));

        row(fgm, 1).performLongClick();
        intent = shadowOf(fgm.getActivity()).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chapters[0].getBookId(), intent.getLongExtra("book_id", 0));
    }

    @Test
    public void searchFiltersByContentOrName() {
        edit("月亮升起", "太阳落下");
        RecentEditFragment fgm = open();
        fgm.getView().findViewById(R.id.btn_search).performClick();
        idle();
        assertEquals(View.VISIBLE, fgm.mLlSearch.getVisibility());
        ((EditText) fgm.getView().findViewById(R.id.et_search)).setText("太阳");
        // Only the second content contains the query and neither chapter name does, so one row is
        // expected. The count is checked with no idle() after setText, so the filter must apply on
        // the text change itself.
        assertEquals(1, fgm.mAdapter.getData().size());
        assertEquals("太阳落下", ((WriteChapterBox) fgm.mAdapter.getData().get(0)).getContent());

        fgm.getView().findViewById(R.id.btn_cancel_search).performClick();
        assertEquals(2, fgm.mAdapter.getData().size());
        assertEquals(View.GONE, fgm.mLlSearch.getVisibility());
    }

    @Test
    public void syncFirstAsksForTheDocumentsFolder() {
        RecentEditFragment fgm = open();
        // With no folder granted, sync first shows a dialog whose tv_right button starts the
        // document-tree picker.
        fgm.getView().findViewById(R.id.btn_sync).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "去授权"));
        dialog.findViewById(R.id.tv_right).performClick();
        Intent picker = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
    }
}
