/*
 * Covers the version history screen of one chapter. open() stores chapter 31 with two saved
 * versions and starts the screen on that chapter. The tests then compare, replay, restore and
 * delete versions and set the maximum count. The AccountUtil login and VIP flags are set
 * beforehand to choose between the member path and the VIP screen.
 */
package online.quavazo.fishwriter.module.write.act;

import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static online.quavazo.fishwriter.module.write.fgm.Taps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;

/** Editor → 历史版本: the versions of one chapter. */
public class WriteHistoryActivityTest extends AppTest {

    private WriteHistoryActivity open() throws InterruptedException {
        // Book 1, chapter id 31: the same id is used for the history rows and the chapter_id
        // extra.
        WriteChapterDao.addChapter(1, 0, 31, 0, false, false, "第一章", "今天下雨了");
        WriteChapterHistoryDao.addHistory(1, 31, "第一章", "昨天下雪了", 0, 0);
        // The 5 ms pause separates the two inserts in time, so 今天下雨 is the later version, which
        // the first assertion expects shown first.
        Thread.sleep(5);
        WriteChapterHistoryDao.addHistory(1, 31, "第一章", "今天下雨", 0, 0);
        return start(WriteHistoryActivity.class, new Intent().putExtra("chapter_id", 31L));
    }

    @Test
    public void compareReplayAndRestoreBehindVip() throws InterruptedException {
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        WriteHistoryActivity act = open();
        // the newest version is shown first
        assertEquals("今天下雨", act.mTvRecordContent.getText().toString());

        // 版本1 is the oldest version; comparing it with the current text marks removed text with
        // strikethrough spans.
        tap(act.mRvHistory, "版本1");
        act.mSwCompare.performClick();
        // The wait gives the comparison time before the pending main-thread work is run.
        Thread.sleep(300);
        idle();
        Spanned diff = act.mTvRecordContent.getText();
        assertTrue(diff.getSpans(0, diff.length(), StrikethroughSpan.class).length > 0);
        // Turns comparison back off so the replay shows plain text.
        act.mSwCompare.performClick();

        // replay walks from 版本1 to the newest
        act.mBtnPlay.performClick();
        Thread.sleep(600);
        idle();
        assertEquals("今天下雨", act.mTvRecordContent.getText().toString());

        tap(act.mRvHistory, "版本1");
        // With VIP, restoring returns RESULT_OK with the id of the chosen version as history_id.
        act.mBtnRestore.performClick();
        tap(dialog(), "立即恢复");
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(act.selectedBox.getId(), shadowOf(act).getResultIntent().getLongExtra("history_id", 0));
    }

    @Test
    public void restoreNeedsVipDeleteAndMaxVersions() throws InterruptedException {
        AccountUtil.setLogin(true);
        // Signed in but without the VIP cache, so restoring leads to the VIP screen instead.
        WriteHistoryActivity act = open();
        act.mBtnRestore.performClick();
        tap(dialog(), "立即恢复");
        assertEquals(VpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.mRvHistory.getChildAt(0).performLongClick();
        idle();
        // Confirming the long-press dialog deletes the first row; since only 昨天下雪了 survives, that
        // row was the newest version.
        fill();
        assertEquals(1, WriteChapterHistoryDao.getAll(31, false).size());
        assertEquals("昨天下雪了", ((WriteChapterHistoryBox) WriteChapterHistoryDao.getAll(31, false).get(0)).getContent());

        act.mBtnSetting.performClick();
        // 1 is below the allowed range of 2 to 1000, so a toast rejects it and nothing is stored;
        // 50 is stored, and the default 100 would apply only if no value were stored.
        fill(R.id.et_content, "1");
        assertEquals("数量必须在[2~1000]之间", toast());
        act.mBtnSetting.performClick();
        fill(R.id.et_content, "50");
        assertEquals(50, SpUtil.getLong("sp_key_of_history_max_qty", 100));
    }
}
