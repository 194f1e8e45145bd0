/*
 * Robolectric tests of the book page header and its rl_more popup menu: cover preview, hiding the
 * header, retypesetting the whole work, the export gate, the relation graph and the sync folder
 * request. Each test stores a work with addBook, opens BookDetailsActivity and drives it with the
 * base helpers. It checks the outcome in the DAOs, WriteSpUtil, the latest dialog or toast, or the
 * Intent the page queued.
 */
package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Book page: the header's other actions (jobs A5). */
public class BookHeaderTest extends BookTestBase {

    @Test
    public void tapCoverShowsPreview() {
        WriteBookBox book = addBook("封面书");
        BookDetailsActivity act = openBook(book.getId());

        // Tapping the cover must leave a dialog that is showing, taken from ShadowDialog.
        act.findViewById(R.id.iv_pic).performClick();
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertNotNull(preview);
        assertTrue(preview.isShowing());
    }

    @Test
    public void hideHeader() {
        WriteBookBox book = addBook("封面书");
        BookDetailsActivity act = openBook(book.getId());
        // The header starts visible, so the GONE check below shows a change.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_header).getVisibility());

        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("隐藏头部信息");
        // The hide choice is stored through WriteSpUtil and applied to ll_header at once.
        assertTrue(WriteSpUtil.getHideBookHeader());
        assertEquals(View.GONE, act.findViewById(R.id.ll_header).getVisibility());
    }

    @Test
    public void retypesetWholeWork() {
        WriteBookBox book = addBook("排版书");
        WriteChapterBox chapter = chapters(juan(book.getId(), 0).getId()).get(0);
        // The stored content has two paragraphs and mixes Chinese with Latin letters, so both
        // kinds of change can be checked.
        chapter.setContent("第一段\n第二段abc");
        WriteChapterDao.update(chapter, false);
        BookDetailsActivity act = openBook(book.getId());

        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("重新排版");
        dialog().findViewById(R.id.tv_right).performClick();
        idle();

        String content = WriteChapterDao.getChapterById(chapter.getId()).getContent();
        // Each paragraph must start with two U+3000 ideographic spaces, and a space is put between
        // 第二段 and abc. The content is passed as the message, so a failure prints it.
        assertTrue(content, content.startsWith("\u3000\u3000第一段"));
        assertTrue(content, content.contains("\u3000\u3000第二段 abc"));
    }

    @Test
    public void exportWorkNeedsMembership() {
        WriteBookBox book = addBook("导出书");
        BookDetailsActivity act = openBook(book.getId());
        // signed in, as the app stores it after the server's answer, but not a member
        AccountUtil.setLogin(true);

        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("导出TXT");
        tap(dialog(), "EPUB格式");
        // Signed in but not a member, choosing EPUB opens VpActivity and shows the buy_vip_hint
        // toast.
        assertEquals(VpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(act.getString(R.string.buy_vip_hint), toast());
    }

    @Test
    public void openRelationGraphOfWork() {
        WriteBookBox book = addBook("关系书");
        // Two relations are stored so the dialog has a choice, and the chosen name must come back
        // as relation_name.
        RelationDao.add("人物", "", 0, book.getId());
        RelationDao.add("势力", "", 0, book.getId());
        BookDetailsActivity act = openBook(book.getId());

        act.findViewById(R.id.rl_more).performClick();
        chooseMenu("人物关系");
        tap(dialog(), "人物");
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(RelationGraphActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("人物", next.getStringExtra("relation_name"));
    }

    @Test
    public void syncAsksForDocumentsFolderFirst() {
        WriteBookBox book = addBook("同步书");
        BookDetailsActivity act = openBook(book.getId());

        act.findViewById(R.id.btn_sync).performClick();
        idle();
        // Sync first shows a permission explanation; confirming it starts an
        // ACTION_OPEN_DOCUMENT_TREE pick for a result.
        assertNotNull(findText(dialog(), "权限申请说明"));
        dialog().findViewById(R.id.tv_right).performClick();
        idle();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
    }
}
