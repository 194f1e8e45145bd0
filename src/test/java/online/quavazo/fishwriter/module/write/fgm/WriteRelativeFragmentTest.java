/*
 * Robolectric tests of the outline tab, where outlines and their categories sit in one tree keyed
 * by parent id, with 0 as the root. Each test works the tab through its add sheet, long-press
 * menu, multi-select bar and the move and sort screens, then reads the result back with
 * WriteChapterDao. The book already holds outlines named 角色设定, 作品设定 and 作品大纲, which the move,
 * sort, batch and floating-window tests use without creating them.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.module.write.act.ChooseGangTypeActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.act.GangSortActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.widget.DialogBookDetailMenu;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Book → 大纲: outlines and their categories (the floating window from the editor's 目录 dialog). */
public class WriteRelativeFragmentTest extends BookTabTest {

    private WriteRelativeFragment fgm;

    /**
     * Names of the items directly under a parent, in the order the DAO returns them; that order is
     * what the sort test compares, and trashed items are absent from it.
     */
    private List<String> names(long pid) {
        List<String> names = new ArrayList<>();
        for (WriteChapterBox box : WriteChapterDao.getAllGang(bookId, pid, false)) {
            names.add(box.getName());
        }
        return names;
    }

    /**
     * Searches the root level only, so an item moved into a category is no longer found here;
     * fails with the missing name.
     */
    private WriteChapterBox gang(String name) {
        for (WriteChapterBox box : WriteChapterDao.getAllGang(bookId, 0, false)) {
            if (name.equals(box.getName())) {
                return box;
            }
        }
        throw new AssertionError(name);
    }

    private void longPress(String name) {
        row(fgm.mRvGang, name).performLongClick();
        idle();
    }

    /**
     * Opens the add sheet from the floating button, picks what to create, then names it and
     * confirms.
     */
    private void add(String what, String name) {
        fgm.mFabAdd.performClick();
        idle();
        tap(what);
        typeAndOk(name);
    }

    @Test
    public void createEnterOpenRenameAndDelete() {
        fgm = openTab(1, WriteRelativeFragment.class);
        add("新建分类", "人物");
        add("新建大纲", "主线");
        assertTrue(names(0).contains("人物"));
        assertTrue(names(0).contains("主线"));
        assertNotNull(findText(fgm.mRvGang, "主线"));

        // into the category: it is empty, and a new outline goes into it
        row(fgm.mRvGang, "人物").performClick();
        idle();
        // A category with nothing in it shows the empty view.
        assertEquals(View.VISIBLE, fgm.mLlNoData.getVisibility());
        add("新建大纲", "主角");
        // The outline created while inside the category gets the category's id as its parent.
        assertEquals(List.of("主角"), names(gang("人物").getId()));
        // back to the root through the breadcrumb's first folder
        fgm.mBreadcrumb.back();
        idle();

        // Clicking an outline opens it in the editor, passing its id as chapter_id.
        row(fgm.mRvGang, "主线").performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(EditChapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(gang("主线").getId(), open.getLongExtra("chapter_id", -1));

        longPress("主线");
        tap("重命名");
        typeAndOk("主线故事");
        assertNotNull(findText(fgm.mRvGang, "主线故事"));

        longPress("主线故事");
        tap("详细信息");
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了") != null);

        // a category with content is kept; an outline goes to the trash after the question
        longPress("人物");
        tap("删除分类");
        assertEquals("请先删除分类下的内容", toast());
        longPress("主线故事");
        tap("删除大纲");
        tap("确定");
        assertFalse(names(0).contains("主线故事"));
        // The category survives the refused delete because it still holds 主角.
        assertTrue(WriteChapterDao.getChapterById(gang("人物").getId()) != null);
    }

    @Test
    public void addSheetSurvivesRecreate() {
        fgm = openTab(1, WriteRelativeFragment.class);
        fgm.mFabAdd.performClick();
        idle();
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建大纲"));
        // Recreating with the sheet still showing must not throw; the old activity instance ends
        // up destroyed.
        book.recreate();
        idle();
        assertTrue(book.isDestroyed());
    }

    @Test
    public void moveToCategoryAndSortByDrag() {
        fgm = openTab(1, WriteRelativeFragment.class);
        add("新建分类", "人物");
        longPress("角色设定");
        tap("移动到...");
        // The move screen is launched from the book screen; the test starts it itself from that
        // intent, then picks the category and confirms.
        Intent move = shadowOf(book).getNextStartedActivity();
        ChooseGangTypeActivity choose = start(ChooseGangTypeActivity.class, move);
        row(choose.mRv, "人物").performClick();
        idle();
        choose.mRlOk.performClick();
        assertEquals(List.of("角色设定"), names(gang("人物").getId()));

        longPress("作品设定");
        tap("排序");
        GangSortActivity sort = start(GangSortActivity.class, shadowOf(book).getNextStartedActivity());
        List<String> before = names(0);
        RecyclerView rv = sort.mRvJuan;
        // Replays a drag as ItemTouchHelper would: select, move holder 1 onto holder 2, then
        // clear. The new order is read from the database right after clearView, so it is saved by
        // then, and the first two root names come out swapped.
        ItemDragAndSwipeCallback drag = new ItemDragAndSwipeCallback(sort.mAdapter);
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(1);
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(2));
        drag.clearView(rv, first);
        List<String> after = names(0);
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
    }

