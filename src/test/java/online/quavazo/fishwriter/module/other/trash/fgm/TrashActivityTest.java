/*
 * Fills the trash through the DAOs with trashed chapters, a mind map, a relation and a card, then
 * drives the trash screen and the trashed-chapter screen. Screens started for a result are run by
 * hand: the test starts the chooser with the intent the caller asked for, taps a choice and feeds
 * the chooser's result code and intent back to the caller, innermost first when choosers nest.
 * Each test then reads the stored rows to check what was emptied or restored and where it went.
 */
package online.quavazo.fishwriter.module.other.trash.fgm;

import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.menu;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.module.write.act.ChooseBookActivity;
import online.quavazo.fishwriter.module.write.act.ChooseJuanActivity;
import online.quavazo.fishwriter.module.write.act.TrashChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.CardTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Services → 废纸篓: the trash tabs, and a trashed chapter. */
public class TrashActivityTest extends AppTest {

    /**
     * Adds one work and returns its id; get(0) relies on it being the only work stored.
     */
    private long newBook() {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        return ((WriteBookBox) WriteBookDao.getAllNonType(true).get(0)).getId();
    }

    @Test
    public void searchAndEmptyTheTrash() {
        long bookId = newBook();
        long juanId = WriteJuanDao.addJuan(bookId, "第一卷");
        // Chapter ids 11 and 12 are given explicitly so they can be moved to the trash by id.
        WriteChapterDao.addChapter(bookId, juanId, 11, 0, false, false, "第一章 雨夜", "正文");
        WriteChapterDao.addChapter(bookId, juanId, 12, 0, false, false, "第二章 晴天", "正文");
        WriteChapterDao.moveToTrash(11);
        WriteChapterDao.moveToTrash(12);
        long[] map = MindMapDao.add("主线", "", 1, 0);
        // map[0] is passed to getById, so it is the map's id.
        MindMapDao.delete(MindMapDao.getById(map[0]));
        RelationDao.add("主角团", "", 0, 0);
        RelationDao.delete((online.quavazo.fishwriter.module.write.data.box.RelationBox) RelationDao.getAllByBookId(0, "").get(0));

        TrashActivity act = start(TrashActivity.class, null);
        // findText searches the whole decor view, so rows on the shown tab are found.
        View root = act.getWindow().getDecorView();
        assertNotNull(findText(root, "第一章 雨夜"));
        act.mBtnSearch.performClick();
        act.mEtSearch.setText("晴天");
        // idle runs the search before the rows are checked.
        idle();
        // Only the chapter whose title contains 晴天 remains.
        assertNull(findText(root, "第一章 雨夜"));
        assertNotNull(findText(root, "第二章 晴天"));

        menu(act.mBtnMore, "清空思维导图");
        fill();
        assertTrue(MindMapDao.getTrash("").isEmpty());
        // Emptying mind maps leaves the trashed relation in place.
        assertEquals(1, RelationDao.getTrash("").size());

        menu(act.mBtnMore, "清空全部");
        fill();
        assertTrue(WriteChapterDao.getTrashChapter("").isEmpty());
        assertTrue(RelationDao.getTrash("").isEmpty());
        // The remaining chapter row is gone from the screen as well.
        assertNull(findText(root, "第二章 晴天"));
    }

