/*
 * Drives MainActivity through AppTest's start and idle helpers: it clicks children of the bottom
 * tab bar, checks which fragment is visible, and reads the intents the activity started from its
 * shadow. Each test writes the stored preferences it needs before calling start. These are the tab
 * ids, the auto-open flag and the cloud-disk login, and the activity reads them while starting.
 * Each check therefore uses a freshly started activity.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.fgm.CountFragment;
import online.quavazo.fishwriter.module.write.act.BackupActivity;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main shell: bottom tabs, opening the last chapter on start, the Aliyun re-authorisation prompt. */
public class MainActivityTest extends AppTest {

    /**
     * Treats mTabBar as a ViewGroup and clicks its child at position. It then calls idle() from
     * AppTest, so callers check visibility only after that call.
     */
    static void tab(MainActivity main, int position) {
        ((View) ((android.view.ViewGroup) main.mTabBar).getChildAt(position)).performClick();
        idle();
    }

    @Test
    public void tabsShowTheirScreensInTheStoredOrder() {
        // With no tab ids stored, positions 0 to 4 show the write, recent-edit, other, count and
        // settings screens in that order. Only the last assertion checks that switching hides the
        // first screen.
        MainActivity main = start(MainActivity.class, null);
        assertTrue(main.mWriteFragment.isVisible());
        tab(main, 1);
        assertTrue(main.mRecentEditFragment.isVisible());
        tab(main, 2);
        assertTrue(main.mOtherFragment.isVisible());
        tab(main, 3);
        assertTrue(main.mCountFragment.isVisible());
        tab(main, 4);
        assertTrue(main.mSettingFragment.isVisible());
        assertTrue(!main.mWriteFragment.isVisible());

        // tabs chosen in the module settings: the slot maps to the stored id
        SpUtil.putString("sp_opened_tab_ids", "0,3,4");
        // The stored ids "0,3,4" give three slots, so position 1 holds id 3, which the checks
        // below expect to be the count screen. That fragment is found by a tag equal to its
        // class's simple name.
        MainActivity custom = start(MainActivity.class, null);
        assertEquals("统计", custom.mTabBar.getTv1().getText().toString());
        tab(custom, 1);
        assertTrue(custom.getSupportFragmentManager().findFragmentByTag(CountFragment.class.getSimpleName()).isVisible());
    }

    @Test
    public void startOpensTheLastEditedChapterWhenAsked() {
        // Creates a book and takes the first chapter from getAllChapter, which must already exist
        // right after addBook. It gives that chapter content and saves it so it becomes the
        // chapter start-up is expected to open.
        WriteBookDao.addBook("旧作", "我", null, "", "", 0);
        WriteBookBox book = (WriteBookBox) WriteBookDao.getAllNonType(false).get(0);
        WriteChapterBox chapter = WriteChapterDao.getAllChapter(book.getId()).get(0);
        chapter.setContent("昨天写到这里");
        WriteChapterDao.update(chapter, true);

        // Without the auto-open preference, start opens nothing, so the next started activity is
        // null.
        MainActivity main = start(MainActivity.class, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // After setAutoOpenLastChapter(true), a fresh start opens BookDetailsActivity with book_id
        // and chapter_id extras. The default 0 passed to getLongExtra would show up if either
        // extra were missing.
        WriteSpUtil.setAutoOpenLastChapter(true);
        main = start(MainActivity.class, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(book.getId(), intent.getLongExtra("book_id", 0));
        assertEquals(chapter.getId(), intent.getLongExtra("chapter_id", 0));
    }

    @Test
    public void expiredAliyunLoginAsksToAuthoriseAgain() {
        // setDiskType(1), a refresh token and a login time 90 days back make up the prompt's
        // setup. The 1000L keeps the product a long: 90*24*3600 is 7,776,000, and multiplying that
        // by 1000 as an int would overflow.
        AccountUtil.setDiskType(1);
        SpUtil.putString("sp_key_of_aliyun_cloud_refresh_token", "token");
        SpUtil.putLong("sp_key_of_aliyun_cloud_login_time", System.currentTimeMillis() - 90 * 24 * 3600 * 1000L);
        MainActivity main = start(MainActivity.class, null);
        tab(main, 1);
        // The dialog is looked for after a switch to tab 1. getLatestDialog gives the most
        // recently created dialog, and its tv_right button must start BackupActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "云盘登录过期提醒"));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals(BackupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