    @Test
    public void batchMoveAndBatchDelete() {
        fgm = openTab(1, WriteRelativeFragment.class);
        add("新建分类", "人物");
        longPress("作品设定");
        tap("批量操作");
        // Batch mode starts with the long-pressed outline already chosen, so one more click makes
        // the count 2.
        assertEquals(View.VISIBLE, fgm.mLlBottomBar.getVisibility());
        row(fgm.mRvGang, "作品大纲").performClick();
        assertEquals("已选中 2 条", fgm.mTvChosenCount.getText().toString());
        fgm.mTvMoveTo.performClick();
        Intent request = shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(ChooseGangTypeActivity.class.getName(), request.getComponent().getClassName());
        // The chooser's answer is fed back as an activity result carrying the book and the target
        // category id; both chosen outlines move into 人物.
        shadowOf(book).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("bookId", bookId).putExtra("typeId", gang("人物").getId()));
        idle();
        assertEquals(2, names(gang("人物").getId()).size());

        // a chosen category stops a batch delete; outlines go to the trash
        fgm.setMultiMode(true);
        // With a category among the chosen rows the delete is refused; clicking it again unselects
        // it.
        row(fgm.mRvGang, "人物").performClick();
        fgm.mTvDelete.performClick();
        assertEquals("批量删除暂不支持删除分类", toast());
        row(fgm.mRvGang, "人物").performClick();
        row(fgm.mRvGang, "角色设定").performClick();
        // The id is taken first because gang() no longer finds the outline once it is trashed.
        long trashed = gang("角色设定").getId();
        fgm.mTvDelete.performClick();
        idle();
        tap("确定");
        assertFalse(names(0).contains("角色设定"));
        // Trashed, not erased: the row still exists with its delete flag set.
        assertTrue(WriteChapterDao.getChapterById(trashed).isDelete());
    }

    @Test
    public void floatingWindowFromEditorMenuNeedsLogin() {
        fgm = openTab(1, WriteRelativeFragment.class);
        EditChapterActivity editor = start(EditChapterActivity.class,
                new Intent().putExtra("chapter_id", gang("作品大纲").getId()));
        editor.showChapterAndGangMenuPop();
        idle();
        // The editor's 目录 dialog holds the outline tab as its second page; the loop takes the
        // WriteRelativeFragment among its child fragments, keeping the tab's own instance if none
        // is found.
        DialogBookDetailMenu menu = (DialogBookDetailMenu) editor.getSupportFragmentManager().findFragmentByTag("chapter_menu");
        menu.mViewPager.setCurrentItem(1, false);
        idle();
        for (Fragment f : menu.getChildFragmentManager().getFragments()) {
            fgm = f instanceof WriteRelativeFragment ? (WriteRelativeFragment) f : fgm;
        }
        longPress("角色设定");
        tap("悬浮窗显示");
        // No user is logged in, so the floating window is refused and the login screen opens from
        // the editor.
        assertEquals("该功能为高级功能，请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
