/*
 * Exports a timeline to CSV from both its list and its details screen, and a mind map and a
 * relation graph to PNG, then checks each written file. documents() grants a temporary folder as
 * the persisted document tree the app writes into and returns the subfolder the export should land
 * in. written() waits for the app's completion dialog and returns the single file found there.
 * checkCsv and checkPng then check the file's content and that the dialog's action starts an
 * intent for that same file.
 */
package online.quavazo.fishwriter.module.write.act;

import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.waitFor;
import static online.quavazo.fishwriter.module.write.fgm.Taps.dialog;
import static online.quavazo.fishwriter.module.write.fgm.Taps.doubleTouch;
import static online.quavazo.fishwriter.module.write.fgm.Taps.fill;
import static online.quavazo.fishwriter.module.write.fgm.Taps.menu;
import static online.quavazo.fishwriter.module.write.fgm.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.other.relation.RelationGraphActivity;
import online.quavazo.fishwriter.module.write.data.box.MindMapBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.TimeLineBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapTypeDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineEventDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineTypeDao;
import online.quavazo.fishwriter.module.write.fgm.TimelineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Timelines to CSV, mind maps and relation graphs to PNG */
public class GraphExportTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The Documents folder granted the way the app keeps the grant; gives the app's folder sub in it. */
    private File documents(String sub) throws Exception {
        // The tree Uri is granted read and write access, and its string is stored under tree_uri,
        // where the exporting screens look for their folder.
        Uri tree = DocumentsFolder.install(tmp.newFolder("storage"));
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SpUtil.putString("tree_uri", tree.toString());
        // the help of the graph screens was seen before
        SpUtil.putBoolean("is_first_mindmap", false);
        SpUtil.putBoolean(RelationGraphActivity.PREF_FIRST_RELATION, false);
        // The expected files sit under storage/Documents/锦鲤写作/sub below the temporary root, so a
        // path built differently by the app leaves dir empty and fails written().
        return new File(tmp.getRoot(), "storage/Documents/锦鲤写作/" + sub);
    }

    /** Waits for the message the app shows when done, then gives the one file written into dir. */
    private static File written(File dir, String done) throws Exception {
        // waitFor keeps checking until the latest dialog contains the done text, so the file is
        // read only after the app reports it finished.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(dialog(), done) != null);
        // Exactly one file must exist, so a second write or a stray file in the folder fails the
        // test.
        assertEquals(1, dir.listFiles().length);
        return dir.listFiles()[0];
    }

    private static long timeline() {
        long type = TimeLineTypeDao.add("大事", 0);
        TimeLineDao.add("年表", "", null, null, 0, type, 0);
        // get(0) assumes the timeline just added is the only one for book 0 with an empty filter.
        TimeLineBox box = TimeLineDao.getAllByBookId(0, "").get(0);
        // Event arguments start with time, address, title and content, while the CSV puts title
        // first. So this event becomes 出生,,第1年,长安, with an empty content field.
        TimeLineEventDao.add("第1年", "长安", "出生", "", 0, box.getId(), 0, 1);
        // The fifth argument is 1 here and 0 above; the rows below show these as 是 and 否 in the
        // 是否右侧 column. The content holds a comma so that CSV quoting is exercised.
        TimeLineEventDao.add("第18年", "", "成年", "离家,远行", 1, box.getId(), 0, 2);
        return box.getId();
    }

    /** The file's rows, and 打开看看 offers it to the apps that open a CSV. */
    private static void checkCsv(Activity act, File csv) throws Exception {
        assertTrue(csv.getName(), csv.getName().startsWith("年表_") && csv.getName().endsWith(".csv"));
        List<String> rows = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // One header row plus one row per event gives three lines.
        assertEquals(3, rows.size());
        assertEquals("标题,内容,时间,地址,是否右侧,创建时间", rows.get(0));
        // Only the start of the creation time, 20, is checked, because its full value depends on
        // when the test runs.
        assertTrue(rows.get(1), rows.get(1).startsWith("出生,,第1年,长安,否,20"));
        // The comma inside 离家,远行 must come out wrapped in double quotes, or the row would split
        // into an extra column.
        assertTrue(rows.get(2), rows.get(2).startsWith("成年,\"离家,远行\",第18年,,是,20"));
        tap(dialog(), "打开看看");
        // 打开看看 starts a chooser, and the open intent sits in its EXTRA_INTENT; it must have type
        // text/csv and a data path ending in the written file's name.
        Intent open = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", open.getType());
        assertEquals(csv.getName(), new File(open.getData().getPath()).getName());
    }

    @Test
    public void timelineListExportsCsv() throws Exception {
        File dir = documents("csv");
        timeline();
        TimelineListActivity act = start(TimelineListActivity.class, new Intent());
        TimelineFragment fgm = act.mTimelineFragment;
        // onVisible is called directly, followed by idle(), before the row is looked up in
        // mRvTimeLine.
        fgm.onVisible();
        idle();
        RecyclerView rv = fgm.mRvTimeLine;
        // findContainingItemView climbs from the 年表 text to its list row, so the tapped options
        // button belongs to that timeline.
        rv.findContainingItemView(findText(rv, "年表")).findViewById(R.id.iv_opt).performClick();
        idle();
        tap(dialog(), "导出.csv文件");
        checkCsv(act, written(dir, "导出成功"));
    }

    @Test
    public void timelineDetailsExportsCsv() throws Exception {
        File dir = documents("csv");
        long id = timeline();
        TimelineDetailsActivity act = start(TimelineDetailsActivity.class, new Intent()
                .putExtra("timelineId", id).putExtra("isDesc", 0).putExtra("isEditMode", true));
        // The details screen reaches the same export through its more menu, and must produce the
        // same rows as the list screen.
        menu(act.mBtnMore, "导出CSV");
        checkCsv(act, written(dir, "导出成功"));
    }

    /** A PNG with more than one colour, which 立即查看 opens. */
    private static void checkPng(Activity act, File png, String title) {
        assertTrue(png.getName(), png.getName().startsWith(title + "_") && png.getName().endsWith(".png"));
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        assertNotNull(bitmap);
        // The top-left pixel is the reference colour; finding any pixel that differs proves
        // something was drawn, so an image of a single colour fails.
        int first = bitmap.getPixel(0, 0);
        boolean drawn = false;
        // Both loops stop at the first differing pixel instead of scanning the whole bitmap.
        for (int y = 0; y < bitmap.getHeight() && !drawn; y++) {
            for (int x = 0; x < bitmap.getWidth() && !drawn; x++) {
                drawn = bitmap.getPixel(x, y) != first;
            }
        }
        assertTrue(drawn);
        tap(dialog(), "立即查看");
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals("image/*", view.getType());
        assertEquals(png.getName(), new File(view.getData().getPath()).getName());
    }

    @Test
    public void mindMapExportsPicture() throws Exception {
        File dir = documents("picture");
        // The first id returned by MindMapDao.add is the map's id, and the loaded map supplies the
        // root node id and title that the screen needs.
        long[] ids = MindMapDao.add("主线", "", MindMapTypeDao.add("人物", 0), 0);
        MindMapBox map = MindMapDao.getById(ids[0]);
        MindMapDetailsActivity act = start(MindMapDetailsActivity.class, new Intent()
                .putExtra("mapId", map.getId()).putExtra("rootNodeId", map.getRootNodeId()).putExtra("title", map.getTitle()));
        menu(act.mBtnMore, "导出图片");
        // For pictures, the completion dialog is recognised by its 立即查看 action, which checkPng
        // then taps.
        checkPng(act, written(dir, "立即查看"), "主线");
    }

    @Test
    public void relationGraphExportsPicture() throws Exception {
        File dir = documents("picture");
        RelationDao.add("主角团", "", 0, 0);
        // The relation just added is the only one for book 0, so get(0) returns it.
        RelationBox relation = (RelationBox) RelationDao.getAllByBookId(0, "").get(0);
        RelationGraphActivity act = start(RelationGraphActivity.class, new Intent()
                .putExtra("relation_name", relation.getName()).putExtra("relation_id", relation.getId()).putExtra("book_id", 0L));
        // A double touch at the centre of the view, followed by typing 张三 into et_content, gives
        // the graph content to draw before the export.
        doubleTouch(act.mRelationView, act.mRelationView.getWidth() / 2f, act.mRelationView.getHeight() / 2f);
        fill(R.id.et_content, "张三");
        menu(act.mBtnMore, "导出图片");
        checkPng(act, written(dir, "立即查看"), "主角团");
    }
}
