/*
 * Exports a book as an EPUB 2 archive: writeBook stages container.xml, mimetype, toc.ncx,
 * content.opf, one XHTML page per chapter, menu pages, stylesheets from assets and the cover image
 * in a temporary folder, then zips it. The page, NCX and OPF builders are string generators over
 * one EpubBook, and they must agree on ids: each chapter or WriteJuanBox id serves as its XHTML
 * file name, manifest id, spine idref and navPoint id. The ifSparse flag switches every builder
 * between one full menu page and one page per WriteJuanBox, so writeBook passes the same value to
 * each builder.
 */
package online.quavazo.fishwriter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.zhouzhuo810.magpiex.utils.AssetsUtil;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.utils.WriteExportUtil;

public abstract class EpubWriter {

    /**
     * 生成EPUB文件
     *
     * @param epubBook 底层实现生成EPUB对象
     * @return 生成的EPUB文件路径
     */
    public static String writeBook(EpubBook epubBook, String zipName, boolean ifSparse) {
        // 创建临时目录
        String tempPath = StorageHelper.getUnZipPath();
        // The staging folder is wiped and recreated on each call, so pages left over from an
        // earlier export never end up inside this archive.
        FileUtils.deleteDir(tempPath);
        FileUtil.mkDirs(tempPath);
        // Everything under this epub folder becomes the archive root, so the relative paths
        // written here must match the hrefs in content.opf and toc.ncx.
        tempPath += "/epub/";
        FileUtil.mkDirs(tempPath);
        // 创建META-INF
        String metaInfPath = tempPath + "META-INF/";
        FileUtil.mkDirs(metaInfPath);
        // 写入container.xml文件
        String container = createMetaInfo(epubBook);
        // container.xml points readers at OEBPS/content.opf, which is written under this same
        // tempPath a few steps later.
        WriteExportUtil.input2File(container, metaInfPath + "container.xml");
        // 写入mimetype文件
        String mime = "application/epub+zip";
        // This on-disk mimetype file is skipped during zipping, because zipEpub writes the same
        // text itself as the first, uncompressed entry.
        WriteExportUtil.input2File(mime, tempPath + "mimetype");
        // 创建OEBPS目录
        String oebpsPath = tempPath + "OEBPS/";
        FileUtil.mkDirs(oebpsPath);
        // 写入toc.ncx文件
        String toc = createToc(epubBook, ifSparse);
        WriteExportUtil.input2File(toc, oebpsPath + "toc.ncx");
        // 写入content.opf
        String content = contentOpf(epubBook, ifSparse);
        WriteExportUtil.input2File(content, oebpsPath + "content.opf");
        // 创建Text文件夹
        String textPath = oebpsPath + "Text/";
        FileUtil.mkDirs(textPath);
        // 写入首页
        String intro = createCoverPage(epubBook);
        // The cover page is always written, and the opf always lists it as x_cover, even when the
        // book has no cover image.
        WriteExportUtil.input2File(intro, textPath + "cover_page.xhtml");
        // 写入全文目录
        if (!ifSparse) {
            String fullMenu = createFullMenuPage(epubBook);
            WriteExportUtil.input2File(fullMenu, textPath + "menu.xhtml");
        }
        // 写入章节
        WriteChapterBox descChapterBox = epubBook.desc;
        if (descChapterBox != null) {
            String text = createChapterPage(descChapterBox);
            // File names come from getId, so ids must be unique across desc, every WriteJuanBox
            // and every chapter; otherwise one page silently overwrites another.
            WriteExportUtil.input2File(text, textPath + descChapterBox.getId() + ".xhtml");
        }
        List<WriteJuanBox> juanBoxList = epubBook.juan;
        for (WriteJuanBox juanBox : juanBoxList) {
            List<WriteChapterBox> chapters = juanBox.getChapters();
            // 写入卷文件
            if (ifSparse) {
                String juan = createJuanPage(juanBox);
                WriteExportUtil.input2File(juan, textPath + juanBox.getId() + ".xhtml");
            }
            for (WriteChapterBox aChapter : chapters) {
                String text = createChapterPage(aChapter);
                WriteExportUtil.input2File(text, textPath + aChapter.getId() + ".xhtml");
            }
        }
        // 创建Styles文件夹
        String stylesPath = oebpsPath + "Styles/";
        FileUtil.mkDirs(stylesPath);
        // 写入样式文件
        String styleMenu = AssetsUtil.getFileToStringFromAssets("styles/style_epub.css");
        String styleText = AssetsUtil.getFileToStringFromAssets("styles/style_epub_menu.css");
        WriteExportUtil.input2File(styleMenu, stylesPath + "style_epub.css");
        WriteExportUtil.input2File(styleText, stylesPath + "style_epub_menu.css");
        // 创建Images文件夹
        String pictures = oebpsPath + "Images/";
        FileUtil.mkDirs(pictures);
        // 写入封面图片
        if (!StrUtil.isEmpty(epubBook.coverPath) && FileUtil.isFileExist(epubBook.coverPath)) {
            FileUtils.copy(epubBook.coverPath, pictures + epubBook.coverName);
        }
        // The archive is written to the temp path under zipName, outside the staging folder being
        // zipped.
        String epubPath = StorageHelper.getTempPath(true) + "/" + zipName;
        try {
            // 将文件夹压缩成Zip
            File file = new File(tempPath);
            File[] files = file.listFiles();
            // listFiles returns the top-level items of the epub folder (META-INF, OEBPS and
            // mimetype). A null listing or an IOException while zipping makes writeBook return
            // null instead of a path.
            if (files != null && zipEpub(files, mime.getBytes("UTF-8"), new File(epubPath))) {
                return epubPath;
            }
        } catch (IOException ignore) {
        }
        return null;
    }

