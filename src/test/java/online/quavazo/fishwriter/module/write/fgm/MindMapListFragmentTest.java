/*
 * Exercises the mind map list screen for book id 0: categories, maps, each map's menu, search,
 * opening a map, and file import. Actions go through the Taps helpers on the dialogs shown.
 * Results are checked both in the DAOs and in the visible views. The AccountUtil flags decide
 * whether adding and importing reach the real dialogs or the VIP screen. importFile feeds a file
 * back through the picker and polls toasts until the import reports.
 */
package online.quavazo.fishwriter.module.write.fgm;

import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.MindMapDetailsActivity;
import online.quavazo.fishwriter.module.write.act.MindMapListActivity;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapTypeBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;

/** Services → 思维导图: categories and maps in the list. */
public class MindMapListFragmentTest extends AppTest {

    private MindMapListActivity open() {
        // Starts the list screen with no intent extras.
        return start(MindMapListActivity.class, null);
    }

    private View root(MindMapListActivity act) {
        return act.getWindow().getDecorView();
    }

    @Test
    public void createCategoryThenMapBehindVip() {
        AccountUtil.setLogin(true);
        MindMapListActivity act = open();
        MindMapListFragment fgm = act.mMindMapListFragment;

        // without VIP the + leads to the VIP screen
        fgm.mBtnAdd.performClick();
        assertEquals(VpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // the + card of the category strip
        tap(fgm.mRvType, "+");
        fill(R.id.et_content, "人物");
        List<MindMapTypeBox> types = MindMapTypeDao.getAllByBookId(0, "");
        assertEquals(1, types.size());
        assertEquals("人物", types.get(0).getName());

        AccountUtil.setVpCache(true);
        fgm.mBtnAdd.performClick();
        idle();
        tap(dialog(), "新建思维导图");
        // A new map is created in the one category with a root node, and its title appears in the
        // list.
        fill(R.id.et_title, "主线", R.id.et_content, "备注");
        List<MindMapBox> maps = MindMapDao.getAllByBookIdAndTypeId(0, types.get(0).getId(), "");
        assertEquals(1, maps.size());
        assertNotNull(MindMapNodeDao.getRootNode(maps.get(0).getRootNodeId(), false));
        assertNotNull(findText(root(act), "主线"));

        // the selected category's menu: rename it
        tap(fgm.mRvType, "人物");
        tap(dialog(), "编辑分类");
        fill(R.id.et_content, "世界");
        assertEquals("世界", MindMapTypeDao.getAllByBookId(0, "").get(0).getName());
    }

    @Test
    public void mapMenuRenamesCopiesAndTrashes() throws InterruptedException {
        // The data is built directly through the DAOs, with no VIP flags set.
        long typeId = MindMapTypeDao.add("人物", 0);
        MindMapDao.add("主线", "", typeId, 0);
        MindMapListActivity act = open();
        MindMapListFragment fgm = act.mMindMapListFragment;

        // iv_opt on the first map row opens that map's menu.
        fgm.mRvMap.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "重命名思维导图");
        fill(R.id.et_title, "支线");
        assertEquals("支线", MindMapDao.getAllByBookIdAndTypeId(0, typeId, "").get(0).getTitle());

        fgm.mRvMap.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "复制为副本");
        // fill() with no arguments only confirms the dialog.
        fill();
        assertEquals(2, MindMapDao.getAllByBookIdAndTypeId(0, typeId, "").size());
        // The copy takes the original title with a "(1)" suffix.
        assertNotNull(findText(root(act), "支线(1)"));

