/*
 * Tests a work's card tab at position 2. Cards and their categories are created and changed
 * through dialogs and menus, then read back by name through CardDao and CardTypeDao. The category
 * 角色 exists without any test creating it, so a new card lands there and typeId("角色") serves as a
 * ready category. Drag order is driven through ItemDragAndSwipeCallback wrapped around the
 * fragment's adapter. One test opens the chapter editor to check its embedded card and timeline
 * pages.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.CardTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.CardTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.widget.DialogBookDetailMenu;
import online.quavazo.fishwriter.ui.adapter.callback.ItemDragAndSwipeCallback;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Book → 卡片: card categories and cards. */
public class WriteCardFragmentTest extends BookTabTest {

    /**
     * The fragment under test; each test assigns it before cardMenu or row lookups read it.
     */
    private WriteCardFragment fgm;

    /**
     * Finds a card category of this work by exact name, or returns -1 when none matches.
     */
    private long typeId(String name) {
        for (CardTypeBox type : CardTypeDao.getAllCardsByBookId(bookId, "")) {
            if (name.equals(type.getName())) {
                return type.getId();
            }
        }
        return -1;
    }

    /**
     * Lists the card names of one category in DAO order. It is used to check the order after a
     * drag and the place of a card made from a template.
     */
    private List<String> cards(String type) {
        List<String> names = new ArrayList<>();
        for (CardBox card : CardDao.getAllCardsByTypeId(bookId, typeId(type), "")) {
            names.add(card.getName());
        }
        return names;
    }

    /**
     * Returns the first card the DAO finds for name and fails with that name when there is none.
     */
    private CardBox card(String name) {
        for (CardBox card : CardDao.getAllCardsByBookIdSearchName(bookId, name)) {
            return card;
        }
        throw new AssertionError(name);
    }

    /**
     * Opens a card's options through its iv_opt icon, then taps the item by its text.
     */
    private void cardMenu(String card, String item) {
        row(fgm.mRvCard, card).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(item);
    }