    @Test
    public void trashedCardGoesBackToItsWork() {
        long bookId = newBook();
        // The card type 人物 is created in the work so it can be picked when restoring.
        CardTypeDao.add("人物", bookId);
        CardDao.addCard("张三", "", "", "", "", "#FF5E96F7", 0xFF5E96F7, bookId, 0, false);
        CardBox card = CardDao.getAllCardsByBookIdSearchName(bookId, "张三").get(0);
        // The card is trashed and later read back by the same id.
        CardDao.deleteCard(card);

        TrashActivity act = start(TrashActivity.class, null);
        // Page 2 of the pager is where the trashed card's row is tapped.
        act.mViewPager.setCurrentItem(2);
        idle();
        tap(act.mViewPager, "张三");
        tap(dialog(), "恢复到作品及分类");
        ShadowActivity shadow = shadowOf(act);
        // The chooser was started for a result; the test runs ChooseBookActivity itself with that
        // intent.
        Intent choose = shadow.getNextStartedActivityForResult().intent;
        ChooseBookActivity chooser = start(ChooseBookActivity.class, choose);
        tap(chooser.getWindow().getDecorView(), "测试作品");
        // The chooser's result code and intent are handed back to the trash screen, after which it
        // asks for a card type.
        shadow.receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        tap(dialog(), "人物");
        CardBox restored = CardDao.getCardById(card.getId());
        assertEquals(0, restored.getIsDelete());
        // The restored card's type id points at the 人物 type of the chosen work.
        assertEquals("人物", CardTypeDao.getAllCardTypesByBookId(bookId, "").stream().filter(t -> t.getId() == restored.getTypeId()).findFirst().get().getName());
    }

    @Test
    public void trashedChapterRestoresHistoryThenGoesToAVolume() {
        long bookId = newBook();
        long juanId = WriteJuanDao.addJuan(bookId, "第一卷");
        WriteChapterDao.addChapter(bookId, juanId, 21, 0, false, false, "第一章", "新的正文");
        // One history version with the old text is stored for chapter 21.
        WriteChapterHistoryDao.addHistory(bookId, 21, "第一章", "旧的正文", 0, 0);
        WriteChapterDao.moveToTrash(21);

        TrashChapterActivity act = start(TrashChapterActivity.class, new Intent().putExtra("chapter_id", 21L));
        // The trashed chapter opens with its current text, not the history's.
        assertEquals("新的正文", act.mEtWrite.getText().toString());
        ShadowActivity shadow = shadowOf(act);

        // the history screen hands back the chosen version
        act.findViewById(online.quavazo.fishwriter.R.id.rl_history).performClick();
        Intent history = shadow.getNextStartedActivityForResult().intent;
        // The only history row of chapter 21 is the one just added.
        long historyId = ((online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox)
                WriteChapterHistoryDao.getAll(21, false).get(0)).getId();
        // RESULT_OK with history_id is handed back as the history screen's answer without running
        // that screen.
        shadow.receiveResult(history, Activity.RESULT_OK, new Intent().putExtra("history_id", historyId));
        idle();
        // The stored chapter, not only the editor, now holds the old text.
        assertEquals("旧的正文", WriteChapterDao.getChapterById(21).getContent());

        menu(act.findViewById(online.quavazo.fishwriter.R.id.rl_more), "复制内容");
        android.content.ClipboardManager clip = act.getSystemService(android.content.ClipboardManager.class);
        // The copied text comes from the restored version.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("旧的正文"));

        // 恢复到分卷: a work, then its volume
        menu(act.findViewById(online.quavazo.fishwriter.R.id.rl_more), "恢复到分卷");
        // Choosing a volume nests two choosers: the work list starts the volume list for a result.
        Intent chooseBook = shadow.getNextStartedActivityForResult().intent;
        ChooseBookActivity books = start(ChooseBookActivity.class, chooseBook);
        tap(books.getWindow().getDecorView(), "测试作品");
        Intent chooseJuan = shadowOf(books).getNextStartedActivityForResult().intent;
        assertEquals(ChooseJuanActivity.class.getName(), chooseJuan.getComponent().getClassName());
        ChooseJuanActivity juans = start(ChooseJuanActivity.class, chooseJuan);
        tap(juans.getWindow().getDecorView(), "第一卷");
        // Results flow back innermost first: the volume choice to the work chooser, then the work
        // chooser's result to the chapter screen.
        shadowOf(books).receiveResult(chooseJuan, shadowOf(juans).getResultCode(), shadowOf(juans).getResultIntent());
        idle();
        shadow.receiveResult(chooseBook, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());
        idle();
        WriteChapterBox chapter = WriteChapterDao.getChapterById(21);
        // The chapter is in the chosen volume and out of the trash.
        assertEquals(juanId, chapter.getJuanId());
        assertTrue(!chapter.isDelete());
        // Restoring also closes the chapter screen.
        assertTrue(act.isFinishing());
    }
}
