/*
 * Runs the relation graph list screen, whose list and add button live in the fragment it hosts.
 * The first test shows that adding opens login until the login and VIP flags are set, then adds
 * two graphs, narrows the list by search and opens one. The second goes through a row's menu
 * entries, rename, copy, move to a work and move to the trash, checking the stored relations and
 * roles after each.
 */
package online.quavazo.fishwriter.module.other.relation;

import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import online.quavazo.fishwriter.module.write.fgm.Taps;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;


import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.fgm.RelationLinkFragment;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;

/** Services → 关系图: the list of relation graphs. */
public class RelationListActivityTest extends AppTest {

    @Test
    public void createBehindVipThenSearchAndOpen() throws InterruptedException {
        RelationListActivity act = start(RelationListActivity.class, null);
        RelationLinkFragment fgm = act.mRelationLinkFragment;
        fgm.mBtnAdd.performClick();
        // Logged out, the add button starts the login screen instead of adding.
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Both the login flag and the cached VIP flag are set, after which add opens the name
        // dialog.
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        fgm.mBtnAdd.performClick();
        // idle lets the dialog show before it is filled.
        idle();
        fill(R.id.et_content, "主角团");
        fgm.mBtnAdd.performClick();
        idle();
        fill(R.id.et_content, "反派");
        // Both graphs are stored under book 0.
        assertEquals(2, RelationDao.getAllByBookId(0, "").size());

        act.mBtnSearch.performClick();
        act.mEtSearch.setText("反派");
        Taps.searchSettles();
        // Only 反派 matches the search text, so one row remains.
        assertEquals(1, fgm.mRelationRvAdapter.getData().size());

        // Tapping the row starts the graph screen; its relation_id extra is read back to check
        // that the right graph opens.
        tap(fgm.mRvRelation, "反派");
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(RelationGraphActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("反派", RelationDao.getById(next.getLongExtra("relation_id", 0)).getName());
    }

    @Test
    public void menuRenamesCopiesMovesAndTrashes() {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);
        // The work's id, the target of 移动到作品 below.
        long bookId = ((online.quavazo.fishwriter.module.write.data.box.WriteBookBox) WriteBookDao.getAllNonType(true).get(0)).getId();
        RelationDao.add("主角团", "", 0, 0);
        // The graph starts in book 0 with one role, so copying and moving can be checked on its
        // roles too.
        RelationBox relation = (RelationBox) RelationDao.getAllByBookId(0, "").get(0);
        RelationNodeBox node = new RelationNodeBox();
        node.setId(System.nanoTime());
        node.setName("张三");
        node.setRelationId(relation.getId());
        RelationNodeDao.update(node, true);
        RelationLinkFragment fgm = start(RelationListActivity.class, null).mRelationLinkFragment;

        // Row 0's iv_opt opens the row's menu; only one row exists at this point.
        fgm.mRvRelation.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        // idle lets the menu dialog show before its entry is tapped.
        idle();
        tap(dialog(), "重命名");
        fill(R.id.et_content, "群像");
        assertEquals("群像", RelationDao.getById(relation.getId()).getName());

        fgm.mRvRelation.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "复制为副本");
        fill();
        List<RelationBox> all = RelationDao.getAllByBookId(0, "");
        assertEquals(2, all.size());
        // The copy is whichever of the two has a different id, so the list order is not relied on.
        RelationBox copy = all.get(0).getId() == relation.getId() ? all.get(1) : all.get(0);
        // A copy of 群像 is named 群像(1).
        assertEquals("群像(1)", copy.getName());
        // The copy has its own role, one, like the original.
        assertEquals(1, RelationNodeDao.getAllByRelationId(copy.getId(), false, false).size());

        // Row 0 is the original here, since it is the one found in the work afterwards.
        fgm.mRvRelation.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "移动到作品");
        tap(dialog(), "测试作品");
        assertEquals(relation.getId(), ((RelationBox) RelationDao.getAllByBookId(bookId, "").get(0)).getId());
        // the roles go with their own graph only
        assertEquals(bookId, ((RelationNodeBox) RelationNodeDao.getAllByRelationId(relation.getId(), false, false).get(0)).getBookId());
        // The copy's role stays in book 0.
        assertEquals(0, ((RelationNodeBox) RelationNodeDao.getAllByRelationId(copy.getId(), false, false).get(0)).getBookId());

        // With the original moved away, row 0 is now the copy.
        fgm.mRvRelation.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "移动到废纸篓");
        fill();
        // Book 0 is empty and the trash holds only the copy.
        assertEquals(0, RelationDao.getAllByBookId(0, "").size());
        assertEquals(1, RelationDao.getTrash("").size());
        assertNotNull(fgm.mLlNoData);
    }
}
