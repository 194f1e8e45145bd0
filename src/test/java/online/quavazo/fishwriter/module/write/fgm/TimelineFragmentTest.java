/*
 * Exercises timelines from a work's tab at position 3, from TimelineDetailsActivity, and from the
 * services list, which holds timelines of no work. The helpers resolve category and timeline names
 * to stored rows through the DAOs, so each step is checked against the database rather than the
 * screen. typeId returning -1 is how a deleted category is detected. Dialog helpers fill and
 * confirm the latest dialog by view id, and choose clicks a popup-menu entry by menu id. Within
 * each test, later steps work on what earlier steps created, so the order of steps matters.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.TimelineDetailsActivity;
import online.quavazo.fishwriter.module.write.act.TimelineListActivity;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineEventBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineEventDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineTypeDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Book → 时间轴 and Services → 大事年表: categories, timelines and their events. */
public class TimelineFragmentTest extends BookTabTest {

    /**
     * The fragment under test; each test assigns it before menu or row lookups read it.
     */
    private TimelineFragment fgm;

    /**
     * Finds a category of this work by exact name, listing all categories with an empty key. It
     * returns -1 when none matches, which is what the tests assert after a delete.
     */
    private long typeId(String name) {
        for (TimeLineTypeBox type : TimeLineTypeDao.getAllByBookId(bookId, "")) {
            if (name.equals(type.getName())) {
                return type.getId();
            }
        }
        return -1;
    }

    /**
     * Lists the timeline names of one category in the order the DAO returns them. The assertions
     * compare that order exactly, for example 卷一 before its copy 卷一(1).
     */
    private List<String> timelines(String type) {
        List<String> names = new ArrayList<>();
        for (TimeLineBox box : TimeLineDao.getAllByTypeId(bookId, typeId(type), "")) {
            names.add(box.getName());
        }
        return names;
    }

