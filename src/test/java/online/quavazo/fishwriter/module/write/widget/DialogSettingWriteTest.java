/*
 * Drives the editor's settings dialog through its three ViewPager pages. Each test imports a
 * one-chapter work, opens EditChapterActivity on it and fires the menu entry whose titleId is
 * "setting". It then polls until the dialog fragment has a view. Clicks on the page's widgets are
 * checked against the values WriteSpUtil stores, and against dialogs or activities that
 * Robolectric records.
 */
package online.quavazo.fishwriter.module.write.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.adapter.ChooseColorRvAdapter;
import online.quavazo.fishwriter.module.write.data.dao.TextColorDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.model.MenuData;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ImportUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor's settings (its 设置 action): the theme page's colours, the typesetting page's
 * switches and targets, the other page's safe mode and watermark.
 */
public class DialogSettingWriteTest extends AppTest {

    /** Opens the editor on a new work's chapter, taps its 设置 action and turns to page. */
    private static View openSettingsPage(int page) throws InterruptedException {
        // The text holds one chapter heading, so the new work has exactly one chapter, and its id
        // is read next.
        long bookId = ImportUtil.importTxtBookWithContent("第1章 起\n正文\n", "设置测试", 0);
        long chapterId = WriteChapterDao.getAllChapter(bookId).get(0).getId();
        EditChapterActivity editor = start(EditChapterActivity.class, new Intent().putExtra("chapter_id", chapterId));

        View anchor = editor.findViewById(android.R.id.content);
        // Every menu entry is scanned, and only the one whose titleId is "setting" is clicked,
        // with the content view as its anchor.
        for (MenuData menu : editor.allMenuData()) {
            if ("setting".equals(menu.titleId)) {
                menu.mOnClickListener.onClick(anchor);
            }
        }
        // the dialog opens 60 ms after the keyboard is hidden
        for (int i = 0; i < 20 && settings(editor) == null; i++) {
            // The sleep lets real time pass for the delayed opening, and idle then runs the main
            // looper. Twenty rounds of 20 ms allow about 400 ms.
            Thread.sleep(20);
            idle();
        }
        DialogSettingWrite settings = settings(editor);
        assertNotNull(settings);
        ViewPager pager = settings.getView().findViewById(R.id.view_pager);
        // Page 0 is the theme page, 1 is typesetting and 2 is the other page.
        pager.setCurrentItem(page);
        idle();
        // The page's fragment is taken by its index in the dialog's child fragment list.
        return settings.getChildFragmentManager().getFragments().get(page).getView();
    }

    @Test
    public void themePageTextColourChosenAndNewColoursForMembers() throws InterruptedException {
        View theme = openSettingsPage(0);
        RecyclerView colours = theme.findViewById(R.id.rv_text_colors);
        ChooseColorRvAdapter adapter = (ChooseColorRvAdapter) colours.getAdapter();
        // Clicking the second colour should make it the stored text colour, as read by
        // getTextColor(false).
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(adapter.getData().get(1).getColor(), WriteSpUtil.getTextColor(false));

        // the last entry adds a colour: the picker opens, but keeping a new colour needs a member
        int last = adapter.getItemCount() - 1;
        // The last row is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        colours.scrollToPosition(last);
        idle();
        colours.findViewHolderForAdapterPosition(last).itemView.performClick();
        // This confirms the colour picker that the add entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        // Without a signed-in member nothing is saved, and the next started activity is
        // LoginActivity.
        assertTrue(TextColorDao.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) theme.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typesettingPageStoresTitleAndChapterTargetAndResetsSizes() throws InterruptedException {
        // Each size is moved off its default first, so the reset clicks below have an effect that
        // can be seen.
        WriteSpUtil.setFontSizeEdit(60f);
        WriteSpUtil.setLineSpacing(35);
        WriteSpUtil.setCharSpacing(5);
        WriteSpUtil.setPaddingHorizontalEdit(70);
        WriteSpUtil.setPaddingVerticalEdit(70);
        View format = openSettingsPage(1);

        // The starting state is read, not assumed, so the check holds whichever way the box was
        // ticked.
        boolean hidden = WriteSpUtil.isHideTitle();
        format.findViewById(R.id.cb_hide_title).performClick();
        assertEquals(!hidden, WriteSpUtil.isHideTitle());

        // The target opens an input dialog, and tv_right confirms it with 3000.
        format.findViewById(R.id.tv_change_target_qty).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("3000");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(3000, WriteSpUtil.getChapterTargetQty());
        assertTrue(((TextView) format.findViewById(R.id.tv_target)).getText().toString().endsWith("3000"));

        // These are the reset buttons for font size, line spacing, char spacing and the two
        // paddings. Each restores the default asserted below: 45, 20, 0, 40 and 40.
        for (int reset : new int[]{R.id.tv_def_font_size, R.id.tv_def_line_spacing, R.id.tv_def_char_spacing,
                R.id.tv_def_padding_hor, R.id.tv_def_padding_ver}) {
            format.findViewById(reset).performClick();
        }
        assertEquals(45f, WriteSpUtil.getFontSizeEdit(), 0f);
        // The page's label also shows the reset size.
        assertEquals("45", ((TextView) format.findViewById(R.id.tv_cur_font_size)).getText().toString());
        assertEquals(20, WriteSpUtil.getLineSpacing());
        assertEquals(0, WriteSpUtil.getCharSpacing());
        assertEquals(40, WriteSpUtil.getPaddingHorizontalEdit());
        assertEquals(40, WriteSpUtil.getPaddingVerticalEdit());
    }

    @Test
    public void otherPageSafeModeAndMembersWatermark() throws InterruptedException {
        View other = openSettingsPage(2);
        Activity editor = (Activity) other.getContext();
        // Turning on safe mode both stores it and sets FLAG_SECURE on the editor's window.
        other.findViewById(R.id.cb_safe_mode).performClick();
        idle();
        assertTrue(WriteSpUtil.isSafeMode());
        assertTrue((editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // The current watermark is kept to show that a non-member's change is dropped.
        String old = WriteSpUtil.getWaterText();
        // The non-member pass runs first, so the member pass starts from the unchanged old text.
        for (boolean member : new boolean[]{false, true}) {
            // a member as the app caches it after the server's answer
            AccountUtil.setLogin(member);
            AccountUtil.setVpCache(member);
            other.findViewById(R.id.tv_change_water_text).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_content)).setText("鱼的水印");
            dialog.findViewById(R.id.tv_right).performClick();
            idle();
            // Only the member pass stores 鱼的水印. Otherwise the old text remains.
            assertEquals(member ? "鱼的水印" : old, WriteSpUtil.getWaterText());
        }
    }

    /**
     * Returns the settings dialog only once its view exists, or null before that. The polling in
     * openSettingsPage relies on this.
     */
    private static DialogSettingWrite settings(EditChapterActivity editor) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogSettingWrite && f.getView() != null) {
                return (DialogSettingWrite) f;
            }
        }
        return null;
    }
}
