/*
 * Tests the Write tab of MainActivity. It covers works and categories stored through WriteBookDao,
 * their item and more menus, the list and card view modes, batch actions, the default cover and
 * importing a text file. Helpers find works by name in the DAO and rows by visible text in
 * mRvEssay, which is measured and laid out at 1080×1920 before each search. Entries in item menus
 * are dialogs, tapped through the nearest clickable ancestor of their text. More-menu entries sit
 * in a popup window's ListView. Started activities are read back through shadowOf, started by
 * hand, and answered with receiveResult.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.AddWriteBookActivity;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.act.BookSortActivity;
import online.quavazo.fishwriter.module.write.act.ChooseBookTypeActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.act.EditWriteBookActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.act.GlobalSearchActivity;
import online.quavazo.fishwriter.ui.act.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Write tab: works and categories, their menus, the view modes, batch work, covers and import. */
public class WriteFragmentTest extends AppTest {

    /**
     * Returns the first stored work or category with that exact name, or null. It also finds items
     * with a parent, as the checks after a move read them this way.
     */
    static WriteBookBox book(String name) {
        for (Object o : WriteBookDao.getAll(false)) {
            if (name.equals(((WriteBookBox) o).getName())) {
                return (WriteBookBox) o;
            }
        }
        return null;
    }

    /**
     * Adds a work with author 我 under category pid, where 0 is the top level, and returns its id
     * read back by name. Names must therefore be unique within a test.
     */
    static long addWork(String name, long pid) {
        WriteBookDao.addBook(name, "我", null, "", "", pid);
        return book(name).getId();
    }

    /**
     * Starts MainActivity with no intent and returns its Write fragment. Tests store their data
     * before calling this, and the rows checked right after show that the fragment lists it at
     * start.
     */
    static WriteFragment write() {
        MainActivity main = start(MainActivity.class, null);
        return main.mWriteFragment;
    }

