/*
 * Exports a work as TXT, EPUB and Word from its details screen into a temporary Documents folder,
 * then reads the files back. Each test builds a work with work() and opens it; the whole-work and
 * volume tests also sign in a member. The export dialog is driven through export(), which answers
 * the folder picker in pickFolder and waits in shown for the success dialog. The file is then read
 * with text or zipText. out mirrors the folder set up in documentsFolder. zipText parses every XML
 * entry, so a test fails if the &, < or > in names and text were written unescaped.
 */
package online.quavazo.fishwriter.module.write.act;

import static online.quavazo.fishwriter.module.write.act.BookTestBase.addBook;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.chapters;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.chooseMenu;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.dialog;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.juan;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.openBook;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.row;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.rowMenu;
import static online.quavazo.fishwriter.module.write.act.BookTestBase.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmlpull.v1.XmlPullParser;

/** Exports of a whole work, of a volume and of chosen chapters into the Documents folder. */
public class WorkExportTest extends ServerTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Uri tree;
    private File out;

    @Before
    public void documentsFolder() throws IOException {
        // The returned Uri is what pickFolder hands back as the user's choice; out is where the
        // app's files then appear under that storage folder.
        tree = DocumentsFolder.install(tmp.newFolder("storage"));
        out = new File(tmp.getRoot(), "storage/Documents/锦鲤写作");
    }

    /** A work (by 甲&乙) whose 第1章 holds text, and a second volume whose chapter's name and text hold XML's markup characters. */
    private static WriteBookBox work(String name) {
        WriteBookBox book = addBook(name);
        // An author with & puts markup into both the file names and the exported XML.
        book.setAuthor("甲&乙");
        WriteBookDao.put(book);
        WriteChapterBox first = chapters(juan(book.getId(), 0).getId()).get(0);
        // Two ideographic spaces open the text. The whole-work TXT shows them as four ASCII
        // spaces, while the batch TXT keeps them as they are.
        first.setContent("\u3000\u3000春风又绿江南岸");
        WriteChapterDao.update(first, false);
        // The volume name, and the chapter's name and text below, carry <, > and &, which each
        // format must keep or escape.
        long second = WriteJuanDao.addJuan(book.getId(), "第2卷<终>");
        WriteChapterDao.addChapter(book.getId(), second, System.nanoTime(), 0, false, false, "第2章 A&B", "明月何时照我还\n<叮！>系统上线 & 开启");
        return book;
    }

    /** Signs in; the server makes the account a member and the app's own check stores the answer. */
    private void member(BookDetailsActivity act) {
        server.setVip(signIn("vip@mail.example"), 30);
        // The callback does nothing; the check matters only for caching the member answer, which
        // await then polls for.
        act.checkVp(false, (isVp, forever, days, answered, hasTry, useDays) -> { });
        await(AccountUtil::isVpCache);
    }

    /** Picks the Documents folder in the system's picker if the app asks for it. */
    private void pickFolder(Activity act) {
        // The explanation dialog appears only when the app asks for folder access; otherwise the
        // method only idles.
        if (findText(dialog(), "权限申请说明") != null) {
            dialog().findViewById(R.id.tv_right).performClick();
            idle();
            // Confirming starts the system folder picker for a result; the test checks it is a
            // tree picker and answers with the Uri of the installed folder.
            Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
            shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        }
        idle();
    }

    /** Waits for the worker thread's export, until the latest dialog shows text. */
    private static void shown(String text) {
        // The export runs on a worker thread, so this polls until the text appears in the newest
        // dialog.
        await(() -> findText(dialog(), text) != null);
    }

    /** The text of all entries of a zip (an EPUB or DOCX); each XML entry must parse. */
    private static String zipText(File file) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Every entry, binary ones included, is decoded as UTF-8 and added to the result,
                // so the asserts search all entries at once.
                String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                // String.matches needs the whole name to match, e.g. "OEBPS/content.opf" is parsed
                // but "mimetype" is not.
                if (entry.getName().matches(".*\\.(xml|xhtml|ncx|opf)")) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(text));
                    // An XmlPullParserException on broken markup leaves through the method's
                    // throws clause and fails the test.
                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                        // reads to the end, or throws where the XML is broken
                    }
                }
                sb.append(text);
            }
        }
        return sb.toString();
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Chooses format in the export dialog and confirms; the success dialog names the file, which is returned. */
    private File export(BookDetailsActivity act, String format, String path) {
        tap(dialog(), format);
        dialog().findViewById(R.id.tv_right).performClick();
        idle();
        pickFolder(act);
        // The success message carries the relative path, and the same path resolved under out is
        // returned, e.g. "book/《风&雨》[甲&乙].txt".
        shown("导出目录为【Documents/锦鲤写作/" + path + "】, 可使用系统文件管理查看。");
        return new File(out, path);
    }

    private File exportWork(BookDetailsActivity act, String format, String path) {
        act.findViewById(R.id.rl_more).performClick();
        // The menu entry named 导出TXT opens the dialog that offers all three formats.
        chooseMenu("导出TXT");
        return export(act, format, path);
    }

    @Test
    public void exportWholeWorkAsTxtEpubAndWord() throws Exception {
        WriteBookBox book = work("风&雨");
        BookDetailsActivity act = openBook(book.getId());
        member(act);

        // TXT heads each chapter with "===volume chapter===" and a blank line; the ideographic
        // indent comes out as four spaces.
        String txt = text(exportWork(act, "TXT格式", "book/《风&雨》[甲&乙].txt"));
        assertTrue(txt, txt.contains("===第1卷 第1章===\n\n    春风又绿江南岸"));
        // In TXT the raw < and & of the second volume stay as written.
        assertTrue(txt, txt.contains("===第2卷<终> 第2章 A&B===\n\n明月何时照我还\n<叮！>系统上线 & 开启"));

        String epub = zipText(exportWork(act, "EPUB格式", "book/《风&雨》[甲&乙].epub"));
        // EPUB gives each line its own paragraph, so the first line of chapter 2 forms a paragraph
        // of its own.
        assertTrue(epub.contains("<p>春风又绿江南岸</p>"));
        assertTrue(epub.contains("<p>明月何时照我还</p>"));

        // Word files go to docx/, not book/.
        String docx = zipText(exportWork(act, "Word格式", "docx/《风&雨》[甲&乙].docx"));
        // Only the closing tag is required here, while the next line checks the whole w:t element.
        assertTrue(docx.contains("春风又绿江南岸</w:t>"));
        assertTrue(docx.contains("<w:t>明月何时照我还</w:t>"));
    }

    @Test
    public void exportVolumeAsEpub() throws Exception {
        WriteBookBox book = work("分卷书");
        BookDetailsActivity act = openBook(book.getId());
        member(act);

        // The volume export comes from the row menu of 第1卷, and the file name adds the volume in
        // parentheses.
        rowMenu(act, "第1卷", "导出分卷");
        String epub = zipText(export(act, "EPUB格式", "book/《分卷书》(第1卷)[甲&乙].epub"));
        assertTrue(epub.contains("<p>春风又绿江南岸</p>"));
        // The chapter of 第2卷<终> must be left out of a 第1卷 export.
        assertFalse(epub.contains("明月何时照我还"));
    }

    @Test
    public void batchExportChosenChaptersAsTxtAndWord() throws Exception {
        // No member() call here; the batch exports run without signing in.
        WriteBookBox book = work("批量书");
        long juanId = juan(book.getId(), 0).getId();
        WriteChapterDao.addChapter(book.getId(), juanId, System.nanoTime(), 0, false, false, "第3章", "孤帆远影碧空尽");
        BookDetailsActivity act = openBook(book.getId());

        // Batch mode is entered from a chapter's row menu, then 第1章 and 第3章 are chosen; 第2章 in the
        // other volume is not.
        rowMenu(act, "第1章", "批量操作");
        row(act, "第1章").performClick();
        idle();
        row(act, "第3章").performClick();
        idle();
        act.findViewById(R.id.tv_export_to).performClick();
        idle();
        tap(dialog(), "批量导出TXT (.txt)");
        pickFolder(act);
        shown("批量导出 TXT");
        // Batch TXT writes one file per chapter under txt/work/volume/, and the text keeps its
        // ideographic indent unchanged.
        assertEquals("\u3000\u3000春风又绿江南岸", text(new File(out, "txt/批量书/第1卷/第1章.txt")));
        assertEquals("孤帆远影碧空尽", text(new File(out, "txt/批量书/第1卷/第3章.txt")));

        act.findViewById(R.id.tv_export_to).performClick();
        idle();
        // No pickFolder call this time, so the test expects the Word export to run without a
        // second folder request.
        tap(dialog(), "批量导出Word (.docx)");
        shown("批量导出Word");
        assertTrue(zipText(new File(out, "docx/批量书/第1卷/第3章.docx")).contains("<w:t>孤帆远影碧空尽</w:t>"));
        assertTrue(new File(out, "docx/批量书/第1卷/第1章.docx").exists());
    }
}
