/*
 * Extracts the plain text of a .docx, opened from a File or from a content Uri. Both public
 * overloads close their stream and pass it to a scan of the zip entries that stops at
 * word/document.xml and hands that entry to a SAX parser. The parser's handler builds each
 * paragraph in one buffer and appends kept paragraphs to the result, so the text comes out in
 * document order.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the plain text of a .docx: the paragraphs of word/document.xml, one line each.
 */
public abstract class DocxParser {

    /**
     * try-with-resources closes the file stream whether parsing succeeds or throws.
     */
    public static String docxToText(File file, boolean keepEmptyParagraphs) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return docxToText(in, keepEmptyParagraphs);
        }
    }

    public static String docxToText(Context context, Uri uri, boolean keepEmptyParagraphs) throws IOException {
        // openInputStream can return null, which is turned into an IOException; the finally block
        // closes the stream on every path after that.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取文件: " + uri);
        }
        try {
            return docxToText(in, keepEmptyParagraphs);
        } finally {
            in.close();
        }
    }

    /**
     * Paragraphs (w:p) are joined with "\n"; a tab (w:tab) gives "\t" and a line break (w:br,
     * w:cr) gives "\n" inside its paragraph. Empty paragraphs are left out unless
     * keepEmptyParagraphs is set.
     */
    private static String docxToText(InputStream docx, boolean keepEmptyParagraphs) throws IOException {
        // The ZipInputStream is not closed here; closing it is left to the caller, which closes
        // the underlying stream.
        ZipInputStream zip = new ZipInputStream(docx);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if ("word/document.xml".equals(entry.getName())) {
                // At this point the zip stream returns only this entry's bytes, so the parser sees
                // document.xml alone.
                return parseDocument(zip, keepEmptyParagraphs);
            }
        }
        throw new IOException("不是有效的docx文件");
    }

    private static String parseDocument(InputStream xml, boolean keepEmptyParagraphs) throws IOException {
        StringBuilder text = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        DefaultHandler handler = new DefaultHandler() {
            // True only between the start and end of a t element, so text in other elements is not
            // collected.
            private boolean inText;
            // Records whether any paragraph has been written, so "\n" goes between paragraphs and
            // never before the first.
            private boolean started;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // With namespace awareness on, localName has no prefix, so "w:p" arrives as "p".
                switch (localName) {
                    case "p":
                        paragraph.setLength(0);
                        break;
                    case "t":
                        inText = true;
                        break;
                    case "tab":
                        paragraph.append('\t');
                        break;
                    case "br":
                    case "cr":
                        paragraph.append('\n');
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if ("t".equals(localName)) {
                    inText = false;
                } else if ("p".equals(localName) && (keepEmptyParagraphs || paragraph.length() > 0)) {
                    if (started) {
                        text.append('\n');
                    }
                    started = true;
                    text.append(paragraph);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                if (inText) {
                    // The parser can deliver one run's text in several calls, so each piece is
                    // appended.
                    paragraph.append(ch, start, length);
                }
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Needed so localName is filled in; otherwise the element-name checks above would not
            // see the names they expect.
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(xml), handler);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("docx解析失败", e);
        }
        return text.toString();
    }
}
