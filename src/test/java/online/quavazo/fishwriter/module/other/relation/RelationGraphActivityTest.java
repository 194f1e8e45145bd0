/*
 * Opens the relation graph screen with an intent carrying a relation's name, id, book and trash
 * flag, then acts on its canvas through the Taps touch helpers and checks the nodes, links, cards
 * and relations the DAOs store. One test adds roles, a link and a group box, draws the view into a
 * bitmap to check the link's colour, edits a card, locks the graph and toggles snapping. Another
 * restores and then permanently deletes a trashed graph, and the last exports a picture into a
 * temporary documents folder.
 */
package online.quavazo.fishwriter.module.other.relation;

import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.waitFor;
import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import static online.quavazo.fishwriter.module.write.fgm.Taps.doubleTouch;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.longTouch;
import static online.quavazo.fishwriter.module.write.fgm.Taps.menu;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static online.quavazo.fishwriter.module.write.fgm.Taps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import java.io.File;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.DocumentsFolder;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationLinkDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A relation graph opened from its list (or from the trash). */
public class RelationGraphActivityTest extends AppTest {

    /**
     * A fresh folder per test, used as the storage root for the picture export.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds a graph named 主角团 to the book and returns it; get(0) relies on it being that book's
     * only graph.
     */
    private RelationBox newRelation(long bookId) {
        RelationDao.add("主角团", "", 0, bookId);
        return (RelationBox) RelationDao.getAllByBookId(bookId, "").get(0);
    }

    private RelationGraphActivity open(RelationBox relation, boolean fromTrash) {
        RelationGraphActivity act = start(RelationGraphActivity.class, new Intent()
                .putExtra("relation_name", relation.getName())
                .putExtra("relation_id", relation.getId())
                .putExtra("book_id", relation.getBookId())
                .putExtra("fromTrash", fromTrash));
        // A dialog may be showing once the screen opens; its 确定 is tapped so later touches reach
        // the graph.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            tap(dialog(), "确定");
        }
        return act;
    }

    @Test
    public void rolesLinksCardAndLock() {
        // The card is made in the same book as the graph; 查看卡片 later edits this card.
        long bookId = 7;
        CardDao.addCard("张三", "旧备注", "", "", "", "#FF5E96F7", 0xFF5E96F7, bookId, 0, false);
        RelationBox relation = newRelation(bookId);
        RelationGraphActivity act = open(relation, false);
        RelationGraphView view = act.mRelationView;
        // Two points on the middle row, a quarter and three quarters across, far enough apart to
        // be separate roles.
        float y = view.getHeight() / 2f;
        float x1 = view.getWidth() / 4f;
        float x2 = view.getWidth() * 3 / 4f;

        // a double tap on the empty canvas adds a role
        doubleTouch(view, x1, y);
        fill(R.id.et_content, "张三");
        doubleTouch(view, x2, y);
        fill(R.id.et_content, "李四");
        List<RelationNodeBox> nodes = RelationNodeDao.getAllByRelationId(relation.getId(), false, false);
        // Each double tap on empty canvas made one role.
        assertEquals(2, nodes.size());

        // long press a role, then tap another: a solid link
        longTouch(view, x1, y);
        touch(view, x2, y);
        // The solid-line box is ticked before the name is given; the pixel check below depends on
        // it.
        dialog().findViewById(R.id.cb_use_solid_line).performClick();
        fill(R.id.et_content, "朋友");
        List<RelationLinkBox> links = RelationLinkDao.getAllByRelationId(relation.getId(), false, false);
        assertEquals(1, links.size());
        assertEquals("朋友", links.get(0).getRelation());
        // a dashed group box below them leaves the link drawn solid
        longTouch(view, view.getWidth() / 2f, view.getHeight() * 7 / 8f);
        tap(dialog(), "新建分组框");
        fill();
        // The view is drawn into an offscreen bitmap of its own size so its pixels can be read
        // back.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // every pixel of the line between the first role and the label has the link's colour
        for (int x = (int) (x1 + view.getWidth() / 10f); x < x1 + view.getWidth() / 6f; x++) {
            // The message names x so a failure shows which pixel differs.
            assertEquals("x " + x, links.get(0).toLineColor(), drawn.getPixel(x, (int) y));
        }

        // tapping the role opens its editor, whose middle button edits the role's card
        touch(view, x1, y);
        tap(dialog(), "查看卡片");
        fill(R.id.et_content, "新备注");
        // The card is found by book and name, and its remark now holds the text given in the card
        // editor.
        assertEquals("新备注", CardDao.getAllCardsByBookIdSearchName(bookId, "张三").get(0).getRemark());

        act.mBtnLock.performClick();
        // The lock is stored on the relation as 1.
        assertEquals(1, RelationDao.getById(relation.getId()).getLocked());
        doubleTouch(view, view.getWidth() / 2f, view.getHeight() / 4f);
        // While locked, a double tap on empty canvas adds no role; the count stays 2.
        assertEquals(2, RelationNodeDao.getAllByRelationId(relation.getId(), false, false).size());

        // The setting is read first so the test passes whatever value the preferences hold.
        boolean snap = WriteSpUtil.isRelationXiFuEnable();
        menu(act.mBtnMore, "吸附对齐");
        assertEquals(!snap, WriteSpUtil.isRelationXiFuEnable());
        // The menu entry flips both the stored preference and the view's enableSnap field.
        assertEquals(!snap, view.enableSnap);
    }

    @Test
    public void trashedGraphIsRestoredOrDeleted() {
        RelationBox relation = newRelation(0);
        RelationNodeBox node = new RelationNodeBox();
        node.setId(System.nanoTime());
        node.setName("张三");
        node.setRelationId(relation.getId());
        RelationNodeDao.update(node, true);
        // Trashing changes the stored relation, so it is read again by id when opening rather than
        // reusing this object.
        RelationDao.delete(relation);

        // Opened with fromTrash true, whose more menu offers 恢复 and 永久删除.
        RelationGraphActivity act = open(RelationDao.getById(relation.getId()), true);
        menu(act.mBtnMore, "恢复");
        assertEquals(0, RelationDao.getById(relation.getId()).getIsDelete());
        assertEquals(1, RelationNodeDao.getAllByRelationId(relation.getId(), false, false).size());
        // Restoring also closes the screen.
        assertTrue(act.isFinishing());

        // It is trashed again and reopened to take the permanent delete path.
        RelationDao.delete(RelationDao.getById(relation.getId()));
        act = open(RelationDao.getById(relation.getId()), true);
        menu(act.mBtnMore, "永久删除");
        fill();
        // After the permanent delete the relation cannot be read back at all.
        assertNull(RelationDao.getById(relation.getId()));
    }

    @Test
    public void emptyGraphExportsPicture() throws Exception {
        // The tree is given a persisted read and write grant and stored under tree_uri, so the
        // export can write inside the temporary folder.
        Uri tree = DocumentsFolder.install(tmp.newFolder("storage"));
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SpUtil.putString("tree_uri", tree.toString());
        RelationGraphActivity act = open(newRelation(0), false);
        menu(act.mBtnMore, "导出图片");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(dialog(), "立即查看") != null);
        // Exactly one file lands in the picture folder under Documents, although the graph has no
        // roles.
        assertEquals(1, new File(tmp.getRoot(), "storage/Documents/锦鲤写作/picture").listFiles().length);
    }
}
