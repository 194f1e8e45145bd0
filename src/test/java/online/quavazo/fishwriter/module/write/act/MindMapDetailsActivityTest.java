/*
 * Opens a mind map's details screen, either normally or from the trash, and drives it by touches,
 * menus and dialogs. open() passes the map's id, root node, title and trash flag, and dismisses
 * the first-visit help when it shows. The tests add a child node and see it in the outline; lock
 * the map and check that a tap edits nothing; add a bracket; change level and bracket styles in
 * the settings screen; and restore a trashed map or delete it for good.
 */
package online.quavazo.fishwriter.module.write.act;

import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.longTouch;
import static online.quavazo.fishwriter.module.write.fgm.Taps.menu;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static online.quavazo.fishwriter.module.write.fgm.Taps.toast;
import static online.quavazo.fishwriter.module.write.fgm.Taps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.List;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapBracketDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.module.write.widget.map.MindMapSettingActivity;
import online.quavazo.fishwriter.module.write.widget.map.MindMapStyleConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A mind map opened from its list (or from the trash): nodes, outline, lock, style, restore. */
public class MindMapDetailsActivityTest extends AppTest {

    /**
     * Set by newMap(), so the restore test can check that the map keeps its type.
     */
    private long typeId;

    private MindMapBox newMap() {
        typeId = MindMapTypeDao.add("人物", 0);
        // The first id returned is the map's id, which getById turns into the box that holds the
        // root node id.
        long[] ids = MindMapDao.add("主线", "", typeId, 0);
        return MindMapDao.getById(ids[0]);
    }

    private MindMapDetailsActivity open(MindMapBox map, boolean fromTrash) {
        MindMapDetailsActivity act = start(MindMapDetailsActivity.class, new Intent()
                .putExtra("mapId", map.getId())
                .putExtra("rootNodeId", map.getRootNodeId())
                .putExtra("title", map.getTitle())
                .putExtra("fromTrash", fromTrash));
        // the help shown on the first visit
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            // 确定 closes the help dialog, so later dialog() calls get the dialogs the tests open.
            tap(dialog(), "确定");
        }
        return act;
    }

    @Test
    public void editNodesThenOutlineAndLock() {
        MindMapBox map = newMap();
        MindMapDetailsActivity act = open(map, false);
        View mapView = act.mMapView;

        // tap the root in the middle: 新增下级, then name it
        touch(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        tap(dialog(), "新增下级");
        fill(R.id.et_content, "角色A");
        // Scans the map's stored nodes for the one named 角色A; if several had that name, the last
        // one found would be kept.
        List<MindMapNodeBox> nodes = MindMapNodeDao.getAllByMindMapId(map.getId(), false, false);
        MindMapNodeBox child = null;
        for (MindMapNodeBox node : nodes) {
            if ("角色A".equals(node.getContent())) {
                child = node;
            }
        }
        assertNotNull(child);
        // The new node must hang directly under the root that was tapped.
        assertEquals(map.getRootNodeId(), child.getPid());

        // the outline shows the new node
        act.mRbPreview.performClick();
        idle();
        // The outline view must list the new node; switching back to mRbMind returns to the map
        // for the steps that follow.
        assertNotNull(findText(act.mGangView, "角色A"));
        act.mRbMind.performClick();
        idle();

        // locked: stored, and a tap on a node edits nothing
        act.mBtnLock.performClick();
        idle();
        // Locking is stored on the map as 1.
        assertEquals(1, MindMapDao.getById(map.getId()).getLocked());
        touch(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        // While locked, a tap on the root shows this toast instead of the node dialog.
        assertEquals("思维导图已锁定，请先解锁", toast());

        // a bracket from a long press on the empty map
        act.mBtnLock.performClick();
        // The first press unlocks again. The long touch at a quarter of the height is away from
        // the root in the middle, on empty map, which offers 新建花括号.
        longTouch(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 4f);
        tap(dialog(), "新建花括号");
        // Exactly one bracket must be stored for the map.
        assertEquals(1, MindMapBracketDao.getAllByMapId(map.getId()).size());

        act.mBtnCenter.performClick();
        assertEquals("已回到中心位置", toast());
    }

    @Test
    public void styleSettingsAreStored() {
        MindMapDetailsActivity act = open(newMap(), false);
        menu(act.mBtnMore, "样式设置");
        // 样式设置 starts the settings screen, which the test then starts itself with the captured
        // intent.
        Intent next = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(MindMapSettingActivity.class.getName(), next.getComponent().getClassName());

        MindMapSettingActivity setting = start(MindMapSettingActivity.class, next);
        // Styles are read for level 1; each tap on the bold switch flips that level's stored bold
        // value.
        boolean bold = MindMapStyleConfig.getInstance().getBold(1);
        setting.mSwBold.performClick();
        assertEquals(!bold, MindMapStyleConfig.getInstance().getBold(1));
        setting.mSbFontSize.setProgress(30);
        // A progress of 30 must be stored as a font size of 30 for level 1.
        assertEquals(30, MindMapStyleConfig.getInstance().getFontSize(1));
        // the bracket tab, the last of the level tabs
        tap(setting.mIndicator, "花括号");
        // Only the bracket tab shows the bracket line colour row, so its visibility confirms the
        // tab switched.
        assertEquals(View.VISIBLE, setting.mLlBracketLineColor.getVisibility());
        boolean bracketBold = MindMapStyleConfig.getInstance().getBracketBold();
        // On the bracket tab, the same bold switch flips the bracket's bold value rather than the
        // level's.
        setting.mSwBold.performClick();
        assertEquals(!bracketBold, MindMapStyleConfig.getInstance().getBracketBold());
    }

    @Test
    public void trashedMapIsRestoredOrDeleted() {
        MindMapBox map = newMap();
        // Deleting moves the map to the trash; getById still returns it, with its delete flag set.
        MindMapDao.delete(map);
        MindMapDetailsActivity act = open(MindMapDao.getById(map.getId()), true);
        menu(act.mBtnMore, "恢复");
        // Restoring without linking a work must clear the delete flag, keep the type and close the
        // screen.
        tap(dialog(), "不关联作品");
        assertEquals(0, MindMapDao.getById(map.getId()).getIsDelete());
        assertEquals(typeId, MindMapDao.getById(map.getId()).getTypeId());
        assertTrue(act.isFinishing());

        // The map is trashed again so that permanent deletion can be tried from the trash.
        MindMapDao.delete(MindMapDao.getById(map.getId()));
        act = open(MindMapDao.getById(map.getId()), true);
        menu(act.mBtnMore, "彻底删除");
        // fill() with no arguments confirms the delete prompt.
        fill();
        assertNull(MindMapDao.getById(map.getId()));
        // Permanent deletion must remove both the map and its nodes.
        assertTrue(MindMapNodeDao.getAllByMindMapId(map.getId(), false, true).isEmpty());
    }
}