    /**
     * Types into one field of the latest dialog. Several calls can fill the same dialog before ok
     * confirms it.
     */
    private static void fill(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    /**
     * Confirms the latest dialog with tv_right, then idles so its save and list refresh run before
     * the next assertion.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
    }

    /**
     * Opens a timeline's options through its iv_opt icon rather than a long press, then taps the
     * item by its text.
     */
    private void menu(String timeline, String item) {
        row(fgm.mRvTimeLine, timeline).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(item);
    }

    @Test
    public void categoriesAndTimelines() {
        fgm = openTab(3, TimelineFragment.class);
        // no category yet: the add button asks for one first
        fgm.mFabAdd.performClick();
        idle();
        // The first category is named 主线. The next tap on the add button opens the timeline
        // dialog, whose title and content are stored as the timeline's name and remark.
        typeAndOk("主线");
        fgm.mFabAdd.performClick();
        idle();
        fill(R.id.et_title, "第一卷");
        fill(R.id.et_content, "开端");
        ok();
        assertEquals(List.of("第一卷"), timelines("主线"));
        assertEquals("开端", TimeLineDao.getAllByTypeId(bookId, typeId("主线"), "").get(0).getRemark());

        // Tapping a timeline row starts TimelineDetailsActivity, which the test reads from the
        // book activity's next started intent.
        row(fgm.mRvTimeLine, "第一卷").performClick();
        Intent details = shadowOf(book).getNextStartedActivity();
        assertEquals(TimelineDetailsActivity.class.getName(), details.getComponent().getClassName());

        menu("第一卷", "重命名时间轴");
        fill(R.id.et_title, "卷一");
        ok();
        // The copy dialog is confirmed unchanged. The copy is named with the suffix (1) and listed
        // after the original.
        menu("卷一", "复制为副本");
        ok();
        assertEquals(List.of("卷一", "卷一(1)"), timelines("主线"));

        // The + entry of the category strip adds 支线, which the move menu then offers as a target.
        clickUp(findText(fgm.mRvTimeLineType, "+"));
        typeAndOk("支线");
        menu("卷一(1)", "移动到分类");
        tap("支线");
        assertEquals(List.of("卷一(1)"), timelines("支线"));

        // Moving to the trash asks for 确定. The timeline then leaves 主线 and is found by getTrash
        // with an empty key.
        menu("卷一", "移动到废纸篓");
        tap("确定");
        assertEquals(List.of(), timelines("主线"));
        assertEquals(1, TimeLineDao.getTrash("").size());

        // a second tap on the selected category edits or deletes it with its timelines
        row(fgm.mRvTimeLineType, "支线").performClick();
        idle();
        row(fgm.mRvTimeLineType, "支线").performClick();
        idle();
        // 编辑分类 renames 支线 to 番外.
        tap("编辑分类");
        typeAndOk("番外");
        // A single tap now reaches the category menu, so 番外 stayed selected after the rename.
        row(fgm.mRvTimeLineType, "番外").performClick();
        idle();
        tap("删除分类");
        tap("确定");
        assertEquals(-1, typeId("番外"));
        // its timeline goes to the trash beside the one put there before
        assertEquals(2, TimeLineDao.getTrash("").size());
    }

    /**
     * Reads a timeline's event names straight from the DAO with both flags false. The expected
     * lists show that this order follows the inserts above and below.
     */
    private List<String> events(long timelineId) {
        List<String> names = new ArrayList<>();
        for (TimeLineEventBox event : TimeLineEventDao.getAllByTimelineId(timelineId, false, false)) {
            names.add(event.getEvents());
        }
        return names;
    }

    /**
     * Fills the name and time of the event dialog and saves it. The time is plain text, such as
     * 第1年.
     */
    private static void addEvent(String name, String time) {
        fill(R.id.et_name, name);
        fill(R.id.et_time, time);
        ok();
    }

    /**
     * Opens the more menu of the details screen and clicks the entry with the given menu id, so
     * the step does not depend on titles. The click is by position with a null view, and an id
     * missing from the menu fails the test.
     */
    private static void choose(TimelineDetailsActivity act, int itemId) {
        act.mBtnMore.performClick();
        idle();
        ListView list = listIn(shadowOf(act.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    /**
     * Searches depth first for the first ListView under view and returns null if there is none.
     * When view is not a ListView it must be a ViewGroup, or the cast throws, so only ViewGroup
     * children are descended into.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = listIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eventsOfATimeline() {
        fgm = openTab(3, TimelineFragment.class);
        // The category and timeline are stored directly, and onVisible reloads the tab so the row
        // can be tapped.
        long type = TimeLineTypeDao.add("主线", bookId);
        TimeLineDao.add("第一卷", "", null, null, 0, type, bookId);
        fgm.onVisible();
        idle();
        row(fgm.mRvTimeLine, "第一卷").performClick();
        // The intent that the tap produced starts the details screen, whose mTimelineId names the
        // timeline for the DAO checks.
        TimelineDetailsActivity act = start(TimelineDetailsActivity.class, shadowOf(book).getNextStartedActivity());
        long id = act.mTimelineId;

        act.mBtnAdd.performClick();
        addEvent("出生", "第1年");
        act.mBtnAdd.performClick();
        addEvent("成年", "第18年");
        // long press: insert above / below, delete
        row(act.mRvTimelineEvent, "成年").performLongClick();
        idle();
        tap("在上方插入新事件");
        addEvent("拜师", "第10年");
        row(act.mRvTimelineEvent, "出生").performLongClick();
        idle();
        tap("在下方插入新事件");
        addEvent("学步", "第2年");
        // 拜师 was inserted above 成年 and 学步 below 出生, which gives the order 出生, 学步, 拜师, 成年.
        assertEquals(List.of("出生", "学步", "拜师", "成年"), events(id));

        // Tapping an event opens its dialog for editing. Deleting an event goes through the
        // long-press menu and a 确定 confirmation.
        row(act.mRvTimelineEvent, "学步").performClick();
        idle();
        fill(R.id.et_name, "学走路");
        ok();
        row(act.mRvTimelineEvent, "拜师").performLongClick();
        idle();
        tap("删除事件");
        tap("确定");
        assertEquals(List.of("出生", "学走路", "成年"), events(id));

        // Descending order is stored on the timeline as isDesc 1 and reverses the adapter's list,
        // so 成年 comes first.
        choose(act, R.id.action_desc_order);
        assertEquals(1, TimeLineDao.getById(id).getIsDesc());
        assertEquals("成年", ((TimeLineEventBox) act.mAdapter.getData().get(0)).getEvents());
        // The max-lines entry opens a dialog. The typed value 3 is saved through WriteSpUtil.
        choose(act, R.id.action_max_content_lines);
        typeAndOk("3");
        assertEquals(3, WriteSpUtil.getTimelineMaxContentLines());
        // In drag mode a handle shows on one side of each row, so the check accepts either side.
        choose(act, R.id.action_show_drag);
        View first = row(act.mRvTimelineEvent, "出生");
        assertTrue("a drag handle shows", first.findViewById(R.id.iv_drag_left).isShown() || first.findViewById(R.id.iv_drag_right).isShown());
        choose(act, R.id.action_opt_desc);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "操作说明") != null);
    }

    /**
     * Starts the details screen for the first trashed timeline with that name. The extras are its
     * timelineId and isDesc, isEditMode false and fromTrash true.
     */
    private TimelineDetailsActivity openFromTrash(String name) {
        TimeLineBox trashed = TimeLineDao.getTrash(name).get(0);
        return start(TimelineDetailsActivity.class, new Intent(book, TimelineDetailsActivity.class)
                .putExtra("timelineId", trashed.getId()).putExtra("isDesc", trashed.getIsDesc())
                .putExtra("isEditMode", false).putExtra("fromTrash", true));
    }

    @Test
    public void restoreOrDeleteFromTrash() {
        fgm = openTab(3, TimelineFragment.class);
        // Two categories and two timelines are stored. Then every timeline of the work is deleted,
        // which puts both in the trash, where openFromTrash finds them.
        long type = TimeLineTypeDao.add("主线", bookId);
        TimeLineTypeDao.add("支线", bookId);
        TimeLineDao.add("旧卷", "", null, null, 0, type, bookId);
        TimeLineDao.add("废卷", "", null, null, 0, type, bookId);
        for (TimeLineBox box : TimeLineDao.getAllByBookId(bookId, "")) {
            TimeLineDao.delete(box);
        }

        TimelineDetailsActivity act = openFromTrash("旧卷");
        // Restoring first starts a work picker for a result. The test answers with this work's id
        // and then picks 支线, so the timeline lands in that category and the details screen
        // finishes.
        choose(act, R.id.action_restore);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("book_id", bookId));
        idle();
        tap("支线");
        assertEquals(List.of("旧卷"), timelines("支线"));
        assertTrue(act.isFinishing());

        act = openFromTrash("废卷");
        // Deleting from the trash after 确定 empties it. The work then has exactly one timeline, the
        // restored 旧卷.
        choose(act, R.id.action_delete);
        tap("确定");
        assertTrue(TimeLineDao.getTrash("").isEmpty());
        assertTrue(TimeLineDao.getAllByBookId(bookId, "").size() == 1);
    }

    @Test
    public void servicesTimelinesWithoutAWork() throws InterruptedException {
        // TimelineListActivity started with an empty intent hosts the fragment for no work, and
        // the books spinner is visible there.
        TimelineListActivity act = start(TimelineListActivity.class, new Intent());
        fgm = act.mTimelineFragment;
        assertEquals(android.view.View.VISIBLE, fgm.mSpBooks.getVisibility());
        // With no category yet, the first add asks for one, 大事. The second add creates 年表 in it,
        // and both are stored with book id 0.
        fgm.mFabAdd.performClick();
        idle();
        typeAndOk("大事");
        fgm.mFabAdd.performClick();
        idle();
        fill(R.id.et_title, "年表");
        ok();
        TimeLineBox box = TimeLineDao.getAllByBookId(0, "").get(0);
        assertEquals("年表", box.getName());
        assertEquals(TimeLineTypeDao.getAllByBookId(0, "").get(0).getId(), box.getTypeId());

        // A search key that matches nothing shows the empty-state view once the 600 ms wait has
        // passed.
        act.mBtnSearch.performClick();
        act.mEtSearch.setText("无此");
        Thread.sleep(600);
        idle();
        assertEquals(android.view.View.VISIBLE, fgm.mLlNoData.getVisibility());
    }
}