    /**
     * Fills the name and remark of the latest card dialog without saving it, so callers can add
     * tags or confirm as a separate step.
     */
    private static void fillCard(String name, String remark) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(remark);
    }

    @Test
    public void createEditCopyAndTrashCard() {
        fgm = openTab(2, WriteCardFragment.class);
        fgm.mFabAdd.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fillCard("张三", "主角");
        // iv_add_tag opens a second dialog, filled with 勇敢 before the card dialog is saved. The
        // tag is stored as the card's labels.
        dialog.findViewById(R.id.iv_add_tag).performClick();
        idle();
        typeAndOk("勇敢");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        CardBox card = card("张三");
        assertEquals("主角", card.getRemark());
        assertEquals("勇敢", card.getLabels());
        assertEquals(typeId("角色"), card.getTypeId());

        // Tapping the card reopens its dialog with the stored remark. Renaming the card there
        // keeps its labels.
        row(fgm.mRvCard, "张三").performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("主角", ((EditText) dialog.findViewById(R.id.et_content)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三丰");
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals("勇敢", card("张三丰").getLabels());

        // The copied text begins with the name, remark and labels lines. startsWith leaves any
        // later lines unchecked.
        cardMenu("张三丰", "复制卡片内容");
        ClipboardManager clip = (ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("名称：张三丰\n备注：主角\n标签：勇敢"));

        // Moving to the trash asks for 确定. The card then leaves 角色 and is counted in the trash.
        cardMenu("张三丰", "移动到废纸篓");
        tap("确定");
        assertEquals(List.of(), cards("角色"));
        assertEquals(1, CardDao.getTrash("").size());
    }

    @Test
    public void addInTheEditorsMenuOpensOneDialogWhileTheWorkIsOpen() {
        fgm = openTab(2, WriteCardFragment.class);
        // The editor is opened on the first entry that getAllGang returns for this work while the
        // work's tab is open. Its chapter menu is then found by the tag chapter_menu.
        EditChapterActivity editor = start(EditChapterActivity.class,
                new Intent().putExtra("chapter_id", WriteChapterDao.getAllGang(bookId, 0, false).get(0).getId()));
        editor.showChapterAndGangMenuPop();
        idle();
        DialogBookDetailMenu menu = (DialogBookDetailMenu) editor.getSupportFragmentManager().findFragmentByTag("chapter_menu");
        // the card and timeline pages, each with its twin in the work's screen
        for (Fragment f : menu.getChildFragmentManager().getFragments()) {
            // For each card or timeline page, pressing its add button must add exactly one shown
            // dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            if (f instanceof WriteCardFragment || f instanceof TimelineFragment) {
                (f instanceof TimelineFragment ? ((TimelineFragment) f).mFabAdd : ((WriteCardFragment) f).mFabAdd).performClick();
                idle();
                assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            }
        }
    }

    @Test
    public void categoriesMoveAndTemplate() {
        fgm = openTab(2, WriteCardFragment.class);
        // 李四 starts in 角色, so moving it later to 城市 can be checked.
        CardDao.addCard("李四", "配角", "", "", "", "#FF000000", 0xFF000000, bookId, typeId("角色"), false);
        fgm.mRvCardType.scrollToPosition(1);
        idle();
        clickUp(findText(fgm.mRvCardType, "+"));
        typeAndOk("地点");
        // a tap selects a category, a second tap on it offers edit and delete
        row(fgm.mRvCardType, "地点").performClick();
        idle();
        row(fgm.mRvCardType, "地点").performClick();
        idle();
        // 编辑分类 renames 地点 to 城市, and a positive id confirms that the renamed category is stored.
        tap("编辑分类");
        typeAndOk("城市");
        assertTrue(typeId("城市") > 0);

        // Selecting 角色 brings 李四's row on screen for the move menu.
        row(fgm.mRvCardType, "角色").performClick();
        idle();
        cardMenu("李四", "移动到分类");
        tap("城市");
        assertEquals(List.of("李四"), cards("城市"));

        row(fgm.mRvCardType, "城市").performClick();
        idle();
        // The template entry opens the card dialog again. After it is filled and saved, 王五 lands
        // in the same category after 李四.
        cardMenu("李四", "以此为模板新建");
        fillCard("王五", "配角");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(List.of("李四", "王五"), cards("城市"));

        // 城市 is already selected, so this tap opens its menu. Deleting the category also removes
        // its two cards, which leaves the work with none.
        row(fgm.mRvCardType, "城市").performClick();
        idle();
        tap("删除分类");
        tap("确定");
        assertEquals(-1, typeId("城市"));
        assertEquals(0, CardDao.getAllCardsByBookIdSearchName(bookId, "").size());
    }

    @Test
    public void highlightColourSearchAndDrag() throws InterruptedException {
        fgm = openTab(2, WriteCardFragment.class);
        long type = typeId("角色");
        // Two cards are stored in 角色, and onVisible reloads the tab to show them.
        CardDao.addCard("甲", "", "", "", "", "#FF000000", 0xFF000000, bookId, type, false);
        CardDao.addCard("乙", "", "", "", "", "#FF000000", 0xFF000000, bookId, type, false);
        fgm.onVisible();
        idle();

        // Tapping a card's bottom bar stores its highlight flag as 1.
        row(fgm.mRvCard, "甲").findViewById(R.id.ll_bottom_bar_card).performClick();
        assertEquals(1, card("甲").getIsHighlight());
        // The colour picker stores the hex typed into colorHexInput as the card's colour string
        // once btn_ok is pressed.
        row(fgm.mRvCard, "甲").findViewById(R.id.view_color_picker).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.colorHexInput.setText("#FF112233");
        picker.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("#FF112233", card("甲").getColorString());

        // The drag is run through the callback's methods: select the first holder in drag state,
        // move it onto the second, then clear the view. cards() then reads 乙 before 甲, so the swap
        // reaches the database.
        RecyclerView rv = fgm.mRvCard;
        ItemDragAndSwipeCallback drag = new ItemDragAndSwipeCallback(fgm.mAdapter);
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1));
        drag.clearView(rv, first);
        assertEquals(List.of("乙", "甲"), cards("角色"));

        // The search field keeps only 乙 in the adapter once the 600 ms wait has passed.
        fgm.mEtSearch.setText("乙");
        Thread.sleep(600);
        idle();
        assertEquals(1, fgm.mAdapter.getData().size());
        assertEquals("乙", fgm.mAdapter.getData().get(0).getName());
    }
}
