/*
 * Robolectric tests that drive the foreshadowing-mark tab and the editor's toolbar, and check each
 * outcome by reading marks back through FuBiDao instead of trusting the views. The first test
 * seeds two marks straight into the database, then edits, searches, toggles, locates and deletes
 * one of them through the tab's list, dialogs and option menu; the second creates a mark from a
 * text selection in EditChapterActivity.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.FuBiBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.FuBiDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Book → 伏笔: marks made in the editor from selected text, then kept in the book. */
public class WriteFuBiFragmentTest extends BookTabTest {

    private WriteFuBiFragment fgm;

    /**
     * Looks the mark up by keyword and insists on exactly one hit; the renamed title still
     * contains the keyword, so the same row keeps matching after the edit.
     */
    private FuBiBox mark() {
        List<FuBiBox> all = FuBiDao.getAllFuBisByBookId(bookId, "玉佩");
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Opens the row's option icon, lets the popup appear, then picks the named entry.
     */
    private void menu(String title, String item) {
        row(fgm.mRvFuBi, title).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(item);
    }

    @Test
    public void editDoneLocateSearchAndDelete() throws InterruptedException {
        fgm = openTab(5, WriteFuBiFragment.class);
        // Only the first mark belongs to chapter 42 and has content, which the locate and content
        // checks below depend on.
        FuBiDao.addFuBi("他把玉佩藏进了井里", "玉佩", "后文揭开身世", bookId, 42L, null);
        FuBiDao.addFuBi("门外站着一个陌生人", "陌生人", "", bookId, 43L, null);
        // The marks went into the database after the tab opened, so the tab is told to load again
        // before its rows are looked up.
        fgm.onVisible();
        idle();

        row(fgm.mRvFuBi, "玉佩").performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("玉佩之谜");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        fgm.mEtSearch.setText("玉佩");
        // The sleep lets real time pass before the looper is flushed, so the list is counted only
        // after the search has been applied.
        Thread.sleep(600);
        idle();
        assertEquals(1, fgm.mAdapter.getData().size());
        assertEquals("玉佩之谜", mark().getTitle());
        assertEquals("后文揭开身世", mark().getContent());

        menu("玉佩之谜", "完成标记");
        assertEquals(1, mark().getIsDone());
        // Tapping the row's bottom bar turns the done flag back to 0.
        row(fgm.mRvFuBi, "玉佩之谜").findViewById(R.id.ll_bottom_bar_fu_bi).performClick();
        assertEquals(0, mark().getIsDone());

        menu("玉佩之谜", "定位标记");
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(EditChapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(42L, open.getLongExtra("chapter_id", -1));
        assertEquals(mark().getId(), open.getLongExtra("fu_bi_id", -1));

        menu("玉佩之谜", "删除标记");
        tap("确定");
        assertTrue(FuBiDao.getAllFuBisByBookId(bookId, "玉佩").isEmpty());
        // An empty keyword lists every mark of the book, so only the unrelated mark is left.
        assertEquals(1, FuBiDao.getAllFuBisByBookId(bookId, "").size());
    }

    @Test
    public void markFromSelectedTextInEditor() {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        WriteChapterBox chapter = null;
        // Ends with the last entry that is not an outline; outline entries keep the previous
        // choice.
        for (WriteChapterBox box : WriteChapterDao.getAllChapterAndGang()) {
            chapter = box.isGang() ? chapter : box;
        }
        EditChapterActivity editor = start(EditChapterActivity.class,
                new Intent().putExtra("chapter_id", chapter.getId()));
        editor.mEtWrite.setText("他把玉佩藏进了井里，无人知晓。");
        editor.mEtWrite.requestFocus();
        // Selects the first nine characters, the exact text later stored as the mark's related
        // content.
        editor.mEtWrite.setSelection(0, 9);
        List<ToolbarBox> tools = editor.mToolBarRvAdapter.getData();
        int position = 0;
        // Scans for the toolbar entry coded 13 instead of assuming its position in the adapter.
        while (tools.get(position).getCode() != 13) {
            position++;
        }
        clickRow(editor.mRvTools, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("玉佩");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();

        FuBiBox mark = FuBiDao.getAllFuBisByChapterId(chapter.getId()).get(0);
        assertEquals("他把玉佩藏进了井里", mark.getRelativeContent());
        assertEquals("玉佩", mark.getTitle());
    }
}
