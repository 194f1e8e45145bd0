/*
 * Each test opens one of the editor's input-aid management screens, adds or changes entries
 * through its dialogs, and checks the stored rows through the matching DAO. add() drives the
 * shared add dialog, and assertShown() checks that a row is rendered. Sensitive words are also
 * traced into the editor, where a check must mark the word in the text. Helper sites are traced
 * into the browsing screen, whose tab count must grow after managing. Screens that fill their
 * lists on a worker thread are polled with short sleeps.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.AutoReplaceBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsBox;
import online.quavazo.fishwriter.module.write.data.box.FastEditWordsOfBookBox;
import online.quavazo.fishwriter.module.write.data.box.ToolbarBox;
import online.quavazo.fishwriter.module.write.data.box.WebHelperBox;
import online.quavazo.fishwriter.module.write.data.box.WriteMinGanWordBox;
import online.quavazo.fishwriter.module.write.data.dao.AutoReplaceDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditCharDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsDao;
import online.quavazo.fishwriter.module.write.data.dao.FastEditWordsOfBookDao;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.module.write.data.dao.WebHelperDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteMinGanWordDao;
import online.quavazo.fishwriter.module.write.fgm.RandomNameFragment;
import online.quavazo.fishwriter.ui.widget.MinGanWordBgSpan;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ImportUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's input aids as the user manages them: quick characters, phrases, per-work phrases,
 * auto-replace rules, sensitive words, helper sites (and browsing them), toolbar buttons and the
 * name generator.
 */
public class InputAidManageTest extends AppTest {

    /** Taps the add button, types into the fields of the dialog it opens and confirms. */
    static Dialog add(Activity activity, int[] fields, String... texts) {
        // fields and texts are paired by index, so texts needs at least as many entries as fields;
        // tv_right is the dialog's confirm button.
        activity.findViewById(R.id.btn_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
        }
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        // The dialog is returned so a caller can check that a refused entry kept it open.
        return dialog;
    }

    private static void assertShown(Activity act, int position, String text) {
        ((RecyclerView) act.findViewById(R.id.rv)).scrollToPosition(position);
        idle();
        assertNotNull(findText(act.getWindow().getDecorView(), text));
    }

    @Test
    public void quickCharacterAddedDeletedAndBlankRefused() {
        FastCharManageActivity act = start(FastCharManageActivity.class, null);
        int before = FastEditCharDao.getAll().size();

        // Input made only of spaces is refused, so the count must stay unchanged.
        add(act, new int[]{R.id.et_content}, "   ");
        assertEquals(before, FastEditCharDao.getAll().size());

        // A new character is appended, so it lands at index before, just after the existing ones.
        add(act, new int[]{R.id.et_content}, "【】");
        assertEquals("【】", FastEditCharDao.getAll().get(before).getValue());
        assertShown(act, before, "【】");

        // a long press asks before deleting
        RecyclerView rv = act.findViewById(R.id.rv);
        // A long press opens a confirm dialog; its tv_right confirms, and the count must fall back
        // to before.
        rv.findViewHolderForAdapterPosition(before).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(before, FastEditCharDao.getAll().size());
    }

    @Test
    public void phrasesAddedWithTitleOrTheirTextAsTitle() {
        FastWordManageActivity act = start(FastWordManageActivity.class, null);
        int before = FastEditWordsDao.getAll().size();

        add(act, new int[]{R.id.et_title, R.id.et_content}, "问候", "你好");
        // With an empty title, the content becomes the title with its newline turned into a space,
        // so 第一行\n第二行 gives the title 第一行 第二行.
        add(act, new int[]{R.id.et_title, R.id.et_content}, "", "第一行\n第二行");
        List<FastEditWordsBox> all = FastEditWordsDao.getAll();
        assertEquals(before + 2, all.size());
        assertEquals("问候", all.get(before).getTitle());
        assertEquals("你好", all.get(before).getValue());
        assertEquals("第一行 第二行", all.get(before + 1).getTitle());
    }

    @Test
    public void phrasesOfOneWorkStayWithIt() {
        FastWordOfBookManageActivity act = start(FastWordOfBookManageActivity.class, new Intent()
                .putExtra("book_id", 42L).putExtra("book_name", "测试作品"));

        // The phrase is tied to the book_id 42 passed in the intent.
        add(act, new int[]{R.id.et_title, R.id.et_content}, "地名", "长安");
        List<FastEditWordsOfBookBox> ofBook = FastEditWordsOfBookDao.getAllOfBook(42L);
        assertEquals(1, ofBook.size());
        assertEquals("长安", ofBook.get(0).getValue());
        // Another work, 43, must see none of it.
        assertTrue(FastEditWordsOfBookDao.getAllOfBook(43L).isEmpty());
    }

    @Test
    public void autoReplaceRuleNeedsBothTexts() {
        AutoReplaceManageActivity act = start(AutoReplaceManageActivity.class, null);
        int before = AutoReplaceDao.getAll().size();

        // Without a replacement text the rule is refused, and the dialog stays showing with
        // nothing saved.
        Dialog refused = add(act, new int[]{R.id.et_title, R.id.et_content}, "zdd", "");
        assertTrue(refused.isShowing());
        // The refused dialog is dismissed so that add() picks up only the new dialog opened by the
        // next tap.
        refused.dismiss();
        add(act, new int[]{R.id.et_title, R.id.et_content}, "zdd", "知道了");
        List<AutoReplaceBox> all = AutoReplaceDao.getAll();
        assertEquals(before + 1, all.size());
        assertEquals("zdd", all.get(before).getContentA());
        assertEquals("知道了", all.get(before).getContentB());
    }

