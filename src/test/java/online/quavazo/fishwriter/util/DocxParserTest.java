/*
 * Writes minimal .docx zips into a temporary folder and reads them with DocxParser.docxToText.
 * Each w:p must become a line, and runs inside one paragraph are joined. A w:tab becomes a tab, a
 * w:br a newline, and &amp; is decoded. The boolean decides whether empty paragraphs remain as
 * blank lines.
 */
package online.quavazo.fishwriter.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Import reads a .docx's paragraphs as lines. */
public class DocxParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void paragraphsBecomeLines() throws IOException {
        File docx = docx("<w:p><w:r><w:t>=== 第一章 ===</w:t></w:r></w:p>"
                + "<w:p/>"
                + "<w:p><w:r><w:t xml:space=\"preserve\">天亮了，</w:t></w:r><w:r><w:t>风起。</w:t></w:r></w:p>"
                + "<w:p><w:r><w:tab/><w:t>一</w:t><w:br/><w:t>二 &amp; 三</w:t></w:r></w:p>");
        // With false the empty <w:p/> is dropped, and with true it adds the blank line after the
        // title.
        assertEquals("=== 第一章 ===\n天亮了，风起。\n\t一\n二 & 三", DocxParser.docxToText(docx, false));
        assertEquals("=== 第一章 ===\n\n天亮了，风起。\n\t一\n二 & 三", DocxParser.docxToText(docx, true));
    }

    /**
     * The only entry here is word/styles.xml, so word/document.xml is missing and docxToText must
     * throw IOException.
     */
    @Test(expected = IOException.class)
    public void aZipWithoutDocumentIsRefused() throws IOException {
        File file = tmp.newFile("a.docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("word/styles.xml"));
            zip.write("<x/>".getBytes(StandardCharsets.UTF_8));
        }
        DocxParser.docxToText(file, false);
    }

    private File docx(String body) throws IOException {
        File file = tmp.newFile("book.docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Only [Content_Types].xml and word/document.xml are written. The WordprocessingML
            // namespace is bound to the w prefix so the w: tags in body resolve.
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
            zip.write("<Types/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w="
                    + "\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