    /**
     * Writes the mimetype entry first, then every other top-level file or folder recursively; it
     * returns true when done and reports failure only by throwing.
     */
    private static boolean zipEpub(File[] files, byte[] mime, File zipFile) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // mimetype must be the first entry and stored without compression.
            ZipEntry mimeEntry = new ZipEntry("mimetype");
            // A STORED entry needs its size, compressed size and CRC-32 set before putNextEntry,
            // or ZipOutputStream throws; for the 20-byte UTF-8 mimetype text, both sizes are 20.
            mimeEntry.setMethod(ZipEntry.STORED);
            mimeEntry.setSize(mime.length);
            mimeEntry.setCompressedSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            mimeEntry.setCrc(crc.getValue());
            out.putNextEntry(mimeEntry);
            out.write(mime);
            out.closeEntry();
            for (File f : files) {
                // Skipping the on-disk copy leaves the archive with exactly one mimetype entry.
                if (!f.getName().equals("mimetype")) {
                    addToZip(out, f, f.getName());
                }
            }
        }
        return true;
    }

    /**
     * Adds a file, or a whole folder tree, under the given entry name. It joins names with '/' so
     * entries such as OEBPS/Text/x.xhtml match the hrefs whatever the platform's file separator.
     */
    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // Each folder gets its own entry, named with a trailing slash, before its children are
            // added.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB blocks until read returns -1 at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        out.closeEntry();
    }

    /**
     * 创建正文
     *
     * @param chapterBox 递归书的章节节点对象
     * @return content 正文
     */
    public static String createChapterPage(WriteChapterBox chapterBox) {
        // Builds one chapter page, with the escaped chapter name as both title and h1 and the
        // content as paragraphs below.
        String bodyString = "";
        String chapterContent = chapterBox.getContent();
        // Pairs of full-width spaces become four ASCII spaces first, because trim only strips
        // characters up to U+0020 and would leave full-width spaces at the ends.
        chapterContent = chapterContent.replaceAll("　　", "    ");
        chapterContent = chapterContent.trim();
        // Each newline-separated line becomes one escaped <p>, and lines that StrUtil.isEmpty
        // reports as empty are dropped; for example, "a\n\nb" splits into "a", "" and "b" and
        // yields two paragraphs.
        String[] strings = chapterContent.split("\n");
        for (String aString : strings) {
            if (!StrUtil.isEmpty(aString)) {
                aString = "  <p>" + DocxTemplateUtil.escapeXml(aString) + "</p>\n\n";
                bodyString += aString;
            }
        }
        String chapterTitle = DocxTemplateUtil.escapeXml(chapterBox.getName());
        return "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"no\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\"\n" +
                "  \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head>\n" +
                "  <link href=\"../Styles/style_epub.css\" rel=\"stylesheet\" type=\"text/css\"/>\n\n" +
                "  <title>" + chapterTitle + "</title>\n" +
                "</head><body>\n" +
                "  <h1>" + chapterTitle + "</h1>\n\n" +
                bodyString + "\n" +
                "</body></html>";
    }

    /**
     * 创建全文目录
     *
     * @param epubBook 书
     * @return 目录xhtml
     */
    public static String createFullMenuPage(EpubBook epubBook) {
        // If the WriteJuanBox list is empty, the method returns an empty string before reading
        // desc.
        List<WriteJuanBox> juanBoxList = epubBook.juan;
        if (CollectionUtil.isEmpty(juanBoxList)) {
            return "";
        }
        String bodyString = "";
        WriteChapterBox descChapterBox = epubBook.desc;
        // The desc chapter, when present, is listed first, matching its place in the spine.
        if (descChapterBox != null) {
            String aChapter = "  <div class=\"kindle-cn-toc-level-1\">\n" +
                    "    <a href=\"" + descChapterBox.getId() + ".xhtml\">" + DocxTemplateUtil.escapeXml(descChapterBox.getName()) + "</a>\n" +
                    "  </div>\n";
            bodyString += aChapter;
        }
        for (WriteJuanBox juanBox : juanBoxList) {
            List<WriteChapterBox> chapters = juanBox.getChapters();
            // Chapters are listed flat, in list order; WriteJuanBox names get no entry of their
            // own on this page.
            for (WriteChapterBox aChapter : chapters) {
                String aChapterStr = "  <div class=\"kindle-cn-toc-level-1\">\n" +
                        "    <a href=\"" + aChapter.getId() + ".xhtml\">" + DocxTemplateUtil.escapeXml(aChapter.getName()) + "</a>\n" +
                        "  </div>\n";
                bodyString += aChapterStr;
            }
        }
        // The book name becomes the page title, while the visible heading is fixed text.
        String chapterTitle = DocxTemplateUtil.escapeXml(epubBook.name);
        return "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"no\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\"\n" +
                "  \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head>\n" +
                "  <link href=\"../Styles/style_epub_menu.css\" rel=\"stylesheet\" type=\"text/css\"/>\n\n" +
                "  <title>" + chapterTitle + "</title>\n" +
                "</head><body>\n" +
                "  <h1 class=\"kindle-cn-toc-title\">目录</h1>\n" +
                bodyString +
                "  </body></html>";
    }

    /**
     * 创建卷目录
     *
     * @param juanBox 目录内容
     * @return 目录xhtml
     */
    public static String createJuanPage(WriteJuanBox juanBox) {
        // Lists each chapter of this WriteJuanBox as a link to its page in the shared Text folder,
        // under a heading with the box's name.
        String bodyString = "";
        List<WriteChapterBox> chapterBoxList = juanBox.getChapters();
        for (WriteChapterBox chapterBox : chapterBoxList) {
            String chapter = "  <div class=\"kindle-cn-toc-level-1\">\n" +
                    "    <a href=\"" + chapterBox.getId() + ".xhtml\">" + DocxTemplateUtil.escapeXml(chapterBox.getName()) + "</a>\n" +
                    "  </div>\n";
            bodyString += chapter;
        }
        String juanTitle = DocxTemplateUtil.escapeXml(juanBox.getName());
        return "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"no\"?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\"\n" +
                "  \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh-CN\"><head>\n" +
                "  <link href=\"../Styles/style_epub_menu.css\" rel=\"stylesheet\" type=\"text/css\"/>\n\n" +
                "  <title>" + juanTitle + "</title>\n" +
                "</head><body>\n" +
                "  <h1 class=\"kindle-cn-toc-title\">" + juanTitle + "</h1>\n" +
                bodyString +
                "  </body></html>";
    }

    /**
     * 创建目录toc.ncx
     *
     * @param epubBook   数据
     * @param ifSparse 是否按卷分文件显示目录
     * @return 目录toc.ncx
     */
    public static String createToc(EpubBook epubBook, boolean ifSparse) {
        // num is the running playOrder: it starts at 1 and grows by one per navPoint in reading
        // order. Example: with desc and ifSparse set, desc gets 1, the first WriteJuanBox gets 2,
        // and its two chapters get 3 and 4.
        int num = 1;
        WriteChapterBox descChapterBox = epubBook.desc;
        String navString = "<navMap>\n";
        if (descChapterBox != null) {
            String aChapter = "      <navPoint id=\"" + descChapterBox.getId() + "\" playOrder=\"1\">\n" +
                    "      <navLabel>\n" +
                    "      <text>" + DocxTemplateUtil.escapeXml(descChapterBox.getName()) + "</text>\n" +
                    "      </navLabel>\n" +
                    "      <content src=\"Text/" + descChapterBox.getId() + ".xhtml\"/>\n" +
                    "      </navPoint>\n";
            navString += aChapter;
            num++;
        }
        if (ifSparse) {
            // The cast relies on EpubBook.juan holding only WriteJuanBox items, since the field is
            // a raw List.
            for (WriteJuanBox juanBox : (List<WriteJuanBox>) epubBook.juan) {
                // This navPoint is left open so the chapter navPoints built below nest inside it,
                // giving the two levels that dtb:depth declares.
                String juan = "    <navPoint id=\"" + juanBox.getId() + "\" playOrder=\"" + num + "\">\n" +
                        "    <navLabel>\n" +
                        "    <text>" + DocxTemplateUtil.escapeXml(juanBox.getName()) + "</text>\n" +
                        "    </navLabel>\n" +
                        "    <content src=\"Text/" + juanBox.getId() + ".xhtml\"/>\n";
                navString += juan;
                num++;
                String juanChapter = "";
                List<WriteChapterBox> chapters = juanBox.getChapters();
                for (WriteChapterBox aChapter : chapters) {
                    String aChapterStr = "      <navPoint id=\"" + aChapter.getId() + "\" playOrder=\"" + num + "\">\n" +
                            "      <navLabel>\n" +
                            "      <text>" + DocxTemplateUtil.escapeXml(aChapter.getName()) + "</text>\n" +
                            "      </navLabel>\n" +
                            "      <content src=\"Text/" + aChapter.getId() + ".xhtml\"/>\n" +
                            "      </navPoint>\n";
                    juanChapter += aChapterStr;
                    num++;
                }
                // The closing tag goes after the nested chapters, so navString gets the opening
                // part first and then the children with the close.
                juan = juanChapter + "    </navPoint>\n";
                navString += juan;
            }
        } else {
            // Without ifSparse, the toc is a single flat level of chapters.
            for (WriteJuanBox juanBox : (List<WriteJuanBox>) epubBook.juan) {
                List<WriteChapterBox> chapters = juanBox.getChapters();
                for (WriteChapterBox aChapter : chapters) {
                    String aChapterStr = "      <navPoint id=\"" + aChapter.getId() + "\" playOrder=\"" + num + "\">\n" +
                            "      <navLabel>\n" +
                            "      <text>" + DocxTemplateUtil.escapeXml(aChapter.getName()) + "</text>\n" +
                            "      </navLabel>\n" +
                            "      <content src=\"Text/" + aChapter.getId() + ".xhtml\"/>\n" +
                            "      </navPoint>\n";
                    navString += aChapterStr;
                    num++;
                }
            }
        }
        // The same bookId is written here as dtb:uid and in the opf as dc:identifier, which keeps
        // the two files tied to one book.
        return "<?xml version='1.0' encoding='utf-8'?>\n" +
                "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\" xml:lang=\"zh\">\n" +
                "<head>\n" +
                "<meta content=\"" + epubBook.bookId + "\" name=\"dtb:uid\"/>\n" +
                "<meta content=\"2\" name=\"dtb:depth\"/>\n" +
                "<meta content=\"mobiunpack.py\" name=\"dtb:generator\"/>\n" +
                "<meta content=\"0\" name=\"dtb:totalPageCount\"/>\n" +
                "<meta content=\"0\" name=\"dtb:maxPageNumber\"/>\n" +
                "</head>\n" +
                "<docTitle>\n" +
                "<text>" + DocxTemplateUtil.escapeXml(epubBook.name) + "</text>\n" +
                "</docTitle>\n" +
                navString +
                "  </navMap>\n" +
                "</ncx>";
    }

    /**
     * 创建首页cover_page.xhtml
     *
     * @param epubBook 数据
     * @return 首页cover_page.xhtml
     */
    public static String createCoverPage(EpubBook epubBook) {
        // Without a coverName, the page holds only an empty div. Otherwise an SVG wrapper scales
        // the image from the Images folder to fit the page, centered, keeping its aspect ratio.
        String coverPath = "../Images/";
        String image = "";
        if (!StrUtil.isEmpty(epubBook.coverName)) {
            coverPath += epubBook.coverName;
            image = "    <svg xmlns=\"http://www.w3.org/2000/svg\" height=\"100%\" preserveAspectRatio=\"xMidYMid meet\" version=\"1.1\" viewBox=\"0 0 800 800\" width=\"100%\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n" +
                    "      <image height=\"800\" width=\"800\" xlink:href=\"" + coverPath + "\"/>\n" +
                    "    </svg>\n";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"zh\">\n" +
                "<head>\n" +
                "  <title>" + DocxTemplateUtil.escapeXml(epubBook.name) + "</title>\n" +
                "<style type=\"text/css\">\n" +
                "svg {padding: 0pt; margin:0pt}\n" +
                "body { text-align: center; padding:0pt; margin: 0pt; }\n" +
                "</style>\n" +
                "</head>\n" +
                "<body>\n" +
                "  <div>\n" +
                image +
                "  </div>\n" +
                "</body>\n" +
                "</html>";
    }

    /**
     * 创建main
     *
     * @param epubBook 数据
     * @param ifSparse 是否按卷分文件显示目录
     * @return main
     */
    public static String contentOpf(EpubBook epubBook, boolean ifSparse) {
        // metaItems collects the XHTML manifest items and spineString the reading order. Both are
        // filled in the same sequence: menu (without ifSparse), desc, then each WriteJuanBox page
        // (with ifSparse) followed by its chapters.
        String metaItems = "";
        String manifestString = "";
        String spineString = "";
        if (!ifSparse) {
            metaItems += "<item id=\"menu\" media-type=\"application/xhtml+xml\" href=\"Text/menu.xhtml\" />\n";
            spineString += "<itemref idref=\"menu\" linear=\"yes\"/>\n";
        }
        WriteChapterBox descChapterBox = epubBook.desc;
        if (descChapterBox != null) {
            String aChapter = "<item id=\"" + descChapterBox.getId() + "\" media-type=\"application/xhtml+xml\" href=\"Text/" + descChapterBox.getId() + ".xhtml\" />\n";
            metaItems += aChapter;
            spineString += "<itemref idref=\"" + descChapterBox.getId() + "\" linear=\"yes\"/>\n";
        }
        for (WriteJuanBox juanBox : (List<WriteJuanBox>) epubBook.juan) {
            if (ifSparse) {
                String juan = "<item id=\"" + juanBox.getId() + "\" media-type=\"application/xhtml+xml\" href=\"Text/" + juanBox.getId() + ".xhtml\" />\n";
                metaItems += juan;
                String spineString1 = "<itemref idref=\"" + juanBox.getId() + "\" linear=\"yes\"/>\n";
                spineString += spineString1;

            }
            List<WriteChapterBox> chapters = juanBox.getChapters();
            for (WriteChapterBox aChapter : chapters) {
                String aChapterStr = "<item id=\"" + aChapter.getId() + "\" media-type=\"application/xhtml+xml\" href=\"Text/" + aChapter.getId() + ".xhtml\" />\n";
                metaItems += aChapterStr;
                String spineString1 = "<itemref idref=\"" + aChapter.getId() + "\" linear=\"yes\"/>\n";
                spineString += spineString1;
            }
        }
        manifestString += metaItems + "<item id=\"itemStyle\" media-type=\"text/css\" href=\"Styles/style_epub.css\" />\n" +
                "<item id=\"itemStyleMenu\" media-type=\"text/css\" href=\"Styles/style_epub_menu.css\" />\n";
        // The cover image is declared twice, under two ids that point to the same file, always as
        // image/jpeg; x_cover-image is the id named by the cover meta.
        if (!StrUtil.isEmpty(epubBook.coverName)) {
            String coverStr = "<item id=\"itemCover\" media-type=\"image/jpeg\" href=\"Images/" + epubBook.coverName + "\" />\n" +
                    "<item id=\"x_cover-image\" media-type=\"image/jpeg\" href=\"Images/" + epubBook.coverName + "\" />\n";
            manifestString += coverStr;
        }
        // This item's id "ncx" must equal the spine's toc attribute.
        manifestString += "<item id=\"ncx\" media-type=\"application/x-dtbncx+xml\" href=\"toc.ncx\" />\n";
        // The cover page is always in the manifest and the spine, marked linear="no" so it sits
        // outside the main reading flow; the date comes from DateUtil.get_yMd each time the opf is
        // built.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<package version=\"2.0\" xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"uid\">\n" +
                "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">\n" +
                "<dc:title opf:file-as=\"" + DocxTemplateUtil.escapeXml(epubBook.name) + "\">" + DocxTemplateUtil.escapeXml(epubBook.name) + "</dc:title>\n" +
                "<dc:language>zh</dc:language>\n" +
                "<dc:identifier id=\"uid\">" + epubBook.bookId + "</dc:identifier>\n" +
                "<dc:creator opf:file-as=\"" + DocxTemplateUtil.escapeXml(epubBook.author) + "\">" + DocxTemplateUtil.escapeXml(epubBook.author) + "</dc:creator>\n" +
                "<dc:date opf:event=\"publication\">" + DateUtil.get_yMd() + "</dc:date>\n" +
                "<meta name=\"cover\" content=\"x_cover-image\" />\n" +
                "<meta name=\"output encoding\" content=\"utf-8\" />\n" +
                "<meta name=\"primary-writing-mode\" content=\"horizontal-lr\" />\n" +
                "</metadata>\n" +
                "<manifest>\n" +
                "<item id=\"x_cover\" media-type=\"application/xhtml+xml\" href=\"Text/cover_page.xhtml\" />\n" +
                manifestString +
                "</manifest>\n" +
                "<spine toc=\"ncx\">\n" +
                "<itemref idref=\"x_cover\" linear=\"no\"/>\n" +
                spineString +
                "</spine>\n" +
                "<tours>\n" +
                "</tours>\n" +
                "<guide>\n" +
                "<reference type=\"cover\" title=\"Cover\" href=\"Text/cover_page.xhtml\" />\n" +
                "</guide>\n" +
                "</package>\n";
    }

    /**
     * 创建meta_info
     *
     * @param epubBook 数据
     * @return meta_info
     */
    public static String createMetaInfo(EpubBook epubBook) {
        // The rootfile path is fixed, so content.opf must stay at OEBPS/content.opf inside the
        // archive.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n" +
                "    <rootfiles>\n" +
                "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>" +
                "    </rootfiles>\n" +
                "</container>\n";
    }

    /**
     * 书的数据
     */
    public static class EpubBook {
        /**
         * name and author are XML-escaped wherever they are used; bookId is the uid shared by toc
         * and opf; coverPath is the source image, and coverName is its file name inside Images.
         */
        public String name;
        public String author;
        public String bookId;
        public String coverPath;
        public String coverName;
        /**
         * desc is optional: every builder skips it when null, and when set it comes before all
         * chapters.
         */
        public WriteChapterBox desc;
        /**
         * juan is a raw List that every builder casts to WriteJuanBox and iterates without a null
         * check, so it must not be null.
         */
        public List juan;

        /**
         * The arguments take juan before desc, the reverse of the field order.
         */
        public EpubBook(String name, String author, String bookId, String coverPath, String coverName, List juan, WriteChapterBox desc) {
            this.name = name;
            this.author = author;
            this.bookId = bookId;
            this.coverPath = coverPath;
            this.coverName = coverName;
            this.desc = desc;
            this.juan = juan;
        }
    }
}
