/*
 * Tests the ways into the app other than the launcher. Shared or opened files go through
 * ReceiveImportActivity, and a broadcast can type text into the focused field. openWithApp
 * resolves the intent through the package manager, as the system would, then confirms the import
 * dialog. It polls WriteBookDao until the named work has both chapters of NOVEL, because the
 * import runs on a worker thread. The broadcast test relies on MainActivity having been started,
 * so that its receiver exists.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.AddWriteBookActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ways into the app besides the launcher: a file shared or opened with the app (the manifest's
 * intent filters lead to ReceiveImportActivity), and text sent by the TV helper's broadcast.
 */
public class EntryPointsTest extends AppTest {

    /**
     * NOVEL has two chapter headings, so a complete import yields two chapters.
     */
    private static final String NOVEL = "第1章 出海\n船离了岸。\n第2章 风暴\n浪很大。\n";

    /**
     * The activity the system picks for the intent, started with it; its import dialog is
     * confirmed and the work it imports under name (on a worker thread) awaited.
     */
    private static ReceiveImportActivity openWithApp(Intent intent, String name) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the intent checks that the manifest's filters lead to ReceiveImportActivity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(ReceiveImportActivity.class.getName(), info.activityInfo.name);
        // The resolved class name makes the intent explicit for Robolectric to start.
        ReceiveImportActivity act = start(ReceiveImportActivity.class, intent.setClassName(app, info.activityInfo.name));
        // The right-hand button confirms the import.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The loop waits up to 100 rounds of 50 ms, about 5 s, for two chapters. It also covers -1
        // while the work does not yet exist.
        for (int i = 0; i < 100 && chapters(name) < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        // A further pause and idle let the remaining main-thread steps of the import run.
        Thread.sleep(100);
        idle();
        return act;
    }

    /**
     * Returns the chapter count of the first work with that name, or -1 when there is none.
     */
    private static int chapters(String bookName) {
        for (Object o : WriteBookDao.getAll(false)) {
            if (bookName.equals(((WriteBookBox) o).getName())) {
                return WriteChapterDao.getAllChapter(((WriteBookBox) o).getId()).size();
            }
        }
        return -1;
    }

    @Test
    public void sharedTxtBecomesAWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file name has 《》 around it, and the work is expected to be named 远航 without them or
        // the extension.
        File txt = new File(app.getCacheDir(), "《远航》.txt");
        Files.write(txt.toPath(), NOVEL.getBytes(StandardCharsets.UTF_8));

        openWithApp(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt)), "远航");
        assertEquals(2, chapters("远航"));
    }

    @Test
    public void openedDocxBecomesAWorkAndLeadsToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File docx = new File(app.getCacheDir(), "归途.docx");
        // The docx holds only word/document.xml, with one paragraph for each line of NOVEL.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            StringBuilder xml = new StringBuilder("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
            for (String line : NOVEL.split("\n")) {
                xml.append("<w:p><w:r><w:t>").append(line).append("</w:t></w:r></w:p>");
            }
            zip.write(xml.append("</w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8));
        }

        ReceiveImportActivity act = openWithApp(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(docx),
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"), "归途");
        assertEquals(2, chapters("归途"));
        // After a docx import the activity goes on to MainActivity. This polls up to 100 rounds of
        // 20 ms for that start.
        for (int i = 0; i < 100 && shadowOf(act).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void nothingToImportOrDeclinedClosesWithoutAWork() {
        int before = WriteBookDao.getAll(false).size();
        // A send with no stream has nothing to import, and the activity finishes at once.
        ReceiveImportActivity empty = start(ReceiveImportActivity.class, new Intent(Intent.ACTION_SEND));
        assertTrue(empty.isFinishing());

        ReceiveImportActivity declined = start(ReceiveImportActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.fromFile(new File("/sdcard/不要.txt"))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_left).performClick();
        idle();
        assertTrue(declined.isFinishing());
        assertEquals(before, WriteBookDao.getAll(false).size());
    }

    @Test
    public void tvHelperBroadcastTypesIntoTheFocusedField() {
        start(MainActivity.class, null);
        // the receiver lives with the main screen; the text goes to the field focused in the screen on top
        AddWriteBookActivity top = start(AddWriteBookActivity.class, null);
        EditText field = top.findViewById(R.id.et_name);
        field.setText("开头");
        field.requestFocus();
        // This makes the shadow activity report the field as its current focus, and the
        // broadcast's text goes to that field.
        shadowOf(top).setCurrentFocus(field);

        // The message is appended to the field's existing text, which gives 开头，来自电视.
        top.sendBroadcast(new Intent("me.zhouzhuo810.tvhelper.broadcast.INPUT_MESSAGE").putExtra("message", "，来自电视"));
        idle();
        assertEquals("开头，来自电视", field.getText().toString());
    }
}
