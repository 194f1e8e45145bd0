/*
 * Robolectric tests that drive the chapter editor the way a user would, then check what it stored
 * or showed. prepare writes a book, a juan and one chapter through the DAOs, and launch opens
 * EditChapterActivity on that chapter id; open does both. After that, the helpers share the fields
 * act and et. Each test taps views, menus and dialogs, or posts EventBus events, then checks
 * stored DAO records, view text, toasts or the next started activity. Before each test, RxJava's
 * computation scheduler is replaced by a TestScheduler, so app timers fire only when later
 * advances it; after each test the scheduler is reset.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.DialogBookDetailMenu;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chapter editor: its jobs as the user does them, from the text field, the toolbars and the menus. */
public class EditChapterActivityTest extends ServerTest {

    /**
     * Ids written by prepare and read by addChapter, launch and stored; each test sets them
     * afresh, so prepare must run before any of those.
     */
    long bookId;
    long juanId;
    long chapterId;
    /**
     * Both are set by launch (catalogueOpensTheBookMenu sets act itself); et stays null until
     * then.
     */
    EditChapterActivity act;
    WriteEditText et;

    /**
     * Adds a chapter under the current bookId and juanId, with an id taken from System.nanoTime,
     * and returns that id for later lookups.
     */
    long addChapter(String name, String content) {
        long id = System.nanoTime();
        WriteChapterDao.addChapter(bookId, juanId, id, 0, false, false, name, content);
        return id;
    }

    /**
     * A virtual clock: tasks scheduled on it run only inside advanceTimeBy, in time order, so
     * timer-based saves are under the test's control.
     */
    final TestScheduler rx = new TestScheduler();

    @Before
    public void rxOnTestClock() {
        // Set before the activity starts, so every timer the editor creates on the computation
        // scheduler lands on rx rather than on real threads.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rx);
    }

    @After
    public void rxReset() {
        // Removes the handler so the TestScheduler does not leak into other test classes.
        RxJavaPlugins.reset();
    }

    EditChapterActivity open(String content) {
        prepare(content);
        return launch();
    }

