package online.quavazo.fishwriter.module.write.act;

import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.waitFor;
import static online.quavazo.fishwriter.module.write.act.EditChapterActivityTest.dialogRoot;
import static online.quavazo.fishwriter.module.write.act.EditChapterActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Editor → 更多 → 导出文件为: each format written into the granted Documents folder (or the gallery). */
public class ChapterExportTest extends AppTest {

    static final String TEXT = "\u3000\u3000第一段，小明出门了。\n\u3000\u3000第二段，小红回来了。";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    EditChapterActivity act;
    /** The editor's timers run on this test clock, so none is left running for a later test. */
    final TestScheduler rx = new TestScheduler();

    @Before
    public void rxOnTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> rx);
    }

    @After
    public void rxReset() {
        RxJavaPlugins.reset();
    }

    /** Documents/锦鲤写作 in the granted folder. */
    File root;

    /** The editor on 测试作品 / 第一卷 / 第1章 开端, with the Documents folder granted the way the app keeps the grant. */
    void open() throws Exception {
        Uri tree = DocumentsFolder.install(tmp.newFolder("storage"));
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        SpUtil.putString("tree_uri", tree.toString());
        root = new File(tmp.getRoot(), "storage/Documents/锦鲤写作");
        WriteBookBox book = new WriteBookBox();
        book.setId(System.nanoTime());
        book.setName("测试作品");
        WriteBookDao.put(book);
        long juanId = WriteJuanDao.addJuan(book.getId(), "第一卷");
        long chapterId = System.nanoTime();
        WriteChapterDao.addChapter(book.getId(), juanId, chapterId, 0, false, false, "第1章 开端", TEXT);
        act = start(EditChapterActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditChapterActivity.class)
                .putExtra("chapter_id", chapterId));
    }

    void export(String item) {
        act.findViewById(R.id.rl_more).performClick();
        // with the keyboard up, the menu opens on a timer once it is hidden
        rx.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        idle();
        tap(dialogRoot(), "导出文件为");
        tap(dialogRoot(), item);
    }

    /** Whether the latest dialog shows text. */
    static boolean shows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The file once the app says it is written. */
    File written(String path) throws InterruptedException {
        waitFor(() -> shows("打开看看"));
        return new File(root, path);
    }

    /** Width and height of the decoded picture (whose memory is given back at once). */
    static int[] decodedSize(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(bitmap);
        bitmap.recycle();
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void txtAndWordAreWrittenIntoTheWorksFolder() throws Exception {
        open();
        export("导出TXT (.txt)");
        File txt = written("txt/测试作品/第一卷/第1章 开端.txt");
        assertEquals(TEXT, new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));

        export("导出Word (.docx)");
        File docx = written("docx/测试作品/第一卷/第1章 开端.docx");
        try (ZipFile zip = new ZipFile(docx)) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("第一段，小明出门了。"));
            assertTrue(xml.contains("第二段，小红回来了。"));
        }
    }

    /** The gallery (MediaStore) as Robolectric keeps it: the next picture inserted there is written into the stream returned. */
    ByteArrayOutputStream nextGalleryPicture() {
        ShadowContentResolver resolver = shadowOf(act.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), out);
        return out;
    }

    @Test
    public void longPictureGoesToTheGallery() throws Exception {
        open();
        ByteArrayOutputStream jpg = nextGalleryPicture();
        export("导出长图 (.jpg)");
        waitFor(() -> shows("打开看看"));
        int[] picture = decodedSize(jpg.toByteArray());
        assertTrue(picture[0] > act.findViewById(R.id.et_write).getWidth());
        assertTrue(picture[1] > act.findViewById(R.id.et_write).getHeight() / 2);
    }

    @Test
    public void multiPicturesAreAllSavedWhereTheAppSaysAndInTheGallery() throws Exception {
        open();
        export("导出多图 (.jpg)");
        ExportMultiPicActivity pics = start(ExportMultiPicActivity.class, shadowOf(act).getNextStartedActivity());
        ByteArrayOutputStream gallery = nextGalleryPicture();
        pics.findViewById(R.id.tv_save_all).performClick();
        waitFor(() -> shows("我知道了"));
        String message = ((android.widget.TextView) dialogRoot().findViewById(R.id.tv_msg)).getText().toString();
        String folder = message.substring(message.indexOf("【Documents/锦鲤写作/") + 16, message.indexOf("】"));
        File page = new File(root, folder + "/第1章 开端_p1.jpg");
        assertEquals(pics.mPages.size(), new File(root, folder).list().length);
        assertTrue(decodedSize(Files.readAllBytes(page.toPath()))[0] > 300);
        assertTrue(decodedSize(gallery.toByteArray())[0] > 300);
    }
}
