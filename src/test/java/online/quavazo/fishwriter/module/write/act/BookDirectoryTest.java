/*
 * Robolectric tests of the directory on the book page: volumes and chapters shown in rv_menu. Each
 * test stores a work with addBook and opens BookDetailsActivity on it. It then drives the page
 * through the base helpers: rows, their ⋮ popups, dialogs and popup menus. It checks the outcome
 * in the DAOs and, where it shows, in the list. The helpers that tap call idle() afterwards, so
 * queued main-thread work has run before each assertion. Screens started from the page are checked
 * through the Intent the activity queued, and sort screens are then started from that same Intent.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.adapter.WriteMenuRvAdapter;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import me.zhouzhuo810.magpiex.ui.widget.SimpleSpinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Book → 目录: volumes and chapters (jobs A4). */
public class BookDirectoryTest extends BookTestBase {

    /**
     * btn_add opens a chooser dialog, and each choice leads to a name dialog that typeAndOk fills
     * and confirms.
     */
    @Test
    public void createVolumeThenChapterInIt() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());

        act.findViewById(R.id.btn_add).performClick();
        idle();
        tap(dialog(), "新建分卷");
        typeAndOk("第2卷");
        // The new volume is read back at index 1 of the work's volumes, after the one addBook
        // created.
        assertEquals("第2卷", juan(book.getId(), 1).getName());

        act.findViewById(R.id.btn_add).performClick();
        idle();
        tap(dialog(), "新建章节");
        typeAndOk("第2章 开始");
        // the dialog offers the newest volume first
        assertEquals("第2章 开始", chapters(juan(book.getId(), 1).getId()).get(0).getName());
        // row() fails the test when no row shows the name, so this also proves the list was
        // refreshed.
        assertNotNull(findText(row(act, "第2章 开始"), "第2章 开始"));
    }

    @Test
    public void tapChapterOpensEditor() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());
        // The editor Intent must carry this id as chapter_id; getLongExtra falls back to 0, so a
        // missing extra fails the check.
        long chapterId = chapters(juan(book.getId(), 0).getId()).get(0).getId();

        row(act, "第1章").performClick();
        // getNextStartedActivity takes the Intent that the row tap queued on the shadow activity.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(EditChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(chapterId, next.getLongExtra("chapter_id", 0));
    }

    /**
     * The expand flag is stored on the volume, and a collapsed volume's chapters are left out of
     * rv_menu, so findText finds no chapter row.
     */
    @Test
    public void tapVolumeCollapsesAndExpands() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());
        long juanId = juan(book.getId(), 0).getId();

        row(act, "第1卷").performClick();
        idle();
        assertFalse(WriteJuanDao.getJuanById(juanId).isExpand());
        assertNull(findText(act.findViewById(R.id.rv_menu), "第1章"));

        // A second tap on the same volume row must restore both the stored flag and the chapter
        // row.
        row(act, "第1卷").performClick();
        idle();
        assertTrue(WriteJuanDao.getJuanById(juanId).isExpand());
        assertNotNull(findText(act.findViewById(R.id.rv_menu), "第1章"));
    }

    /**
     * Each rename goes through rowMenu and then the name dialog's et_content field and tv_right
     * button.
     */
    @Test
    public void renameVolumeAndChapter() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1卷", "重命名");
        typeAndOk("上卷");
        rowMenu(act, "第1章", "重命名");
        typeAndOk("第1章 序");

        WriteJuanBox juan = juan(book.getId(), 0);
        assertEquals("上卷", juan.getName());
        assertEquals("第1章 序", chapters(juan.getId()).get(0).getName());
        assertNotNull(findText(row(act, "上卷"), "上卷"));
    }

    @Test
    public void insertChapterAboveAndBelow() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());
        long juanId = juan(book.getId(), 0).getId();

        long firstId = chapters(juanId).get(0).getId();
        // ascending, so "below" is a later index
        WriteSpUtil.setBookOrderDesc(false);
        // Inserting below the first chapter, then above the new one, should leave the order first,
        // newest, second-added.
        rowMenu(act, "第1章", "新建章到下方");
        rowMenu(act, "第2章 ", "新建章到上方");

        List<WriteChapterBox> list = chapters(juanId);
        assertEquals(3, list.size());
        // The original chapter keeps index 0, and names are compared after trim(), so only their
        // non-blank text is pinned.
        assertEquals(firstId, list.get(0).getId());
        assertEquals("第1章", list.get(1).getName().trim());
        assertEquals("第2章", list.get(2).getName().trim());
    }

    @Test
    public void resetChapterNumbersOfVolume() {
        WriteBookBox book = addBook("目录书");
        long juanId = juan(book.getId(), 0).getId();
        // A second chapter is stored straight through the DAO with a number that does not match
        // its position.
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第7章 雨", "");
        BookDetailsActivity act = openBook(book.getId());

        // The reset rewrites each number from the chapter's position and keeps the text after it.
        // Position 2 turns 第7章 雨 into 第二章 雨 with Chinese numerals and into 第2章 雨 with digits.
        rowMenu(act, "第1卷", "重置章节序号(中文)");
        assertEquals("第二章 雨", chapters(juanId).get(1).getName());
        rowMenu(act, "第1卷", "重置章节序号(数字)");
        assertEquals("第2章 雨", chapters(juanId).get(1).getName());
    }

    @Test
    public void deleteVolumeOnlyWhenEmptyAndChapterToTrash() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());
        long juanId = juan(book.getId(), 0).getId();

        // A volume that still holds a chapter is not deleted; the toast reports the count, here 1.
        rowMenu(act, "第1卷", "删除分卷");
        assertEquals("当前分卷下有1个章节，请先删除章节", toast());

        rowMenu(act, "第1章", "删除章节");
        // tv_right confirms the delete; the chapter leaves the volume and shows up as the one
        // entry of getTrashChapter("").
        dialog().findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(chapters(juanId).isEmpty());
        assertEquals(1, WriteChapterDao.getTrashChapter("").size());

        rowMenu(act, "第1卷", "删除分卷");
        dialog().findViewById(R.id.tv_right).performClick();
        idle();
        // Once the volume is empty, the same menu entry plus confirmation removes it from the DAO.
        assertNull(WriteJuanDao.getJuanById(juanId));
    }

    @Test
    public void showVolumeAndChapterDetails() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1卷", "详细信息");
        assertNotNull(findText(dialog(), "分卷详细信息"));
        // The volume dialog is closed with tv_ok before the chapter's details are opened.
        dialog().findViewById(R.id.tv_ok).performClick();
        rowMenu(act, "第1章", "详细信息");
        assertNotNull(findText(dialog(), "详细信息"));
    }

    @Test
    public void dragVolumesToSort() {
        WriteBookBox book = addBook("目录书");
        // A second volume is needed so there are two rows to swap on the sort screen.
        WriteJuanDao.addJuan(book.getId(), "第2卷");
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1卷", "排序");
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(book.getId(), next.getLongExtra("book_id", 0));
        JuanSortActivity sort = start(JuanSortActivity.class, next);
        // Dragging row 0 onto row 1 must store the new order at once, with no save step.
        drag(sort.findViewById(R.id.rv_juan), 0, 1);

        assertEquals("第2卷", juan(book.getId(), 0).getName());
        assertEquals("第1卷", juan(book.getId(), 1).getName());
    }

    @Test
    public void dragChaptersToSortThenRenumberAndPreview() {
        WriteBookBox book = addBook("目录书");
        long juanId = juan(book.getId(), 0).getId();
        // A second chapter, with content, is stored so the drag has two rows and the preview has
        // text to show.
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第5章 雨", "下雨了");
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1章", "排序");
        Intent next = shadowOf(act).getNextStartedActivity();
        // The chapter sort screen is scoped to the volume through juan_id.
        assertEquals(juanId, next.getLongExtra("juan_id", 0));
        ChapterSortActivity sort = start(ChapterSortActivity.class, next);
        RecyclerView rv = sort.findViewById(R.id.rv_juan);
        // Dragging row 0 onto row 1 puts the added chapter first in the stored order.
        drag(rv, 0, 1);
        assertEquals("第5章 雨", chapters(juanId).get(0).getName());

        sort.findViewById(R.id.btn_more).performClick();
        // Renumbering follows the new order: 第5章 雨 at position 1 becomes 第一章 雨, and 第1章 at
        // position 2 becomes 第二章.
        chooseMenu("更新序号（一、二、三）");
        assertEquals("第一章 雨", chapters(juanId).get(0).getName());
        assertEquals("第二章", chapters(juanId).get(1).getName());

        tap(rv, "第一章 雨");
        // Tapping a row on the sort screen opens a dialog that shows the chapter's content.
        assertNotNull(findText(dialog(), "下雨了"));
    }

    @Test
    public void moveVolumeToAnotherWork() {
        WriteBookBox from = addBook("甲书");
        WriteBookBox to = addBook("乙书");
        long juanId = juan(from.getId(), 0).getId();
        BookDetailsActivity act = openBook(from.getId());

        // The dialog lists the works to move to, and tapping one moves the volume right away.
        rowMenu(act, "第1卷", "移动到作品");
        tap(dialog(), "乙书");

        assertEquals(to.getId(), WriteJuanDao.getJuanById(juanId).getBookId());
        // The move rewrites the book id of the volume's chapters too. The target then has its own
        // volume plus the moved one, so 2.
        assertEquals(to.getId(), chapters(juanId).get(0).getBookId());
        assertEquals(2, WriteJuanDao.getAll(to.getId(), false).size());
    }

    @Test
    public void moveChapterToAnotherVolume() {
        WriteBookBox book = addBook("目录书");
        long second = WriteJuanDao.addJuan(book.getId(), "第2卷");
        long chapterId = chapters(juan(book.getId(), 0).getId()).get(0).getId();
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1章", "移动到分卷");
        // The spinner's items are taken to follow getOnlyJuan's order, so the index of the second
        // volume in that list is the one selected.
        SimpleSpinner juans = dialog().findViewById(R.id.sp_juan);
        List<WriteJuanBox> shown = WriteJuanDao.getOnlyJuan(book.getId());
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getId() == second) {
                juans.setSelection(i);
            }
        }
        // tv_right confirms; the chapter's stored juan id must then be the second volume.
        dialog().findViewById(R.id.tv_right).performClick();
        idle();

        assertEquals(second, WriteChapterDao.getChapterById(chapterId).getJuanId());
    }

    @Test
    public void importTxtChaptersIntoVolume() throws IOException, InterruptedException {
        WriteBookBox book = addBook("目录书");
        long juanId = juan(book.getId(), 0).getId();
        File txt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "续集.txt");
        try (FileOutputStream out = new FileOutputStream(txt)) {
            // Each === title === line starts a chapter whose body is the lines below it, encoded
            // as UTF-8.
            out.write("=== 第2章 风 ===\n起风了\n=== 第3章 云 ===\n云来了\n".getBytes(StandardCharsets.UTF_8));
        }
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1卷", "导入章节");
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        // receiveResult feeds the file's Uri back as if a document picker had returned it.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        // the import runs on a worker thread
        for (int i = 0; i < 100 && chapters(juanId).size() < 3; i++) {
            Thread.sleep(20);
            idle();
        }

        List<WriteChapterBox> list = chapters(juanId);
        assertEquals(3, list.size());
        // The existing 第1章 stays first, so the second imported chapter lands at index 2 with its
        // title and body.
        assertEquals("第3章 云", list.get(2).getName());
        assertTrue(list.get(2).getContent().contains("云来了"));
    }

    @Test
    public void exportVolumeIsForMembersOnly() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());

        rowMenu(act, "第1卷", "导出分卷");
        tap(dialog(), "TXT格式");
        // Without sign-in, choosing a format sends the user to LoginActivity instead of exporting.
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // a member, as the app stores it after the server's answer
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        rowMenu(act, "第1卷", "导出分卷");
        tap(dialog(), "TXT格式");
        // tv_right confirms the export dialog that follows the format choice.
        dialog().findViewById(R.id.tv_right).performClick();
        idle();
        // the export asks for the Documents folder first
        assertNotNull(findText(dialog(), "权限申请说明"));
    }

    @Test
    public void batchMoveChosenChaptersToTrash() {
        WriteBookBox book = addBook("目录书");
        long juanId = juan(book.getId(), 0).getId();
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第2章", "");
        BookDetailsActivity act = openBook(book.getId());

        // The batch entry switches the page to selection mode and shows ll_bottom_bar.
        rowMenu(act, "第1章", "批量操作");
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_bottom_bar).getVisibility());
        act.findViewById(R.id.tv_delete).performClick();
        // Deleting with nothing selected only shows a toast.
        assertEquals("请选择要操作的章节", toast());

        row(act, "第2章").performClick();
        idle();
        // In selection mode a row tap selects the chapter, and the bar counts the selection.
        assertNotNull(findText(act.findViewById(R.id.ll_bottom_bar), "已选中 1 条"));
        act.findViewById(R.id.tv_delete).performClick();
        idle();
        dialog().findViewById(R.id.tv_right).performClick();
        idle();

        // After confirming, only the unselected first chapter is left in the volume.
        assertEquals(1, chapters(juanId).size());
        assertEquals("第1章", chapters(juanId).get(0).getName());
    }

    @Test
    public void chooseSortOrderAndDescending() {
        WriteBookBox book = addBook("目录书");
        long juanId = juan(book.getId(), 0).getId();
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第2章", "");
        BookDetailsActivity act = openBook(book.getId());
        RecyclerView rv = act.findViewById(R.id.rv_menu);

        // The current flag is read first so the test holds for either starting order.
        boolean desc = WriteSpUtil.getBookOrderDesc();
        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("倒序");
        assertEquals(!desc, WriteSpUtil.getBookOrderDesc());
        // Index 1 of the adapter data is the first chapter, since index 0 is the volume row. If
        // desc was false, the toggle makes it descending and 第2章 comes first.
        WriteChapterBox top = (WriteChapterBox) ((WriteMenuRvAdapter) rv.getAdapter()).getData().get(1);
        assertEquals(desc ? "第1章" : "第2章", top.getName());

        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("排序方式");
        chooseMenu("标题排序");
        // Choosing title sort stores sort type 1.
        assertEquals(1, WriteSpUtil.getChapterSortType());
        // insert above/below works on the drag order only
        row(act, "第1章").findViewById(R.id.iv_opt).performClick();
        idle();
        assertNull(findText(dialog(), "新建章到上方"));
    }

    @Test
    public void hideVolumesOfWork() {
        WriteBookBox book = addBook("目录书");
        BookDetailsActivity act = openBook(book.getId());

        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("隐藏卷");
        // The hide flag is stored on the work, and the page shows the hide_juan_hint toast.
        assertTrue(WriteBookDao.getBookById(book.getId()).isHideJuan());
        assertEquals(act.getString(R.string.hide_juan_hint), toast());

        // new items are chapters only, without a volume to choose
        act.findViewById(R.id.btn_add).performClick();
        idle();
        // With volumes hidden, btn_add goes straight to the name dialog, whose sp_juan spinner is
        // GONE.
        assertEquals(View.GONE, dialog().findViewById(R.id.sp_juan).getVisibility());
        typeAndOk("第2章");
        // The new chapter is filed under the work's first volume, which then holds 2 chapters.
        assertEquals(2, chapters(juan(book.getId(), 0).getId()).size());
    }

    @Test
    public void switchingBackToDirectorySetsAllVolumesAlike() {
        WriteBookBox book = addBook("目录书");
        long second = WriteJuanDao.addJuan(book.getId(), "第2卷");
        long first = juan(book.getId(), 0).getId();
        BookDetailsActivity act = openBook(book.getId());
        // Collapsing only the first volume makes the two volumes differ before the tab switch.
        row(act, "第1卷").performClick();
        idle();
        View tabs = act.findViewById(R.id.indicator);

        // Going to the outline tab and back to the directory tab must leave both volumes with the
        // same stored flag. The list must match it: chapter rows are shown only when the volumes
        // are expanded.
        tap(tabs, act.getString(R.string.outline));
        tap(tabs, act.getString(R.string.directory));
        boolean expanded = WriteJuanDao.getJuanById(second).isExpand();
        assertEquals(expanded, WriteJuanDao.getJuanById(first).isExpand());
        assertEquals(expanded, findText(act.findViewById(R.id.rv_menu), "第1章") != null);
    }

    @Test
    public void floatingWindowFromEditorDirectoryIsForMembers() {
        WriteBookBox book = addBook("目录书");
        long juanId = juan(book.getId(), 0).getId();
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第2章", "");
        long chapterId = chapters(juanId).get(0).getId();
        // The editor is started on the first stored chapter of the volume.
        EditChapterActivity editor = start(EditChapterActivity.class, new Intent().putExtra("chapter_id", chapterId));

        // what the editor's 目录 button runs
        editor.showChapterAndGangMenuPop();
        idle();
        View menu = dialog();
        RecyclerView rv = menu.findViewById(R.id.rv_menu);
        // The directory dialog has its own rv_menu. The ⋮ of the 第2章 row there opens a second
        // dialog.
        rv.findContainingItemView(findText(rv, "第2章")).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "悬浮窗显示");
        // Without sign-in, asking for the floating window sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