    /**
     * Depth-first search in child order, which returns the first RecyclerView met, the view itself
     * included, or null when none exists.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sensitiveWordStoredInBase64ShownPlainAndMarkedInTheEditor() {
        LocalMinGanWordManageActivity act = start(LocalMinGanWordManageActivity.class, null);

        add(act, new int[]{R.id.et_content}, "禁词");
        List<WriteMinGanWordBox> all = WriteMinGanWordDao.getAll();
        WriteMinGanWordBox word = all.get(all.size() - 1);
        // The stored value is the word's UTF-8 bytes in Base64, so decoding it must give back 禁词.
        assertEquals("禁词", new String(Base64.decode(word.getValue(), Base64.DEFAULT), StandardCharsets.UTF_8));
        // The list shows the decoded word, not the stored Base64 text.
        assertShown(act, all.size() - 1, "禁词");

        // the editor's 敏感词检测 with the local words marks the word in the text
        long bookId = ImportUtil.importTxtBookWithContent("第1章 起\n这里有禁词。\n", "敏感", 0);
        EditChapterActivity editor = start(EditChapterActivity.class, new Intent()
                .putExtra("chapter_id", WriteChapterDao.getAllChapter(bookId).get(0).getId()));
        // checkMinGanCiChoose opens a dialog with a list of choices, and the row at position 1 is
        // the one tapped.
        editor.checkMinGanCiChoose();
        idle();
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Editable text = editor.mEtWrite.getText();
        // The word occurs once in the chapter, so exactly one MinGanWordBgSpan is expected.
        assertEquals(1, text.getSpans(0, text.length(), MinGanWordBgSpan.class).length);
    }

    @Test
    public void helperSiteAdded() {
        WebHelperManageActivity act = start(WebHelperManageActivity.class, null);
        int before = WebHelperDao.getAll().size();

        // Both the name and the URL must be stored as typed.
        add(act, new int[]{R.id.et_title, R.id.et_content}, "词典", "https://example.org/");
        List<WebHelperBox> all = WebHelperDao.getAll();
        assertEquals(before + 1, all.size());
        assertEquals("词典", all.get(before).getName());
        assertEquals("https://example.org/", all.get(before).getUrl());
    }

    private static void awaitTabs(ViewPager pager, int count) throws InterruptedException {
        // Polls up to 100 times at 20 ms until the pager has an adapter with count pages; the
        // assertion after the loop reports the count if it never matched.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() != count); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(count, pager.getAdapter().getCount());
    }

    @Test
    public void helperSitesBrowsedInTabsAndRenewedAfterManaging() throws InterruptedException {
        // reached from the editor or Services once signed in
        AccountUtil.setLogin(true);
        WebHelperActivity act = start(WebHelperActivity.class, null);
        ViewPager pager = act.findViewById(R.id.view_pager);
        // The browsing screen shows one tab per enabled site, so at least one enabled site must
        // exist before anything is added.
        int sites = WebHelperDao.getAllEnabled().size();
        assertTrue(sites > 0);
        awaitTabs(pager, sites);

        act.findViewById(R.id.iv_manage).performClick();
        // The manage screen is started for a result, so the test starts it by hand from the
        // captured intent.
        Intent manage = shadowOf(act).getNextStartedActivityForResult().intent;
        WebHelperManageActivity manager = start(WebHelperManageActivity.class, manage);
        add(manager, new int[]{R.id.et_title, R.id.et_content}, "词典", "https://example.org/");
        // The site is added before pressing back, so the result code sent back reflects the
        // change.
        manager.onBackPressed();
        // Handing that result code back to the browsing screen makes it rebuild its tabs, which
        // must then number one more.
        shadowOf(act).receiveResult(manage, shadowOf(manager).getResultCode(), null);
        awaitTabs(pager, sites + 1);
    }

    @Test
    public void toolbarButtonSwitchedOffByTap() {
        ToolBarManageActivity act = start(ToolBarManageActivity.class, null);
        // first is read before the tap, so its isEnable() keeps the old state to compare with a
        // fresh read.
        ToolbarBox first = ToolBarDao.getAll().get(0);

        RecyclerView rv = act.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // A single tap on a row flips that button's enabled flag.
        assertEquals(!first.isEnable(), ToolBarDao.getAll().get(0).isEnable());
    }

    @Test
    public void namesGeneratedWithTheSurnameAndCopiedByTap() throws InterruptedException {
        RandomNameActivity act = start(RandomNameActivity.class, null);
        RandomNameFragment person = null;
        // The screen holds several RandomNameFragment pages; the first one whose user-visible hint
        // is set is the one showing.
        for (Object f : act.getSupportFragmentManager().getFragments()) {
            if (person == null && f instanceof RandomNameFragment && ((RandomNameFragment) f).getUserVisibleHint()) {
                person = (RandomNameFragment) f;
            }
        }
        ((EditText) person.getView().findViewById(R.id.et_first_name)).setText("欧阳");
        person.getView().findViewById(R.id.tv_submit).performClick();
        // the names are drawn on a worker thread
        RecyclerView rv = person.getView().findViewById(R.id.rv_name);
        String name = "";
        View firstName = null;
        // Polls up to 100 times at 20 ms until the first row's name starts with the surname 欧阳.
        // The row is looked up again on each pass, since it may not exist yet.
        for (int i = 0; i < 100 && !name.startsWith("欧阳"); i++) {
            Thread.sleep(20);
            idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                firstName = holder.itemView;
                name = String.valueOf(((TextView) firstName.findViewById(R.id.tv_name)).getText());
            }
        }
        assertTrue(name, name.startsWith("欧阳"));
        // Tapping the row copies its name, so the clipboard's first item must equal the name that
        // was read.
        firstName.performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name, String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
    }
}