    /**
     * Measures and lays out the view at a fixed 1080×1920, so its children are created and
     * positioned before rows are searched or clicked.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row of the list or grid that shows name, or null. */
    static View row(WriteFragment fgm, String name) {
        // Only children attached after the layout are searched, so a row outside the 1920-pixel
        // height is not found.
        RecyclerView rv = fgm.mRvEssay;
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (findText(child, name) != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the entry text in the latest dialog (popup menus and lists are dialogs here). */
    static void choose(String text) {
        // Walks up from the matching text to the first ancestor with a click listener, since the
        // text may sit inside a clickable row. A text that is absent throws a NullPointerException
        // here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = findText(dialog.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Opens a row's iv_opt menu, which is a dialog here, then taps the action text.
     */
    static void itemMenu(WriteFragment fgm, String name, String action) {
        row(fgm, name).findViewById(R.id.iv_opt).performClick();
        idle();
        choose(action);
    }

    /**
     * The more button opens a PopupWindow rather than a dialog, so the entry is chosen with
     * popupChoose.
     */
    static void moreMenu(WriteFragment fgm, String title) {
        fgm.mBtnMore.performClick();
        idle();
        popupChoose(title);
    }

    /** Taps the entry titled title in the popup menu on screen. */
    public static void popupChoose(String title) {
        // Compares each MenuItem title of the latest popup's ListView exactly with title and
        // clicks the match by position with a null view. No match fails the test with the title.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Searches depth first for the first ListView, or returns null. A view that is not a ViewGroup
     * ends the search on that branch.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the latest toast's text by casting its view to TextView. It throws when no toast has
     * been shown.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Types into et_content of the latest dialog and confirms with tv_right. It serves for
     * category names and for the word that confirms a delete.
     */
    static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
    }

    @Test
    public void createCategoryAndWork() {
        WriteFragment fgm = write();
        // The add button offers a new category and a new work as dialog entries, found by their
        // string resources.
        fgm.mBtnAdd.performClick();
        idle();
        choose(fgm.getString(R.string.new_category));
        typeInDialog("长篇");
        // The category is stored as a WriteBookBox with the type flag and shows in the top-level
        // list at once.
        WriteBookBox type = book("长篇");
        assertTrue(type.isType());
        assertNotNull(row(fgm, "长篇"));

        fgm.mBtnAdd.performClick();
        idle();
        choose(fgm.getString(R.string.new_works));
        // A new work starts AddWriteBookActivity for a result, and the test starts that activity
        // from the same intent.
        Intent intent = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(AddWriteBookActivity.class.getName(), intent.getComponent().getClassName());
        AddWriteBookActivity add = start(AddWriteBookActivity.class, intent);
        // Finishing with an empty title gives the toast. The name typed as " 新书 " is found as 新书,
        // so it is saved trimmed, and the new work already has chapters.
        add.mTvFinish.performClick();
        assertEquals(add.getString(R.string.please_enter_the_title), toast());
        add.mEtName.setText(" 新书 ");
        add.mEtAuthor.setText("作者甲");
        add.mEtLabel.setText("玄幻");
        add.mEtDesc.setText("一段简介");
        add.mTvFinish.performClick();
        assertTrue(add.isFinishing());
        WriteBookBox work = book("新书");
        assertEquals("作者甲", work.getAuthor());
        assertEquals("玄幻", work.getLabel());
        assertEquals("一段简介", work.getDescription());
        assertFalse(WriteChapterDao.getAllChapter(work.getId()).isEmpty());

        // After RESULT_OK is fed back to the fragment's activity, the new work shows in the list.
        shadowOf(fgm.getActivity()).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertNotNull(row(fgm, "新书"));
    }

    @Test
    public void enterCategoryRenameItAndStepBack() {
        long type = WriteBookDao.addBookType("短篇", 0);
        addWork("里面的书", type);
        addWork("外面的书", 0);
        WriteFragment fgm = write();
        // A work inside a category is not listed at the top level.
        assertNull(row(fgm, "里面的书"));

        // Tapping a category enters it: pid becomes its id and only its works show. Back then
        // returns to pid 0 and the top-level works.
        row(fgm, "短篇").performClick();
        idle();
        assertEquals(type, fgm.pid);
        assertNotNull(row(fgm, "里面的书"));
        assertNull(row(fgm, "外面的书"));

        fgm.getActivity().onBackPressed();
        idle();
        assertEquals(0, fgm.pid);
        assertNotNull(row(fgm, "外面的书"));

        // Edit on a category opens a name dialog, and the new name is saved under the same id.
        itemMenu(fgm, "短篇", fgm.getString(R.string.edit));
        typeInDialog("短篇集");
        assertEquals("短篇集", WriteBookDao.getBookById(type).getName());
        assertNotNull(row(fgm, "短篇集"));
    }

    @Test
    public void searchOpensGlobalSearchAndTheFieldFilters() {
        addWork("春天", 0);
        addWork("秋天", 0);
        // 春季 holds no work directly, but 内层 inside it holds 深处 and 标签书, which gives the 2本 checked
        // below.
        long outer = WriteBookDao.addBookType("春季", 0);
        long inner = WriteBookDao.addBookType("内层", outer);
        // The name 深处 lacks 春 and only its author 春生 has it, so finding this work shows that
        // authors are searched too.
        WriteBookDao.addBook("深处", "春生", null, "", "", inner);
        addWork("标签书", inner);
        WriteFragment fgm = write();
        // a category counts the works at every depth below it
        assertNotNull(findText(row(fgm, "春季"), "2本"));
        // The search button opens GlobalSearchActivity. Typing in mEtSearch filters the list in
        // place, and rows are checked right after setText with no wait.
        fgm.mBtnSearch.performClick();
        assertEquals(GlobalSearchActivity.class.getName(), shadowOf(fgm.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // the key finds works at any depth by name or author, and no categories
        fgm.mEtSearch.setText("春");
        assertNotNull(row(fgm, "春天"));
        assertNotNull(row(fgm, "深处"));
        // 秋天 has 春 neither in its name nor in its author 我. The category 春季 matches by name but is
        // still not listed.
        assertNull(row(fgm, "秋天"));
        assertNull(row(fgm, "春季"));
    }

    @Test
    public void pinShowDetailsEditAndMoveAWork() {
        long type = WriteBookDao.addBookType("分类甲", 0);
        // 甲书 is given a cover path so that removing the cover can be checked to leave getPicUrl
        // null.
        WriteBookDao.addBook("甲书", "我", "cover.jpg", "", "", 0);
        long id = book("甲书").getId();
        addWork("乙书", 0);
        WriteFragment fgm = write();

        // Pinning puts 乙书, added after 甲书, at the head of mData. The cancel_tapping entry then
        // unpins it.
        itemMenu(fgm, "乙书", fgm.getString(R.string.top));
        assertTrue(book("乙书").isTop());
        assertEquals("乙书", ((WriteBookBox) fgm.mData.get(0)).getName());
        itemMenu(fgm, "乙书", fgm.getString(R.string.cancel_tapping));
        assertFalse(book("乙书").isTop());

        // The details entry opens a dialog titled 作品详细信息.
        itemMenu(fgm, "甲书", fgm.getString(R.string.details));
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "作品详细信息"));

        // Edit starts EditWriteBookActivity with the work's id as book_id, and the test starts it
        // from that intent.
        itemMenu(fgm, "甲书", fgm.getString(R.string.edit));
        Intent intent = shadowOf(fgm.getActivity()).getNextStartedActivity();
        assertEquals(id, intent.getLongExtra("book_id", 0));
        EditWriteBookActivity edit = start(EditWriteBookActivity.class, intent);
        assertEquals("甲书", edit.mEtName.getText().toString());
        edit.mEtName.setText("甲书二版");
        // The cover tap opens a dialog of cover actions in rv. After the row at index 1 is clicked
        // and the form finished, the stored cover path is null.
        edit.mIvPic.performClick();
        idle();
        RecyclerView coverActions = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        layout(coverActions);
        coverActions.getChildAt(1).performClick();
        edit.mTvFinish.performClick();
        assertEquals("甲书二版", WriteBookDao.getBookById(id).getName());
        assertNull(WriteBookDao.getBookById(id).getPicUrl());

        // Move starts ChooseBookTypeActivity. Picking 分类甲 and then mRlOk stores the new pid
        // directly, with no result fed back to the list.
        itemMenu(fgm, "乙书", fgm.getString(R.string.move));
        intent = shadowOf(fgm.getActivity()).getNextStartedActivity();
        assertEquals(ChooseBookTypeActivity.class.getName(), intent.getComponent().getClassName());
        ChooseBookTypeActivity chooser = start(ChooseBookTypeActivity.class, intent);
        layout(chooser.mRv);
        View item = findText(chooser.mRv, "分类甲");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        chooser.mRlOk.performClick();
        assertEquals(type, book("乙书").getPid());
    }

    @Test
    public void deleteWorkNeedsYesAndDissolvingCategoryKeepsItsWorks() {
        long type = WriteBookDao.addBookType("旧分类", 0);
        long inner = addWork("留下的书", type);
        long id = addWork("要删的书", 0);
        WriteFragment fgm = write();

        // Deleting asks for a typed word: 好 leaves the work in place, while 是 deletes it and drops
        // its row.
        itemMenu(fgm, "要删的书", fgm.getString(R.string.delete));
        typeInDialog("好");
        assertNotNull(WriteBookDao.getBookById(id));
        itemMenu(fgm, "要删的书", fgm.getString(R.string.delete));
        typeInDialog("是");
        assertNull(WriteBookDao.getBookById(id));
        assertNull(row(fgm, "要删的书"));

        // Unclassify is confirmed with tv_right. It deletes the category and sets its work's pid
        // to 0, where the work shows at the top level.
        itemMenu(fgm, "旧分类", fgm.getString(R.string.unclassify));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        assertNull(WriteBookDao.getBookById(type));
        assertEquals(0, WriteBookDao.getBookById(inner).getPid());
        assertNotNull(row(fgm, "留下的书"));
    }

    @Test
    public void sortAndViewModes() {
        addWork("一", 0);
        addWork("二", 0);
        WriteFragment fgm = write();
        // 排序 starts BookSortActivity for a result, and its adapter holds both top-level works.
        moreMenu(fgm, "排序");
        Intent intent = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(BookSortActivity.class.getName(), intent.getComponent().getClassName());
        BookSortActivity sort = start(BookSortActivity.class, intent);
        assertEquals(2, sort.mAdapter.getData().size());

        // The view mode is saved in sp_write_show_mode: list mode stores 1 and card mode stores 2.
        // Card mode shows mVpCard with one page per work, and it refuses batch mode with a toast.
        moreMenu(fgm, "列表模式");
        assertEquals(1, SpUtil.getInt("sp_write_show_mode", 0));
        assertNotNull(fgm.mListListAdapter);
        assertNotNull(row(fgm, "二"));

        moreMenu(fgm, "卡片模式");
        assertEquals(2, SpUtil.getInt("sp_write_show_mode", 0));
        assertEquals(View.VISIBLE, fgm.mVpCard.getVisibility());
        assertEquals(2, fgm.mCardAdapter.getItemCount());
        moreMenu(fgm, "批量操作");
        assertEquals("卡片模式不支持批量操作哦～", toast());
    }

    @Test
    public void continueWritingFromACard() {
        // The first chapter gets content, and mode 2 is stored before the fragment starts, so the
        // card pager opens on this work. Its tv_continue starts the editor on that chapter's id.
        long id = addWork("卡片书", 0);
        WriteChapterBox chapter = WriteChapterDao.getAllChapter(id).get(0);
        chapter.setContent("续写");
        WriteChapterDao.update(chapter, true);
        SpUtil.putInt("sp_write_show_mode", 2);
        WriteFragment fgm = write();
        layout(fgm.mVpCard);
        fgm.mVpCard.findViewById(R.id.tv_continue).performClick();
        Intent intent = shadowOf(fgm.getActivity()).getNextStartedActivity();
        assertEquals(EditChapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chapter.getId(), intent.getLongExtra("chapter_id", 0));
    }

    @Test
    public void batchPinAndMove() {
        long type = WriteBookDao.addBookType("目标", 0);
        addWork("书一", 0);
        addWork("书二", 0);
        WriteFragment fgm = write();
        // Batch mode shows the bottom bar. Pinning with nothing chosen gives a toast, and tapping
        // rows selects them, as counted in mTvChosenCount.
        moreMenu(fgm, "批量操作");
        assertEquals(View.VISIBLE, fgm.mLlBottomBar.getVisibility());
        fgm.mTvTop.performClick();
        assertEquals("请先选择作品～", toast());
        row(fgm, "书一").performClick();
        row(fgm, "书二").performClick();
        assertEquals("已选中 2 条", fgm.mTvChosenCount.getText().toString());
        fgm.mTvTop.performClick();
        assertTrue(book("书一").isTop() && book("书二").isTop());

        // the pinned works are reloaded unchosen
        row(fgm, "书一").performClick();
        row(fgm, "书二").performClick();
        // Move starts ChooseBookTypeActivity for a result. The result carries typeId, which both
        // chosen works then take as their pid.
        fgm.mTvMoveTo.performClick();
        Intent intent = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ChooseBookTypeActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(fgm.getActivity()).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("typeId", type));
        idle();
        assertEquals(type, book("书一").getPid());
        assertEquals(type, book("书二").getPid());
    }

    @Test
    public void chooseBuiltInDefaultCover() {
        WriteFragment fgm = write();
        // The default-cover dialog lists pictures in rv_grid_pic. Tapping the one at index 2
        // stores 2 and closes the dialog.
        moreMenu(fgm, "默认封面");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv_grid_pic);
        layout(grid);
        grid.getChildAt(2).performClick();
        idle();
        assertEquals(2, WriteSpUtil.getDefBgPicPlaceHolder());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void importATxtWorkFromThePicker() throws Exception {
        // A UTF-8 text file with two headings is written to the cache directory. Its name without
        // .txt becomes the work's name, and the headings 第一章 开端 and 第二章 结局 become the first two
        // chapter names.
        java.io.File txt = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "导入的书.txt");
        java.nio.file.Files.write(txt.toPath(), "第一章 开端\n他来了。\n第二章 结局\n他走了。\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        WriteFragment fgm = write();
        moreMenu(fgm, "导入作品");
        // A notice dialog is confirmed first. Then the picker intent is answered with the file's
        // URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent picker = shadowOf(fgm.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(fgm.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(txt)));
        // the import runs on a worker thread
        for (int i = 0; i < 200 && !"导入成功".equals(ShadowToast.getLatestToast() == null ? null : toast()); i++) {
            // Polls for up to 200 × 50 ms = 10 s, idling each time so work posted to the main
            // thread can run, until the latest toast reads 导入成功. The null check keeps toast() from
            // throwing before any toast has been shown.
            Thread.sleep(50);
            idle();
        }
        WriteBookBox imported = book("导入的书");
        List<WriteChapterBox> chapters = WriteChapterDao.getAllChapter(imported.getId());
        assertEquals("第一章 开端", chapters.get(0).getName());
        assertEquals("第二章 结局", chapters.get(1).getName());
        assertNotNull(row(fgm, "导入的书"));
    }
}