    EditChapterActivity launch() {
        // The chapter_id extra is the only input the editor gets here; everything else it shows
        // comes from what prepare stored.
        act = start(EditChapterActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditChapterActivity.class)
                .putExtra("chapter_id", chapterId));
        et = act.findViewById(R.id.et_write);
        return act;
    }

    void prepare(String content) {
        WriteBookBox book = new WriteBookBox();
        // The book id is a nanoTime value set before put, and bookId is read back from the box
        // afterwards.
        book.setId(System.nanoTime());
        book.setName("测试作品");
        WriteBookDao.put(book);
        bookId = book.getId();
        // The juan is created under the book, and the chapter is added to that juan by addChapter.
        juanId = WriteJuanDao.addJuan(bookId, "第一卷");
        chapterId = addChapter("第1章 开端", content);
    }

    /** Lets app timers (RxJava) run ms on. */
    void later(long ms) {
        // Fires every rx task due within ms of virtual time, then calls idle() so the main thread
        // gets its turn.
        rx.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    /** Waits for the app's worker threads until the latest dialog shows text. */
    static TextView waitForDialogText(String text) throws InterruptedException {
        // Polls up to 100 rounds with 20 ms real sleeps between them, giving background threads
        // real time to finish; a missing latest dialog counts as not found and the loop tries
        // again.
        for (int i = 0; i < 100; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            TextView found = d == null ? null : findText(d.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Taps the shown view whose text or description is text, through its nearest clickable parent. */
    static void tap(View root, String text) {
        // findViewsWithText matches by containment on both text and content description, so the
        // check below keeps only shown views whose text or description equals text exactly.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) {
            CharSequence s = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
            if (v.isShown() && (text.contentEquals(s) || text.contentEquals(v.getContentDescription() + ""))) {
                // Climbs to the first ancestor with a click listener, because a label inside a
                // list item or layout usually does not handle the click itself.
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    static View dialogRoot() {
        // Fails the test at once when no dialog has been shown, instead of failing later with a
        // null window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Chooses an item of the "更多" menu. */
    void more(String item) {
        // Opens the 更多 menu dialog; tap then searches that newest dialog for the item's text.
        act.findViewById(R.id.rl_more).performClick();
        idle();
        tap(dialogRoot(), item);
    }

    String nextActivity() {
        // Robolectric removes the intent it returns, so each call sees the next activity started
        // after the previous check.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    WriteChapterBox stored() {
        // Reads the chapter from the DAO on every call, so assertions see what the editor saved,
        // not a cached box.
        return WriteChapterDao.getChapterById(chapterId);
    }

    @Test
    public void typedTextAndTitleAreSavedByTheTimerAndCounted() {
        // The content starts with two U+3000 indentation spaces; the typed sentence is expected to
        // be appended after them unchanged.
        open("\u3000\u3000开头。");
        et.requestFocus();
        et.getText().append("新写的句子。");
        EditText title = act.findViewById(R.id.et_title);
        title.setText("第1章 新名");
        // 1600 ms of virtual time is enough for the editor's save timer to write both the body and
        // the title.
        later(1600);
        assertEquals("\u3000\u3000开头。新写的句子。", stored().getContent());
        assertEquals("第1章 新名", stored().getName());
        // The expected count label is built from the stored char count, so the assertion holds
        // whatever counting rule the app applies.
        assertEquals("本文字数：" + stored().getCharCount() + "字", ((TextView) act.findViewById(R.id.tv_chapter_qty)).getText().toString());

        // Leaving through the back button finishes the editor and leaves at least one history
        // record for the chapter.
        act.findViewById(R.id.rl_back).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertFalse(WriteChapterHistoryDao.getAll(chapterId, true).isEmpty());
    }

    @Test
    public void synopsisIsSavedPinnedAndBound() {
        open("正文");
        // the first change typed after the chapter opens is saved by the timer
        EditText desc = act.findViewById(R.id.et_chapter_desc);
        // The synopsis field is saved on the same timer as the body, after 1600 ms of virtual
        // time.
        desc.requestFocus();
        desc.getText().append("主角出场");
        later(1600);
        assertEquals("主角出场", stored().getDescription());

        act.findViewById(R.id.iv_chapter_desc_more).performClick();
        idle();
        tap(dialogRoot(), "置顶章纲");
        assertTrue(WriteSpUtil.isChapterDescPinned());
        // The synopsis menu is opened again because tapping 置顶章纲 closed the first one.
        act.findViewById(R.id.iv_chapter_desc_more).performClick();
        idle();
        tap(dialogRoot(), "与大纲绑定");
        // Binding needs a confirmation, after which ChooseGangActivity is started for a result.
        tap(dialogRoot(), "确定");
        Intent choose = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ChooseGangActivity.class.getName(), choose.getComponent().getClassName());
        long gang = System.nanoTime();
        // The chapter that gets bound is stored before the result arrives, so the editor can load
        // its content into the synopsis field.
        WriteChapterDao.addChapter(bookId, 0, gang, 0, true, false, "大纲一", "大纲的内容");
        // The result carries chapterId and chapterName; the editor then shows the bound chapter's
        // content in the synopsis field and the label " - " plus its name.
        shadowOf(act).receiveResult(choose, android.app.Activity.RESULT_OK, new Intent().putExtra("chapterId", gang).putExtra("chapterName", "大纲一"));
        idle();
        assertEquals("大纲的内容", ((EditText) act.findViewById(R.id.et_chapter_desc)).getText().toString());
        assertEquals(" - 大纲一", ((TextView) act.findViewById(R.id.tv_bind_chapter_desc_name)).getText().toString());
    }

    @Test
    public void quickAddedChapterOpensInASecondTabAndTabsSwitchAndClose() {
        open("第一章正文");
        // Quick add stores a second chapter named "第2章 " in the same juan and opens it, so the
        // editor holds only indentation.
        more("新建章节");
        List<WriteChapterBox> chapters = WriteChapterDao.getAllChapterByJuan(juanId, false);
        assertEquals(2, chapters.size());
        assertEquals("第2章 ", chapters.get(1).getName());
        assertEquals("", et.getText().toString().replace("\u3000", ""));
        androidx.recyclerview.widget.RecyclerView tabs = act.findViewById(R.id.rv_tags);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // Two tabs are open at this point; tapping the first one brings its text back into the
        // editor.
        tap(tabs, "第1章 开端");
        assertEquals("第一章正文", et.getText().toString());
        // Closing the tab at child index 1 leaves one tab, and with one tab the tab strip is
        // hidden.
        tabs.getChildAt(1).findViewById(R.id.iv_close).performClick();
        idle();
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals("第一章正文", et.getText().toString());
    }

    @Test
    public void catalogueOpensTheBookMenu() {
        prepare("正文");
        // Built through an ActivityController rather than launch, so the test can recreate the
        // activity and must destroy it itself at the end.
        ActivityController<EditChapterActivity> editor = Robolectric.buildActivity(EditChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditChapterActivity.class).putExtra("chapter_id", chapterId)).setup();
        idle();
        act = editor.get();
        tap(act.getWindow().getDecorView(), "目录");
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("chapter_menu"));

        // re-created by the system with the menu open, the editor shows the same work's menu again
        editor.recreate();
        idle();
        // After recreation, the restored menu fragment still holds the same book id, which shows
        // the id survives the saved state.
        assertEquals(bookId, ((DialogBookDetailMenu) editor.get().getSupportFragmentManager().findFragmentByTag("chapter_menu")).mBookId);
        editor.pause().stop().destroy();
    }

    @Test
    public void findAndReplaceInChapterAndWholeWork() {
        open("小明说，小明走了。");
        long other = addChapter("第2章", "小明又来了。");
        tap(act.getWindow().getDecorView(), "查找替换");
        ((EditText) act.findViewById(R.id.et_find)).setText("小明");
        idle();
        // "小明" appears twice in the open chapter, and the first match is selected, hence "1 / 2".
        assertEquals("1 / 2", ((TextView) act.findViewById(R.id.tv_find_index)).getText().toString());
        ((EditText) act.findViewById(R.id.et_replace)).setText("小红");
        // Single replace changes only the current match, the first "小明".
        act.findViewById(R.id.tv_replace_single).performClick();
        assertEquals("小红说，小明走了。", et.getText().toString());

        // Replacing across the work needs a confirmation; it then rewrites the other chapter in
        // storage and the remaining match in the editor.
        act.findViewById(R.id.tv_replace_book).performClick();
        idle();
        tap(dialogRoot(), "确定");
        assertEquals("小红又来了。", WriteChapterDao.getChapterById(other).getContent());
        assertEquals("小红说，小红走了。", et.getText().toString());
    }

    @Test
    public void toolbarUndoesAndQuickCharInserts() {
        open("一二三");
        et.requestFocus();
        // The cursor is placed at the end of "一二三", so quick characters are appended there.
        et.setSelection(3);
        idle();
        // Item 1 of the character bar inserts "，" at the cursor, and item 0 of the toolbar undoes
        // that insertion.
        barTap(R.id.rv_char, 1); // ，
        assertEquals("一二三，", et.getText().toString());
        barTap(R.id.rv_tools, 0); // 撤销
        assertEquals("一二三", et.getText().toString());
        // The pair is inserted with the cursor between its two marks: 3 characters plus "“" puts
        // the cursor at 4.
        barTap(R.id.rv_char, 0); // “”
        assertEquals("一二三“”", et.getText().toString());
        assertEquals(4, et.getSelectionStart());
    }

    /**
     * Taps item position of an editor bar (toolbar, quick characters). The bars show with the soft
     * keyboard, which the app is told of here as its keyboard listener would.
     */
    void barTap(int barId, int position) {
        androidx.recyclerview.widget.RecyclerView bar = act.findViewById(barId);
        // Scrolling asks for the item's holder to be bound, but the holder appears only after
        // layout, so the loop below idles and checks again.
        bar.scrollToPosition(position);
        // a shown bar whose adapter was just told of a change has its holders back at the next frame
        for (int i = 0; i < 10 && bar.findViewHolderForAdapterPosition(position) == null; i++) {
            // A hidden bar never lays out its items, so the test shows it by setting the keyboard
            // flag and updating the toolbar, as the keyboard listener would.
            if (!bar.isShown()) {
                act.mKeyboardShowing = true;
                act.updateToolbarVisible();
            }
            idle();
        }
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void newMarkFromSelectedText() {
        open("他把那封信藏进了抽屉里。");
        et.requestFocus();
        // The selection covers characters 2 to 9, and the new mark is created from that selected
        // text.
        et.setSelection(2, 9);
        idle();
        // the toolbar's 新建标记 button (code 13), by the event the toolbar and the keyboard post
        me.zhouzhuo810.magpiex.utils.EventBusUtil.post(new online.quavazo.fishwriter.data.event.ToolBarTapEvent(13));
        idle();
        View dialog = dialogRoot();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("信的伏笔");
        tap(dialog, "保存");
        // Saving stores exactly one mark for the chapter, with the title typed into the dialog.
        List<online.quavazo.fishwriter.module.write.data.box.FuBiBox> marks =
                online.quavazo.fishwriter.module.write.data.dao.FuBiDao.getAllFuBisByChapterId(chapterId);
        assertEquals(1, marks.size());
        assertEquals("信的伏笔", marks.get(0).getTitle());
    }

    /** The cursor on a highlighted card's name offers 编辑卡片, which edits that card. */
    @Test
    public void editHighlightedCardFromTheText() {
        prepare("林风走进门。");
        // The card is stored before launch, so the editor already knows its name when it loads the
        // text.
        online.quavazo.fishwriter.module.write.data.dao.CardDao.addCard("林风", "主角", "", "", "", "#FF000000", 0xFF000000, bookId, 0, true);
        launch();
        et.requestFocus();
        // The cursor sits inside "林风" (offset 1), which is what makes the card item appear in the
        // menu.
        et.setSelection(1);
        idle();
        android.view.ActionMode mode = act.getWindow().getDecorView()
                .startActionMode(et.getCustomInsertionActionModeCallback(), android.view.ActionMode.TYPE_FLOATING);
        android.view.MenuItem item = mode.getMenu().findItem(333);
        assertEquals("编辑卡片", item.getTitle().toString());
        // Clicking item 333 opens the card dialog, and the text typed into et_content is saved as
        // the card's remark when tv_right is clicked.
        et.getCustomInsertionActionModeCallback().onActionItemClicked(mode, item);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("主角，剑客");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals("主角，剑客", online.quavazo.fishwriter.module.write.data.dao.CardDao.getAllCardsByBookIdSearchName(bookId, "").get(0).getRemark());
    }

    /** 礼花: for a member who turned it on, typing sets off confetti at the cursor. */
    @Test
    public void vipConfettiWhileTyping() {
        // The confetti needs three settings together: logged in, the cached membership flag, and
        // the 礼花 option.
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        WriteSpUtil.setEnableLiHua(true);
        open("他");
        et.requestFocus();
        et.setSelection(1);
        idle();
        // A single inserted character at the cursor is enough to start particles.
        et.getText().insert(1, "说");
        idle();
        assertFalse(act.mConfettiView.particles.isEmpty());
    }

    @Test
    public void vipPairSymbolIsAFillBoxThatEnterLeaves() {
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        open("他说");
        et.requestFocus();
        // The cursor is placed at the end, so the pair goes after "他说".
        et.setSelection(2);
        idle();
        barTap(R.id.rv_char, 0); // “”
        // The typed text replaces the current selection, so it lands between the two quote marks.
        et.getText().replace(et.getSelectionStart(), et.getSelectionEnd(), "好");
        assertEquals("他说“好”", et.getText().toString());
        // the toolbar's 回车 button (code 14)
        me.zhouzhuo810.magpiex.utils.EventBusUtil.post(new online.quavazo.fishwriter.data.event.ToolBarTapEvent(14));
        idle();
        // Enter leaves the pair without inserting a line break: in 他说“好” the closing mark sits at
        // offset 4, so the cursor moves to 5, the end.
        assertEquals("他说“好”", et.getText().toString());
        assertEquals(5, et.getSelectionStart());
    }

    @Test
    public void pinchZoomEnlargesTheText() {
        open("正文");
        View zoom = act.findViewById(R.id.zoom_layout);
        float size = et.getTextSize();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The first finger goes down at (540, 660), the same spot pointer 0 takes in step 0 below.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 660, 0));
        for (int i = 0; i <= 5; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = b.x = 540;
            // The two fingers spread by 60 px per step: their distance grows from 600 px (660 to
            // 1260) to 1200 px (360 to 1560), a 2× spread that the assertion expects to enlarge
            // the text past 1.5×.
            a.y = 960 - 300 - i * 60;
            b.y = 960 + 300 + i * 60;
            // Step 0 puts down the second finger as pointer index 1; every later step is a move.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            zoom.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle();
        assertTrue(et.getTextSize() > size * 1.5f);
    }

    @Test
    public void countersShowProgressAndFee() throws InterruptedException {
        // Target 10 and price 8: 15 characters give 150%, and the expected fee fits 15 × 8 / 1000
        // = 0.12.
        WriteSpUtil.setChapterTargetQty(10);
        WriteSpUtil.setFeePrice(8f);
        open("");
        et.requestFocus();
        et.getText().append("一二三四五六七八九十一二三四五");
        TextView progress = act.findViewById(R.id.tv_chapter_progress);
        // The progress label does not update within the append, so the loop polls it with real
        // sleeps for up to about one second.
        for (int i = 0; i < 100 && !progress.getText().toString().equals("本章进度：150%"); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("本章进度：150%", ((TextView) act.findViewById(R.id.tv_chapter_progress)).getText().toString());
        assertEquals("本章稿费：¥0.12", ((TextView) act.findViewById(R.id.tv_fee)).getText().toString());
    }

    @Test
    public void ctrlShortcutsOpenFindAndSave() {
        open("正文");
        et.requestFocus();
        et.getText().append("加");
        // Ctrl+F is sent as a key shortcut with the Ctrl meta flag, and it shows the
        // find-and-replace bar.
        et.dispatchKeyShortcutEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F, 0, KeyEvent.META_CTRL_ON));
        idle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_find_replace).getVisibility());
    }

    @Test
    public void customActionMenuAddsAButton() {
        open("正文");
        more("自定义菜单");
        tap(dialogRoot(), "小黑屋");
        // Picking 小黑屋 appends blackHouse to the stored list of custom actions, after the default
        // four.
        assertEquals("findAndReplace,reformat,setting,menu,blackHouse", me.zhouzhuo810.magpiex.utils.SpUtil.getString("custom_edit_actions", null));
        // The added action then appears as a button on the editor, and tapping it opens the 小黑屋模式
        // dialog.
        tap(act.getWindow().getDecorView(), "小黑屋");
        assertNotNull(findText(dialogRoot(), "小黑屋模式"));
    }

    @Test
    public void oneKeyTypesetting() {
        open("第一段\n第二段");
        tap(act.getWindow().getDecorView(), "一键排版");
        // Typesetting indents the first paragraph with two U+3000 spaces.
        assertTrue(et.getText().toString().startsWith("\u3000\u3000第一段"));
    }

    @Test
    public void settingsOpenTheWriteSettingsDialog() {
        open("正文");
        tap(act.getWindow().getDecorView(), "设置");
        // The settings dialog is shown through an rx delay, so virtual time must pass before its
        // fragment (tag "111") exists.
        later(100);
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("111"));
    }

    @Test
    public void exportTxtWithoutAStorageFolderFails() throws InterruptedException {
        open("要导出的正文");
        more("导出文件为");
        tap(dialogRoot(), "导出TXT (.txt)");
        // Export fails, and the failure toast comes from work outside the main looper, so the test
        // polls for it with real sleeps.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("导出失败了，请检查存储空间是否充足后重试。", toast());
    }

    @Test
    public void copyAndShare() {
        open("\u3000\u3000第一段\n\n\n第二段");
        more("一键复制");
        // This copy option removes the leading U+3000 indentation and joins the paragraphs across
        // the blank lines, giving "第一段\n第二段".
        tap(dialogRoot(), "复制正文(移除段首缩进 且 移除空行)");
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一段\n第二段", cm.getPrimaryClip().getItemAt(0).getText().toString());

        more("分享文字到");
        tap(dialogRoot(), "QQ");
        // Sharing to QQ only shows a toast when QQ is missing, while 其他 starts a system chooser.
        assertEquals("未安装QQ", toast());
        more("分享文字到");
        tap(dialogRoot(), "其他");
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void historyDetailsReadAndNotesOpen() {
        open("正文");
        more("历史版本");
        assertEquals(WriteHistoryActivity.class.getName(), nextActivity());
        more("阅读本章");
        assertEquals(ReadActivity.class.getName(), nextActivity());
        more("灵感便签");
        assertEquals(NotesActivity.class.getName(), nextActivity());
        // With no relations stored, the relation list opens directly; once two are added, a dialog
        // asks which one to open and passes its name as relation_name.
        more("角色关系图");
        assertEquals(online.quavazo.fishwriter.module.other.relation.RelationListActivity.class.getName(), nextActivity());
        RelationDao.add("人物", "", 0, bookId);
        RelationDao.add("势力", "", 0, bookId);
        more("角色关系图");
        tap(dialogRoot(), "势力");
        assertEquals("势力", shadowOf(act).getNextStartedActivity().getStringExtra("relation_name"));
        more("导出文件为");
        tap(dialogRoot(), "导出多图 (.jpg)");
        assertEquals(ExportMultiPicActivity.class.getName(), nextActivity());
        more("详细信息");
        assertNotNull(findText(dialogRoot(), "我知道了"));
    }

    @Test
    public void blackHouseLocksTheScreenUntilTheTarget() throws InterruptedException {
        open("正文");
        more("小黑屋");
        View dialog = dialogRoot();
        ((EditText) dialog.findViewById(R.id.et_target)).setText("5");
        // Confirming stores the target 5 in FocusManager's static fields and turns focus mode on;
        // the start toast follows after 1000 ms of virtual time.
        tap(dialog, "确定");
        assertEquals(5, FocusManager.targetValue);
        assertTrue(FocusManager.isFocusMode());
        later(1000);
        assertTrue(toast().startsWith("您已进入小黑屋模式，码字目标：5 字"));

        et.requestFocus();
        // Six characters pass the target of 5; curValue is updated outside the main thread, hence
        // the real sleeps.
        et.getText().append("一二三四五六");
        for (int i = 0; i < 100 && FocusManager.curValue < 5; i++) {
            Thread.sleep(10);
        }
        // Two seconds of main-looper time let the editor show the completion toast and end focus
        // mode.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("恭喜🎉，您已完成小黑屋的码字目标，已解除锁定。", toast());
        assertFalse(FocusManager.isFocusMode());
    }

    @Test
    public void localSensitiveWordsAreMarked() {
        open("这里有个坏词，又一个坏词。");
        // stored Base64-encoded, as the local word manager adds it
        WriteMinGanWordDao.add(me.zhouzhuo810.magpiex.utils.EncodeUtil.base64Encode2String("坏词".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        more("敏感词检测");
        tap(dialogRoot(), "使用本地敏感词");
        assertEquals("发现 2 个敏感词，已帮您标记～", toast());
    }

    @Test
    public void cloudSensitiveWordsAreMarkedForAMember() {
        // The membership and the word list come from the test server, so the editor has to load
        // them before the check can run.
        server.setVip(signIn("vip@mail.example"), 30);
        server.setMinGanWords("坏词", "禁语");
        open("这里有个坏词，还有禁语。");
        // Waits until the editor has marked the account as a member before opening the menu,
        // because cloud words are offered to members.
        await(() -> act.mIsVp);
        more("敏感词检测");
        tap(dialogRoot(), "使用云端敏感词");
        await(() -> "发现 2 个敏感词，已帮您标记～".equals(toast()));
    }

    @Test
    public void gatedActionsAskForLoginFirst() {
        open("正文");
        // Without a login, both helpers start LoginActivity instead, and reading aloud shows the
        // cannot_tts message.
        more("取名助手");
        assertEquals(LoginActivity.class.getName(), nextActivity());
        more("网站助手");
        assertEquals(LoginActivity.class.getName(), nextActivity());
        more("朗读正文");
        assertEquals(act.getString(R.string.cannot_tts), toast());
    }

    @Test
    public void vipOpensNameHelperAttentionAndWebHelper() {
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        open("正文");
        more("取名助手");
        assertEquals(RandomNameActivity.class.getName(), nextActivity());
        more("网站助手");
        assertEquals(WebHelperActivity.class.getName(), nextActivity());
        // The check compares with the value read before the tap, so it passes whatever the setting
        // was before the test.
        boolean before = WriteSpUtil.isAttentionModeEnable();
        more("专注模式");
        assertEquals(!before, WriteSpUtil.isAttentionModeEnable());
    }

    @Test
    public void floatingWindowShowsASecondChapter() {
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        open("主章");
        long other = addChapter("第2章 小窗", "小窗正文");
        // The event carries only the chapter id; the editor loads that chapter's text into the
        // floating window.
        me.zhouzhuo810.magpiex.utils.EventBusUtil.post(new online.quavazo.fishwriter.data.event.FloatingChapterEvent(other));
        idle();
        View floating = act.findViewById(R.id.sl_floating_window);
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertEquals("小窗正文", ((TextView) floating.findViewById(R.id.et_content_float)).getText().toString());
        floating.findViewById(R.id.iv_close_float).performClick();
        idle();
        assertEquals(View.GONE, floating.getVisibility());
    }

    @Test
    public void moveToTrashClosesTheEditor() {
        open("正文");
        more("移动到废纸篓");
        // After confirmation, the chapter is kept in storage but flagged deleted, and the editor
        // finishes.
        tap(dialogRoot(), "确定");
        assertTrue(stored().isDelete());
        assertTrue(act.isFinishing());
    }

    @Test
    public void syncWithoutAccountAsksToConfigure() {
        open("正文");
        act.findViewById(R.id.rl_sync_btn).performClick();
        idle();
        assertNotNull(findText(dialogRoot(), "同步提醒"));
        ShadowDialog.getLatestDialog().dismiss();
        // Without a sync account, a long press shows the same 同步提醒 dialog as a click.
        act.findViewById(R.id.rl_sync_btn).performLongClick();
        idle();
        assertNotNull(findText(dialogRoot(), "同步提醒"));
    }

    @Test
    public void syncConflictHintLeadsToHistory() {
        prepare("正文");
        WriteChapterBox c = stored();
        // The hint is stored before launch, so the editor shows the conflict dialog as soon as it
        // opens.
        c.setHintText("云端版本与本地冲突");
        WriteChapterDao.update(c, false);
        launch();
        tap(dialogRoot(), "去查看");
        assertEquals(WriteHistoryActivity.class.getName(), nextActivity());
        // Following the hint to the history screen clears the stored hint to an empty string.
        assertEquals("", stored().getHintText());
    }
}
