/*
 * Drives the inspiration-notes screen the way a user would, both from a work's tab at position 6
 * and from the standalone NotesActivity, and checks each result against what NoteDao stores. Each
 * test first assigns the fragment, because the menu helper and the row lookups read the field fgm.
 * The notes helper reads one work's notes straight from the database, so assertions don't depend
 * on what the list happens to show. After typing a search key, the tests sleep 600 ms before
 * idling, so the filtered list is read only after the search has run.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.NotesActivity;
import online.quavazo.fishwriter.module.write.data.box.NoteBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.NoteDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Book → 灵感: inspiration notes and Services → 灵感便签. */
public class NotesFragmentTest extends BookTabTest {

    /**
     * The fragment under test; each test sets it before menu or any row lookup uses it.
     */
    private NotesFragment fgm;

    /**
     * Reads the stored notes of one work, casting each element because the DAO returns plain
     * objects. With book 0 it reads the notes saved from the services screen, which belong to no
     * work.
     */
    private List<NoteBox> notes(long book) {
        List<NoteBox> notes = new ArrayList<>();
        for (Object o : NoteDao.getAllNotesByPid(0L, book, false, null, null)) {
            notes.add((NoteBox) o);
        }
        return notes;
    }

    /**
     * Opens the long-press menu of the row that shows note, then taps the item by its text. Idling
     * in between lets the menu appear before tap searches for it.
     */
    private void menu(String note, String item) {
        row(fgm.mRvDairy, note).performLongClick();
        idle();
        tap(item);
    }

    @Test
    public void createEditPinDoneCopyAndDelete() {
        fgm = openTab(6, NotesFragment.class);
        // Adds a note through the add dialog: text in et_content, row 1 of the colour strip, then
        // tv_right to save. The stored colour must equal fgm.colors[1], which ties the strip's
        // rows to the colors array.
        fgm.mBtnAdd.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("主角其实是反派");
        clickRow(dialog.findViewById(R.id.rv_notes_color), 1);
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        // get(0) is the new note because this work had no notes before it.
        NoteBox note = notes(bookId).get(0);
        assertEquals("主角其实是反派", note.getContent());
        assertEquals(fgm.colors[1], note.getBgColor());

        // A plain tap on the row opens the edit dialog for that note, and saving it stores the new
        // text.
        row(fgm.mRvDairy, "主角其实是反派").performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("反派其实是主角");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals("反派其实是主角", notes(bookId).get(0).getContent());

        // Pinning and marking as done go through the same long-press menu, and each stores its
        // flag as 1 on the note.
        menu("反派其实是主角", "置顶");
        menu("反派其实是主角", "标记为已完成");
        note = notes(bookId).get(0);
        assertEquals(1, note.getIsTop());
        assertEquals(1, note.getIsDone());

        // Copying puts the content on the system clipboard, which the test reads back through the
        // book activity's clipboard service.
        menu("反派其实是主角", "复制");
        ClipboardManager clip = (ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("反派其实是主角", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Preview opens a dialog titled 灵感预览, which is closed with 关闭. The details dialog is
        // opened and dismissed with 我知道了.
        menu("反派其实是主角", "预览");
        assertEquals("灵感预览", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        tap("关闭");
        menu("反派其实是主角", "详细信息");
        tap("我知道了");

        // After the delete, the work has no notes at all.
        menu("反派其实是主角", "删除");
        assertEquals(List.of(), notes(bookId));
    }

    @Test
    public void linkToWorkAndFilterByColourAndText() throws InterruptedException {
        // A second work is stored so the note can be linked to it. Its id is then found by name
        // among all works.
        WriteBookDao.addBook("另一作品", "作者", null, "", "", 0);
        fgm = openTab(6, NotesFragment.class);
        long other = 0;
        for (Object o : WriteBookDao.getAllNonType(true)) {
            if ("另一作品".equals(((WriteBookBox) o).getName())) {
                other = ((WriteBookBox) o).getId();
            }
        }
        // Stores two notes in colors[0] and one in colors[1]. onVisible reloads the fragment so
        // they show without reopening the tab.
        NoteDao.addNote("蓝色的灵感", fgm.colors[0], bookId);
        NoteDao.addNote("紫色的灵感", fgm.colors[1], bookId);
        NoteDao.addNote("另一个蓝色", fgm.colors[0], bookId);
        fgm.onVisible();
        idle();

        // colour filter: position 0 of the strip is 全部 (null), then the colours
        clickRow(fgm.mRvFilter, 2);
        // Only the one note in colors[1] matches strip row 2. Going back to row 0 lists all three
        // again.
        assertEquals(1, fgm.mNoteRvAdapter.getData().size());
        assertNotNull(findText(fgm.mRvDairy, "紫色的灵感"));
        clickRow(fgm.mRvFilter, 0);
        assertEquals(3, fgm.mNoteRvAdapter.getData().size());

        // "蓝色" matches two contents, 蓝色的灵感 and 另一个蓝色. Clearing the field afterwards restores the
        // full list before the menu step.
        fgm.mEtSearch.setText("蓝色");
        Thread.sleep(600);
        idle();
        assertEquals(2, fgm.mNoteRvAdapter.getData().size());
        fgm.mEtSearch.setText("");
        Thread.sleep(600);
        idle();

        // Linking moves the note to the chosen work: this work keeps 2 notes, and the other work's
        // first note is the linked one. The empty-state view stays hidden because notes remain
        // here.
        menu("紫色的灵感", "关联作品");
        tap("另一作品");
        assertEquals(2, notes(bookId).size());
        assertEquals("紫色的灵感", notes(other).get(0).getContent());
        assertEquals(View.GONE, fgm.mLlNoData.getVisibility());
    }

    @Test
    public void servicesNotesBelongToNoWorkAndAreSearchedFromTheTitle() throws InterruptedException {
        // NotesActivity started with an empty intent hosts the fragment with no work, so the note
        // saved through its dialog is read back with book id 0.
        NotesActivity act = start(NotesActivity.class, new Intent());
        fgm = act.mNotesFragment;
        fgm.mBtnAdd.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with empty content is refused with a toast, and the same dialog is then used for
        // the second attempt.
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入灵感内容～", toast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("无主的灵感");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        // A second note with book id 0 is added through the DAO. The dialog's note then sits at
        // index 1, behind the one added later, in the same no-work list.
        NoteDao.addNote("另一条", fgm.colors[0], 0);
        assertEquals("无主的灵感", notes(0).get(1).getContent());

        // Here the search field belongs to the activity and is opened by mBtnSearch. "无主" keeps
        // one of the two notes, and cancelling the search lists both again.
        act.mBtnSearch.performClick();
        act.mEtSearch.setText("无主");
        Thread.sleep(600);
        idle();
        assertEquals(1, fgm.mNoteRvAdapter.getData().size());
        act.mBtnCancelSearch.performClick();
        idle();
        assertEquals(2, fgm.mNoteRvAdapter.getData().size());
    }
}