        fgm.mRvMap.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "移动到废纸篓");
        fill();
        assertEquals(1, MindMapDao.getAllByBookIdAndTypeId(0, typeId, "").size());
        // Trashing removes the map from its category and puts it in the trash list.
        assertEquals(1, MindMapDao.getTrash("").size());

        // searching from the title bar finds by title
        act.mBtnSearch.performClick();
        act.mEtSearch.setText("支线");
        // Waits for the typed query to take effect before the adapter's data is read.
        Taps.searchSettles();
        assertEquals(1, fgm.mMapAdapter.getData().size());

        // opening a map
        tap(fgm.mRvMap, fgm.mMapAdapter.getData().get(0).getTitle());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MindMapDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Opening a map passes its rootNodeId to the details screen.
        assertEquals(fgm.mMapAdapter.getData().get(0).getRootNodeId(), next.getLongExtra("rootNodeId", 0));

        // to another category of the work
        long otherType = MindMapTypeDao.add("地点", 0);
        // Cancelling the search restores the full list before the move.
        act.mBtnCancelSearch.performClick();
        idle();
        fgm.mRvMap.getChildAt(0).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "移动到分类");
        // The second dialog lists the work's categories to move to.
        tap(dialog(), "地点");
        assertEquals(1, MindMapDao.getAllByBookIdAndTypeId(0, otherType, "").size());
    }

    /** + → 从本地导入 → 选择文件, with the file the picker hands back. */
    private String importFile(MindMapListActivity act, String name, byte[] data) throws Exception {
        File file = new File(act.getCacheDir(), name);
        Files.write(file.toPath(), data);
        // Clears earlier toasts, so the loop below can't stop on the previous import's message.
        org.robolectric.shadows.ShadowToast.reset();
        act.mMindMapListFragment.mBtnAdd.performClick();
        idle();
        tap(dialog(), "从本地导入");
        tap(dialog(), "选择文件");
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Polls up to 40 × 50 ms, about 2 s, for a toast starting with 导入 or 该文件, then returns
        // whatever toast is latest.
        for (int i = 0; i < 40 && !Taps.toast().startsWith("导入") && !Taps.toast().startsWith("该文件"); i++) {
            Thread.sleep(50);
            idle();
        }
        return Taps.toast();
    }

    @Test
    public void importsMmAndXmindBehindVip() throws Exception {
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        // The imported maps are expected in this, the only category.
        long typeId = MindMapTypeDao.add("人物", 0);
        MindMapListActivity act = open();

        // Three nested nodes (故事 > 开端 > 相遇), so the map must hold 3 nodes.
        String mm = "<map><node TEXT=\"故事\"><node TEXT=\"开端\" POSITION=\"left\"><node TEXT=\"相遇\"/></node></node></map>";
        assertEquals("导入成功！", importFile(act, "故事.mm", mm.getBytes(StandardCharsets.UTF_8)));
        // The map is found by the file's base name, 故事.
        MindMapBox map = MindMapDao.getAllByBookIdAndTypeId(0, typeId, "故事").get(0);
        assertEquals(3, MindMapNodeDao.getAllByMindMapId(map.getId(), false, false).size());

        // Builds an XMIND file in memory: a zip whose content.json holds one root topic with one
        // attached child, which gives 2 nodes.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("content.json"));
            out.write("[{\"rootTopic\":{\"title\":\"世界\",\"children\":{\"attached\":[{\"title\":\"大陆\"}]}}}]".getBytes(StandardCharsets.UTF_8));
        }
        // The upper-case .XMIND extension is still accepted.
        assertEquals("导入成功！", importFile(act, "世界.XMIND", zip.toByteArray()));
        map = MindMapDao.getAllByBookIdAndTypeId(0, typeId, "世界").get(0);
        assertEquals(2, MindMapNodeDao.getAllByMindMapId(map.getId(), false, false).size());

        // A .txt file is refused as unsupported, while an unclosed "<map>" .mm is reported as a
        // failed import.
        assertEquals("该文件格式暂不支持导入", importFile(act, "笔记.txt", new byte[]{1}));
        assertEquals("导入失败，请检查文件是否完整。", importFile(act, "坏.mm", "<map>".getBytes(StandardCharsets.UTF_8)));
    }
}
