/*
 * Imports picked .txt, .docx and .zip files into the writing database as books, volumes and
 * chapters. The Uri entry points copy the picked content into a temp file and pass its path on,
 * and importBook(path) chooses an importer by the lower-cased file extension. Each importer shows
 * the activity's loading state and does its reading, splitting and database writes in the first
 * Runnable given to activity.async. It reports through a listener in the second Runnable, and
 * one-element arrays carry the result between the two. Plain text is split by the first heading
 * style that matches: whole-line "=== title ===" markers, then "第…章" headings, then English
 * "Chapter" headings; if none matches, the text becomes a single chapter. Book imports create a
 * new book with a default volume, while the ToJuan methods add chapters to an existing volume.
 */
package online.quavazo.fishwriter.util;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.ZipUtils;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;

/**
 * Holds only static methods and two nested listener types, so it is never instantiated. The one
 * shared state is on disk: the unzip directory from StorageHelper, which the zip import fills and
 * which each of the five background importers deletes before doing its own work.
 */
public abstract class ImportUtil {

    /**
     * Runs on the caller's thread: copies the content behind uri into a temp file, then dispatches
     * on that file's path. Because the temp file is named from name, the extension in name decides
     * which importer runs. Any exception from opening or copying, or from the synchronous start of
     * the import, is reported once through listener.onFail with the exception message appended, so
     * listener must not be null.
     */
    public static void importBook(ZBaseActivity activity, long pid, Uri uri, String name, ImportBookListener listener) {
        try {
            // fileNameOf keeps only the last segment of name, so the copy lands directly in the
            // temp directory. Example: name "docs/《Rain》.txt" gives the file "《Rain》.txt", and the
            // txt importer later names the book "Rain". When name is null or has no usable
            // segment, the fallback is a fixed prefix joined with System.nanoTime().
            File file = new File(StorageHelper.getTempPath(true), fileNameOf(name, "import_book_" + System.nanoTime()));
            // Resources open in declaration order, so a failing openInputStream throws before the
            // output file is created. Both streams are closed when this block ends, which is
            // before the import reads the file on the next step.
            try (InputStream is = activity.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(file)) {
                // FileUtils.copy signals failure by returning false rather than by throwing.
                // Turning that into an IOException sends it down the same catch path as other read
                // errors, so no import starts on a partial copy.
                if (!FileUtils.copy(is, os)) {
                    throw new IOException("copy failed");
                }
            }
            // The temp copy is left in place here. The path overload decides the format and does
            // the rest of the work.
            importBook(activity, pid, file.getAbsolutePath(), listener);
        } catch (Exception e) {
            e.printStackTrace();
            // A fixed user-facing prefix is followed by the exception's own message, so the text
            // shown differs by cause.
            listener.onFail("无法读取文件: " + e.getMessage());
        }
    }

    /**
     * Checks the lower-cased path for ".zip", ".txt" and ".docx", in that order. Each supported
     * branch returns at once and finishes later through the listener. Only the unsupported branch
     * checks listener for null, and it reports on the caller's thread without showing a loading
     * state.
     */
    public static void importBook(ZBaseActivity activity, long pid, String path, ImportBookListener listener) {
        // Lower-casing affects only this comparison. The importers receive path unchanged and
        // strip the lower-case literal ".txt" or ".docx" from the file name. Example: "NOTES.TXT"
        // is accepted here but becomes a book named "NOTES.TXT".
        if (path.toLowerCase().endsWith(".zip")) {
            importZipBook(activity, pid, path, listener);
        } else if (path.toLowerCase().endsWith(".txt")) {
            importTxtBook(activity, pid, path, listener);
        } else if (path.toLowerCase().endsWith(".docx")) {
            importWordBook(activity, pid, path, listener);
        } else {
            if (listener != null) {
                listener.onFail("该文件格式不支持导入");
            }
        }
    }

    /**
     * Expects an archive whose top-level folders are books. Inside each book folder, non-hidden
     * subfolders go to WriteJuanDao.importJuan as volumes, and ".txt" files become chapters
     * directly under the book. Plain files at the top level of the archive are not read.
     */
    public static void importZipBook(ZBaseActivity activity, long pid, String path, ImportBookListener listener) {
        // The matching stopLoading is in the completion Runnable, which is the only place the
        // loading state ends.
        activity.startLoading();
        // Anonymous classes can capture only effectively final locals, so the result travels in
        // one-element arrays: the background Runnable writes them and the completion Runnable
        // reads them. A null errMsg[0] signals success.
        final String[] errMsg = {null};
        // Stays 0 until a book folder is imported.
        final long[] bookId = {0};
        activity.async(new Runnable() {
            @Override
            public void run() {
                try {
                    // Other importers also delete this extraction directory. Clearing and
                    // recreating it first means folders left over from an earlier extraction are
                    // not imported as extra books.
                    String unArchiveFilePath = StorageHelper.getUnZipPath();
                    FileUtils.deleteDir(unArchiveFilePath);
                    FileUtils.mkDirs(unArchiveFilePath);
                    // An archive that yields no extracted entries stops here with a message and
                    // creates nothing.
                    if (CollectionUtil.isEmpty(ZipUtils.unzipFile(path, unArchiveFilePath))) {
                        errMsg[0] = "压缩包内里没有找到文件，请重新选择";
                    } else {
                        File aDirFile = new File(unArchiveFilePath);
                        // listFiles returns null when the directory cannot be listed. The null
                        // check then skips both the import loop and the cleanup below.
                        File[] rootBookDirFileList = aDirFile.listFiles();
                        if (rootBookDirFileList != null) {
                            for (File bookDirFile : rootBookDirFileList) {
                                // Each top-level directory becomes one book named after the
                                // folder. The "_MACOSX" test also matches the "__MACOSX" metadata
                                // folder that macOS archivers add, so that folder is not taken for
                                // a book.
                                if (bookDirFile.isDirectory() && !bookDirFile.getName().contains("_MACOSX")) {
                                    String bookName = bookDirFile.getName();
                                    // Overwritten for each book folder, so after the loop it holds
                                    // the id of the last folder processed. That id is the one
                                    // passed to onOk.
                                    bookId[0] = WriteBookDao.importBook(bookName, pid);
                                    File[] bookFileList = bookDirFile.listFiles();
                                    if (bookFileList != null) {
                                        for (File bookFile : bookFileList) {
                                            // Subfolders become volumes. Names starting with "."
                                            // are hidden folders; these are skipped, as are macOS
                                            // metadata folders.
                                            if (bookFile.isDirectory()) {
                                                if (!bookFile.getName().startsWith(".") && !bookFile.getName().contains("_MACOSX")) {
                                                    WriteJuanDao.importJuan(bookId[0], bookFile);
                                                }
                                            } else if (bookFile.getName().endsWith(".txt")) {
                                                // Uses the same normalisation as the text importers:
                                                // CRLF becomes LF and NUL characters are dropped, so
                                                // stored content has one kind of line ending. A lone
                                                // "\r" is left as it is.
                                                String content = FileUtils.readFile2String(bookFile);
                                                content = content.replace("\r\n", "\n");
                                                content = content.replace("\0", "");
                                                // Removes ".txt" and every 《 and 》 from the file
                                                // name. Example: "《Rain》.txt" becomes the chapter
                                                // name "Rain".
                                                String gangName = bookFile.getName().replace(".txt", "").replace("《", "").replace("》", "");
                                                // Each loose text file is stored whole as one
                                                // chapter, without heading detection. -1 is passed
                                                // where the other addChapter calls pass a volume id,
                                                // and a fresh System.nanoTime() supplies the chapter
                                                // id.
                                                WriteChapterDao.addChapter(bookId[0], -1, System.nanoTime(), 0, true, false, gangName, content);
                                            }
                                        }
                                    }
                                }
                            }
                            // Removes the extracted files once every folder has been read. An
                            // IOException thrown earlier skips this step, and the next import
                            // clears the directory in any case.
                            FileUtils.deleteDir(unArchiveFilePath);
                        }
                    }
                } catch (IOException e) {
                    // Any IOException from unzipping or from reading a file becomes the localized
                    // unzip-failure message. The exception itself is not logged.
                    errMsg[0] = SimpleUtil.getString(R.string.unzip_fail);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Ends the loading state before either callback, so the listener runs with the
                // activity no longer loading.
                activity.stopLoading();
                if (errMsg[0] == null) {
                    listener.onOk(bookId[0]);
                } else {
                    listener.onFail(errMsg[0]);
                }
            }
        });
    }

    /**
     * Inside the background Runnable, reads the whole text file into memory, derives the book name
     * from the file name and hands both to importTxtBookWithContent. Book creation, chapter
     * splitting and the daily chapter count all happen in that method.
     */
    public static void importTxtBook(ZBaseActivity activity, long pid, String path, ImportBookListener listener) {
        activity.startLoading();
        final String[] errMsg = {null};
        final long[] bookId = {0};
        activity.async(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears any zip extraction left behind; this importer does not use that
                    // directory itself.
                    FileUtils.deleteDir(StorageHelper.getUnZipPath());
                    File txtFile = new File(path);
                    String text = FileUtils.readFile2String(txtFile);
                    // Strips every ".txt" and every 《 and 》 from the file name, so "《Rain》.txt"
                    // gives the book name "Rain".
                    String name = txtFile.getName().replace(".txt", "").replace("《", "").replace("》", "");
                    bookId[0] = importTxtBookWithContent(text, name, pid);
                } catch (Exception e) {
                    // Any exception, checked or unchecked, from reading the file or from the
                    // database writes becomes one generic message.
                    errMsg[0] = SimpleUtil.getString(R.string.exception_in_parsing_txt_unable_to_import);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                activity.stopLoading();
                if (errMsg[0] == null) {
                    listener.onOk(bookId[0]);
                } else {
                    listener.onFail(errMsg[0]);
                }
            }
        });
    }

    /**
     * Synchronous core of the text import; importTxtBook runs it inside its background Runnable.
     * Every branch creates a book and returns its id. Heading styles are tried in turn, and the
     * first with at least one match decides how the text is split into chapters of the book's
     * default volume. If no style matches, the whole text becomes one chapter named name.
     */
    public static long importTxtBookWithContent(String originText, String name, long pid) {
        // A null text is treated as empty. No heading then matches, so the result is a book with
        // one empty chapter named name.
        if (originText != null) {
            // Reducing CRLF to LF lets the "\n" in the later patterns match Windows line endings.
            // NUL characters are removed before storage.
            originText = originText.replace("\r\n", "\n").replace("\0", "");
        } else {
            originText = "";
        }
        // === 标题 ===
        Pattern pattern = Pattern.compile("^===\\s*(.+?)\\s*===\\s*$", Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(originText);
        // The first style that matches at all decides the split. Later styles are not tried, even
        // if they would also match.
        if (matcher.find()) {
            // The book and its default volume are created only after a style is chosen. The volume
            // name comes from a string resource.
            long bookId = WriteBookDao.importBook(name, pid);
            long defaultJuanId = WriteJuanDao.importJuanByName(bookId, SimpleUtil.getString(R.string.default_volume));
            int firstStart = matcher.start();
            // The first chapter's body starts where this heading ends. Text before the first
            // heading is not stored in any chapter.
            int firstEnd = matcher.end();
            // group() is the whole match, markers included. Removing every "===" and trimming
            // leaves the title, so "=== Prologue ===" gives "Prologue".
            String firstTitle = matcher.group();
            firstTitle = firstTitle.replace("===", "").trim();
            // lastEnd always holds the end of the previous heading, which is where the next body
            // begins.
            int lastEnd = firstEnd;
            List<WriteChapterBox> chapters = new ArrayList<>();
            // Chapter ids count up from a nanoTime base. With a base of 5000, three chapters get
            // the ids 5000, 5001 and 5002.
            long start = System.nanoTime();
            // The sort index starts at 0 and follows the order of appearance, so the chapters keep
            // the file's order.
            long sortIndex = 0;
            // Each further heading closes the chapter that the previous heading opened. The body
            // is the text between the previous heading's end and this heading's start. The chapter
            // is named with firstTitle, the previous heading's title, before firstTitle moves on
            // to this heading.
            while (matcher.find()) {
                int thisStart = matcher.start();
                int thisEnd = matcher.end();
                String title = matcher.group();
                // Bodies here are not trimmed. Example: in "=== A ===\nx\n=== B ===\ny" the first
                // heading ends at 9 and the second starts at 12, so chapter "A" gets "\nx\n".
                String content = originText.substring(lastEnd, thisStart);
                lastEnd = thisEnd;
                WriteChapterBox chapterBox = new WriteChapterBox();
                // Every imported chapter gets the same fixed values for the gang, pid and type
                // fields. Only the id, time, name, content, counts and sort index vary.
                chapterBox.setCreateTime(System.currentTimeMillis());
                chapterBox.setId(start++);
                chapterBox.setBookId(bookId);
                chapterBox.setJuanId(defaultJuanId);
                chapterBox.setGang(false);
                chapterBox.setPid(0);
                chapterBox.setType(false);
                chapterBox.setName(firstTitle);
                chapterBox.setContent(content);
                // lastSelection is set to the body length, which is the position just after the
                // body's last character.
                chapterBox.setLastSelection(content.length());
                // Both counts come from WriteTextCountUtil over the same body, so they match the
                // stored content.
                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                chapterBox.setSortIndex(sortIndex++);
                chapters.add(chapterBox);
                firstTitle = title.replace("===", "").trim();
            }
            // The text after the last heading becomes the final chapter only when at least two
            // characters remain. In the example above the length is 23 and lastEnd is 21, so 21 <
            // 22 and chapter "B" is added. With lastEnd 22, one character would be left and no
            // chapter would be added. If the only heading ends the text, no chapter is created and
            // the book keeps an empty default volume.
            if (lastEnd < originText.length() - 1) {
                // Only the final chapter of this style is trimmed. "\ny" is stored as "y", while
                // earlier bodies keep their surrounding newlines.
                String content = originText.substring(lastEnd).trim();
                WriteChapterBox chapterBox = new WriteChapterBox();
                chapterBox.setCreateTime(System.currentTimeMillis());
                chapterBox.setId(start++);
                chapterBox.setBookId(bookId);
                chapterBox.setJuanId(defaultJuanId);
                chapterBox.setGang(false);
                chapterBox.setPid(0);
                chapterBox.setType(false);
                chapterBox.setName(firstTitle);
                chapterBox.setContent(content);
                chapterBox.setLastSelection(content.length());
                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                chapterBox.setSortIndex(sortIndex++);
                chapters.add(chapterBox);
            }
            // All chapters are written in one putAll call, and the daily record grows by the
            // number written. With no chapters, neither call runs.
            if (!chapters.isEmpty()) {
                WriteChapterDao.putAll(chapters);
                WriteDayRecordDao.addChapterCount(chapters.size());
            }
            // Returned even when no chapter was written.
            return bookId;
        } else {
            // 第一章 东风谷底
            Pattern pattern2 = Pattern.compile("第.{1,10}章(.*?)\\n", Pattern.DOTALL);
            Matcher matcher2 = pattern2.matcher(originText);
            // Reached only when no "===" heading line exists anywhere in the text.
            if (matcher2.find()) {
                long bookId = WriteBookDao.importBook(name, pid);
                long defaultJuanId = WriteJuanDao.importJuanByName(bookId, SimpleUtil.getString(R.string.default_volume));
                int firstStart = matcher2.start();
                int firstEnd = matcher2.end();
                String firstTitle = matcher2.group();
                // Trimming removes the trailing newline that the match includes.
                firstTitle = firstTitle.trim();
                // Because the match ends after the newline, each body starts on the line after its
                // heading.
                int lastEnd = firstEnd;
                List<WriteChapterBox> chapters = new ArrayList<>();
                long start = System.nanoTime();
                long sortIndex = 0;
                while (matcher2.find()) {
                    int thisStart = matcher2.start();
                    int thisEnd = matcher2.end();
                    String title = matcher2.group();
                    // Bodies are stored untrimmed, as in the "===" style.
                    String content = originText.substring(lastEnd, thisStart);
                    lastEnd = thisEnd;
                    WriteChapterBox chapterBox = new WriteChapterBox();
                    chapterBox.setCreateTime(System.currentTimeMillis());
                    chapterBox.setId(start++);
                    chapterBox.setBookId(bookId);
                    chapterBox.setJuanId(defaultJuanId);
                    chapterBox.setGang(false);
                    chapterBox.setPid(0);
                    chapterBox.setType(false);
                    chapterBox.setName(firstTitle);
                    chapterBox.setContent(content);
                    chapterBox.setLastSelection(content.length());
                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                    chapterBox.setSortIndex(sortIndex++);
                    chapters.add(chapterBox);
                    // Trim again removes the newline that every match of this pattern carries.
                    firstTitle = title.trim();
                }
                // Uses the same two-character rule as the "===" branch: a lastEnd equal to length
                // - 1 leaves one character, which is not stored.
                if (lastEnd < originText.length() - 1) {
                    // Unlike the "===" style, this final body is not trimmed, so trailing newlines
                    // stay in the stored content.
                    String content = originText.substring(lastEnd);
                    WriteChapterBox chapterBox = new WriteChapterBox();
                    chapterBox.setCreateTime(System.currentTimeMillis());
                    chapterBox.setId(start++);
                    chapterBox.setBookId(bookId);
                    chapterBox.setJuanId(defaultJuanId);
                    chapterBox.setGang(false);
                    chapterBox.setPid(0);
                    chapterBox.setType(false);
                    chapterBox.setName(firstTitle);
                    chapterBox.setContent(content);
                    chapterBox.setLastSelection(content.length());
                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                    chapterBox.setSortIndex(sortIndex++);
                    chapters.add(chapterBox);
                }
                if (!chapters.isEmpty()) {
                    WriteChapterDao.putAll(chapters);
                    WriteDayRecordDao.addChapterCount(chapters.size());
                }
                return bookId;
            } else {
                // Matches a case-sensitive "Chapter", then one to thirty characters taken lazily
                // up to the first newline. If the newline lies more than thirty characters after
                // "Chapter", there is no match at that spot. As with the "第…章" style, a match can
                // begin mid-line. Example: "Chapter 7: Rain\n" gives "Chapter 7: Rain".
                Pattern pattern3 = Pattern.compile("Chapter.{1,30}?\\n", Pattern.DOTALL);
                Matcher matcher3 = pattern3.matcher(originText);
                // Tried only when neither earlier style matched.
                if (matcher3.find()) {
                    long bookId = WriteBookDao.importBook(name, pid);
                    long defaultJuanId = WriteJuanDao.importJuanByName(bookId, SimpleUtil.getString(R.string.default_volume));
                    int firstStart = matcher3.start();
                    int firstEnd = matcher3.end();
                    String firstTitle = matcher3.group();
                    firstTitle = firstTitle.trim();
                    int lastEnd = firstEnd;
                    List<WriteChapterBox> chapters = new ArrayList<>();
                    long start = System.nanoTime();
                    long sortIndex = 0;
                    while (matcher3.find()) {
                        int thisStart = matcher3.start();
                        int thisEnd = matcher3.end();
                        String title = matcher3.group();
                        // Each body runs from just after one heading's newline to the start of the
                        // next "Chapter".
                        String content = originText.substring(lastEnd, thisStart);
                        lastEnd = thisEnd;
                        WriteChapterBox chapterBox = new WriteChapterBox();
                        chapterBox.setCreateTime(System.currentTimeMillis());
                        chapterBox.setId(start++);
                        chapterBox.setBookId(bookId);
                        chapterBox.setJuanId(defaultJuanId);
                        chapterBox.setGang(false);
                        chapterBox.setPid(0);
                        chapterBox.setType(false);
                        chapterBox.setName(firstTitle);
                        chapterBox.setContent(content);
                        chapterBox.setLastSelection(content.length());
                        chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                        chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                        chapterBox.setSortIndex(sortIndex++);
                        chapters.add(chapterBox);
                        firstTitle = title.trim();
                    }
                    if (lastEnd < originText.length() - 1) {
                        // Untrimmed, like the other non-"===" final chapters.
                        String content = originText.substring(lastEnd);
                        WriteChapterBox chapterBox = new WriteChapterBox();
                        chapterBox.setCreateTime(System.currentTimeMillis());
                        chapterBox.setId(start++);
                        chapterBox.setBookId(bookId);
                        chapterBox.setJuanId(defaultJuanId);
                        chapterBox.setGang(false);
                        chapterBox.setPid(0);
                        chapterBox.setType(false);
                        chapterBox.setName(firstTitle);
                        chapterBox.setContent(content);
                        chapterBox.setLastSelection(content.length());
                        chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                        chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                        chapterBox.setSortIndex(sortIndex++);
                        chapters.add(chapterBox);
                    }
                    if (!chapters.isEmpty()) {
                        WriteChapterDao.putAll(chapters);
                        WriteDayRecordDao.addChapterCount(chapters.size());
                    }
                    return bookId;
                } else {
                    // No heading style matched, so one chapter holds the whole trimmed text. It is
                    // named after the book and placed in a newly created default volume.
                    long bookId = WriteBookDao.importBook(name, pid);
                    WriteChapterDao.addChapter(bookId, WriteJuanDao.importJuanByName(bookId, SimpleUtil.getString(R.string.default_volume)), System.nanoTime(), 0, false, false, name, originText.trim());
                    return bookId;
                }
            }
        }
    }

    /**
     * Runs the same three-style split as importTxtBookWithContent, written out inside the
     * background Runnable, on text extracted from a .docx file. The new book's id is kept in
     * bookId[0] so that the completion Runnable can pass it to onOk.
     */
    public static void importWordBook(ZBaseActivity activity, long pid, String path, ImportBookListener listener) {
        activity.startLoading();
        final String[] errMsg = {null};
        final long[] bookId = {0};
        activity.async(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDir(StorageHelper.getUnZipPath());
                    File docxFile = new File(path);
                    // DocxParser turns the document into plain text. From here on the method works
                    // on that text as the text importer does.
                    String originText = DocxParser.docxToText(docxFile, false);
                    // Strips ".docx" and the 《 and 》 brackets, so "《Rain》.docx" gives "Rain".
                    String name = docxFile.getName().replace(".docx", "").replace("《", "").replace("》", "");
                    // Normalised like the text importer, so the "\n" in the patterns also matches
                    // documents whose extracted text used CRLF.
                    originText = originText.replace("\r\n", "\n").replace("\0", "");
                    // === 标题 ===
                    Pattern pattern = Pattern.compile("^===\\s*(.+?)\\s*===\\s*$", Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE);
                    Matcher matcher = pattern.matcher(originText);
                    if (matcher.find()) {
                        // The book and its default volume are created only after the "===" style
                        // is chosen, still on the background side.
                        bookId[0] = WriteBookDao.importBook(name, pid);
                        long defaultJuanId = WriteJuanDao.importJuanByName(bookId[0], SimpleUtil.getString(R.string.default_volume));
                        int firstStart = matcher.start();
                        int firstEnd = matcher.end();
                        String firstTitle = matcher.group();
                        firstTitle = firstTitle.replace("===", "").trim();
                        int lastEnd = firstEnd;
                        List<WriteChapterBox> chapters = new ArrayList<>();
                        long start = System.nanoTime();
                        long sortIndex = 0;
                        while (matcher.find()) {
                            int thisStart = matcher.start();
                            int thisEnd = matcher.end();
                            String title = matcher.group();
                            String content = originText.substring(lastEnd, thisStart);
                            lastEnd = thisEnd;
                            WriteChapterBox chapterBox = new WriteChapterBox();
                            chapterBox.setCreateTime(System.currentTimeMillis());
                            chapterBox.setId(start++);
                            // bookId[0] is written before the loop and read here, so every chapter
                            // points at the new book.
                            chapterBox.setBookId(bookId[0]);
                            chapterBox.setJuanId(defaultJuanId);
                            chapterBox.setGang(false);
                            chapterBox.setPid(0);
                            chapterBox.setType(false);
                            chapterBox.setName(firstTitle);
                            chapterBox.setContent(content);
                            chapterBox.setLastSelection(content.length());
                            chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                            chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                            chapterBox.setSortIndex(sortIndex++);
                            chapters.add(chapterBox);
                            firstTitle = title.replace("===", "").trim();
                        }
                        // As in importTxtBookWithContent, at least two characters must follow the
                        // last heading for a final chapter to be added, and in this style that
                        // chapter is trimmed.
                        if (lastEnd < originText.length() - 1) {
                            String content = originText.substring(lastEnd).trim();
                            WriteChapterBox chapterBox = new WriteChapterBox();
                            chapterBox.setCreateTime(System.currentTimeMillis());
                            chapterBox.setId(start++);
                            chapterBox.setBookId(bookId[0]);
                            chapterBox.setJuanId(defaultJuanId);
                            chapterBox.setGang(false);
                            chapterBox.setPid(0);
                            chapterBox.setType(false);
                            chapterBox.setName(firstTitle);
                            chapterBox.setContent(content);
                            chapterBox.setLastSelection(content.length());
                            chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                            chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                            chapterBox.setSortIndex(sortIndex++);
                            chapters.add(chapterBox);
                        }
                        // Chapters go to the database in one putAll call, and the daily record
                        // grows by their number.
                        if (!chapters.isEmpty()) {
                            WriteChapterDao.putAll(chapters);
                            WriteDayRecordDao.addChapterCount(chapters.size());
                        }
                    } else {
                        // 第一章 东风谷底
                        Pattern pattern2 = Pattern.compile("第.{1,10}章(.*?)\\n", Pattern.DOTALL);
                        Matcher matcher2 = pattern2.matcher(originText);
                        if (matcher2.find()) {
                            bookId[0] = WriteBookDao.importBook(name, pid);
                            long defaultJuanId = WriteJuanDao.importJuanByName(bookId[0], SimpleUtil.getString(R.string.default_volume));
                            int firstStart = matcher2.start();
                            int firstEnd = matcher2.end();
                            String firstTitle = matcher2.group();
                            firstTitle = firstTitle.trim();
                            // Each body starts after the heading's newline.
                            int lastEnd = firstEnd;
                            List<WriteChapterBox> chapters = new ArrayList<>();
                            long start = System.nanoTime();
                            long sortIndex = 0;
                            while (matcher2.find()) {
                                int thisStart = matcher2.start();
                                int thisEnd = matcher2.end();
                                String title = matcher2.group();
                                String content = originText.substring(lastEnd, thisStart);
                                lastEnd = thisEnd;
                                WriteChapterBox chapterBox = new WriteChapterBox();
                                chapterBox.setCreateTime(System.currentTimeMillis());
                                chapterBox.setId(start++);
                                chapterBox.setBookId(bookId[0]);
                                chapterBox.setJuanId(defaultJuanId);
                                chapterBox.setGang(false);
                                chapterBox.setPid(0);
                                chapterBox.setType(false);
                                chapterBox.setName(firstTitle);
                                chapterBox.setContent(content);
                                chapterBox.setLastSelection(content.length());
                                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                chapterBox.setSortIndex(sortIndex++);
                                chapters.add(chapterBox);
                                // firstTitle now names the chapter that this heading opens.
                                firstTitle = title.trim();
                            }
                            if (lastEnd < originText.length() - 1) {
                                // Untrimmed, as in the text importer's "第…章" branch.
                                String content = originText.substring(lastEnd);
                                WriteChapterBox chapterBox = new WriteChapterBox();
                                chapterBox.setCreateTime(System.currentTimeMillis());
                                chapterBox.setId(start++);
                                chapterBox.setBookId(bookId[0]);
                                chapterBox.setJuanId(defaultJuanId);
                                chapterBox.setGang(false);
                                chapterBox.setPid(0);
                                chapterBox.setType(false);
                                chapterBox.setName(firstTitle);
                                chapterBox.setContent(content);
                                chapterBox.setLastSelection(content.length());
                                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                chapterBox.setSortIndex(sortIndex++);
                                chapters.add(chapterBox);
                            }
                            if (!chapters.isEmpty()) {
                                WriteChapterDao.putAll(chapters);
                                WriteDayRecordDao.addChapterCount(chapters.size());
                            }
                        } else {
                            // Third style, "Chapter" headings, tried last before the
                            // single-chapter fallback.
                            Pattern pattern3 = Pattern.compile("Chapter.{1,30}?\\n", Pattern.DOTALL);
                            Matcher matcher3 = pattern3.matcher(originText);
                            if (matcher3.find()) {
                                bookId[0] = WriteBookDao.importBook(name, pid);
                                long defaultJuanId = WriteJuanDao.importJuanByName(bookId[0], SimpleUtil.getString(R.string.default_volume));
                                int firstStart = matcher3.start();
                                int firstEnd = matcher3.end();
                                String firstTitle = matcher3.group();
                                firstTitle = firstTitle.trim();
                                int lastEnd = firstEnd;
                                List<WriteChapterBox> chapters = new ArrayList<>();
                                long start = System.nanoTime();
                                long sortIndex = 0;
                                while (matcher3.find()) {
                                    int thisStart = matcher3.start();
                                    int thisEnd = matcher3.end();
                                    String title = matcher3.group();
                                    String content = originText.substring(lastEnd, thisStart);
                                    lastEnd = thisEnd;
                                    WriteChapterBox chapterBox = new WriteChapterBox();
                                    chapterBox.setCreateTime(System.currentTimeMillis());
                                    chapterBox.setId(start++);
                                    chapterBox.setBookId(bookId[0]);
                                    chapterBox.setJuanId(defaultJuanId);
                                    chapterBox.setGang(false);
                                    chapterBox.setPid(0);
                                    chapterBox.setType(false);
                                    chapterBox.setName(firstTitle);
                                    chapterBox.setContent(content);
                                    chapterBox.setLastSelection(content.length());
                                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                    chapterBox.setSortIndex(sortIndex++);
                                    chapters.add(chapterBox);
                                    // firstTitle now names the chapter that this heading opens.
                                    firstTitle = title.trim();
                                }
                                if (lastEnd < originText.length() - 1) {
                                    String content = originText.substring(lastEnd);
                                    WriteChapterBox chapterBox = new WriteChapterBox();
                                    chapterBox.setCreateTime(System.currentTimeMillis());
                                    chapterBox.setId(start++);
                                    chapterBox.setBookId(bookId[0]);
                                    chapterBox.setJuanId(defaultJuanId);
                                    chapterBox.setGang(false);
                                    chapterBox.setPid(0);
                                    chapterBox.setType(false);
                                    chapterBox.setName(firstTitle);
                                    chapterBox.setContent(content);
                                    chapterBox.setLastSelection(content.length());
                                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                    chapterBox.setSortIndex(sortIndex++);
                                    chapters.add(chapterBox);
                                }
                                if (!chapters.isEmpty()) {
                                    WriteChapterDao.putAll(chapters);
                                    WriteDayRecordDao.addChapterCount(chapters.size());
                                }
                            } else {
                                // Fallback: the whole trimmed document becomes one chapter named
                                // after the file, in a new default volume.
                                bookId[0] = WriteBookDao.importBook(name, pid);
                                long defaultJuanId = WriteJuanDao.importJuanByName(bookId[0], SimpleUtil.getString(R.string.default_volume));
                                WriteChapterDao.addChapter(bookId[0], defaultJuanId, System.nanoTime(), 0, false, false, name, originText.trim());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one from DocxParser, produces the same message
                    // resource the text importer uses.
                    errMsg[0] = SimpleUtil.getString(R.string.exception_in_parsing_txt_unable_to_import);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                activity.stopLoading();
                if (errMsg[0] == null) {
                    listener.onOk(bookId[0]);
                } else {
                    listener.onFail(errMsg[0]);
                }
            }
        });
    }

    /**
     * Adds chapters from a text file to an existing volume instead of creating a book. The volume
     * and book ids are read from juanBox on the caller's thread before the background work, so the
     * Runnable uses those fixed values. Sort indexes come from chapter numbers in the titles where
     * these can be parsed.
     */
    public static void importTxtToJuan(ZBaseActivity activity, String path, WriteJuanBox juanBox, ImportJuanListener listener) {
        activity.startLoading();
        final String[] errMsg = {null};
        long juanId = juanBox.getId();
        long bookId = juanBox.getBookId();
        activity.async(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDir(StorageHelper.getUnZipPath());
                    File txtFile = new File(path);
                    String originText = FileUtils.readFile2String(txtFile);
                    // Only ".txt" is removed here, and the 《 and 》 brackets stay. This name is
                    // used only by the single-chapter fallback.
                    String name = txtFile.getName().replace(".txt", "");
                    // A null read is treated as empty text, so the import falls through to one
                    // empty chapter named after the file.
                    if (originText != null) {
                        originText = originText.replace("\r\n", "\n").replace("\0", "");
                    } else {
                        originText = "";
                    }
                    // === 标题 ===
                    Pattern pattern = Pattern.compile("^===\\s*(.+?)\\s*===\\s*$", Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE);
                    Matcher matcher = pattern.matcher(originText);
                    // No book or volume is created here; every chapter goes into juanId.
                    if (matcher.find()) {
                        int firstStart = matcher.start();
                        int firstEnd = matcher.end();
                        String firstTitle = matcher.group();
                        firstTitle = firstTitle.replace("===", "").trim();
                        int lastEnd = firstEnd;
                        List<WriteChapterBox> chapters = new ArrayList<>();
                        // Chapter ids count up from this nanoTime base, one per chapter.
                        long start = System.nanoTime();
                        // The volume's chapter count is read once before the loop and does not
                        // change during it. It becomes the sort index for any chapter whose title
                        // yields no number.
                        long count = WriteChapterDao.countOfJuan(juanId);
                        while (matcher.find()) {
                            int thisStart = matcher.start();
                            int thisEnd = matcher.end();
                            String title = matcher.group();
                            String content = originText.substring(lastEnd, thisStart);
                            lastEnd = thisEnd;
                            // The number is parsed from the title of the chapter being closed,
                            // firstTitle, not from the heading just found.
                            Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                            WriteChapterBox chapterBox = new WriteChapterBox();
                            chapterBox.setCreateTime(System.currentTimeMillis());
                            chapterBox.setId(start++);
                            chapterBox.setBookId(bookId);
                            chapterBox.setJuanId(juanId);
                            chapterBox.setGang(false);
                            chapterBox.setPid(0);
                            chapterBox.setType(false);
                            chapterBox.setName(firstTitle);
                            chapterBox.setContent(content);
                            chapterBox.setLastSelection(content.length());
                            chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                            chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                            // Example: if getChapterNum returns 12, the sort index is 12. If it
                            // returns null and the volume held 5 chapters before the import, the
                            // index is 5.
                            chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                            chapters.add(chapterBox);
                            firstTitle = title.replace("===", "").trim();
                        }
                        // Uses the same two-character rule for the final chapter. Here the "==="
                        // style's final body is not trimmed, unlike in the book import.
                        if (lastEnd < originText.length() - 1) {
                            String content = originText.substring(lastEnd);
                            Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                            WriteChapterBox chapterBox = new WriteChapterBox();
                            chapterBox.setCreateTime(System.currentTimeMillis());
                            chapterBox.setId(start++);
                            chapterBox.setBookId(bookId);
                            chapterBox.setJuanId(juanId);
                            chapterBox.setGang(false);
                            chapterBox.setPid(0);
                            chapterBox.setType(false);
                            chapterBox.setName(firstTitle);
                            chapterBox.setContent(content);
                            chapterBox.setLastSelection(content.length());
                            chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                            chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                            chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                            chapters.add(chapterBox);
                        }
                        // Uses the same bulk write and daily count as the book imports.
                        if (!chapters.isEmpty()) {
                            WriteChapterDao.putAll(chapters);
                            WriteDayRecordDao.addChapterCount(chapters.size());
                        }
                    } else {
                        // 第一章 东风谷底
                        Pattern pattern2 = Pattern.compile("第.{1,10}章(.*?)\\n", Pattern.DOTALL);
                        Matcher matcher2 = pattern2.matcher(originText);
                        if (matcher2.find()) {
                            int firstStart = matcher2.start();
                            int firstEnd = matcher2.end();
                            String firstTitle = matcher2.group();
                            firstTitle = firstTitle.trim();
                            int lastEnd = firstEnd;
                            List<WriteChapterBox> chapters = new ArrayList<>();
                            long start = System.nanoTime();
                            // Read once per import; every chapter without a parsed number uses it.
                            long count = WriteChapterDao.countOfJuan(juanId);
                            while (matcher2.find()) {
                                int thisStart = matcher2.start();
                                int thisEnd = matcher2.end();
                                String title = matcher2.group();
                                String content = originText.substring(lastEnd, thisStart);
                                lastEnd = thisEnd;
                                Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                WriteChapterBox chapterBox = new WriteChapterBox();
                                chapterBox.setCreateTime(System.currentTimeMillis());
                                chapterBox.setId(start++);
                                chapterBox.setBookId(bookId);
                                chapterBox.setJuanId(juanId);
                                chapterBox.setGang(false);
                                chapterBox.setPid(0);
                                chapterBox.setType(false);
                                chapterBox.setName(firstTitle);
                                chapterBox.setContent(content);
                                chapterBox.setLastSelection(content.length());
                                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                chapters.add(chapterBox);
                                firstTitle = title.trim();
                            }
                            if (lastEnd < originText.length() - 1) {
                                String content = originText.substring(lastEnd);
                                Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                WriteChapterBox chapterBox = new WriteChapterBox();
                                chapterBox.setCreateTime(System.currentTimeMillis());
                                chapterBox.setId(start++);
                                chapterBox.setBookId(bookId);
                                chapterBox.setJuanId(juanId);
                                chapterBox.setGang(false);
                                chapterBox.setPid(0);
                                chapterBox.setType(false);
                                chapterBox.setName(firstTitle);
                                chapterBox.setContent(content);
                                chapterBox.setLastSelection(content.length());
                                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                chapters.add(chapterBox);
                            }
                            if (!chapters.isEmpty()) {
                                WriteChapterDao.putAll(chapters);
                                WriteDayRecordDao.addChapterCount(chapters.size());
                            }
                        } else {
                            // "Chapter" style, taken lazily up to a newline within thirty
                            // characters.
                            Pattern pattern3 = Pattern.compile("Chapter.{1,30}?\\n", Pattern.DOTALL);
                            Matcher matcher3 = pattern3.matcher(originText);
                            if (matcher3.find()) {
                                int firstStart = matcher3.start();
                                int firstEnd = matcher3.end();
                                String firstTitle = matcher3.group();
                                firstTitle = firstTitle.trim();
                                int lastEnd = firstEnd;
                                List<WriteChapterBox> chapters = new ArrayList<>();
                                long start = System.nanoTime();
                                long count = WriteChapterDao.countOfJuan(juanId);
                                while (matcher3.find()) {
                                    int thisStart = matcher3.start();
                                    int thisEnd = matcher3.end();
                                    String title = matcher3.group();
                                    String content = originText.substring(lastEnd, thisStart);
                                    lastEnd = thisEnd;
                                    // Chapter numbers are parsed from English titles as well, and
                                    // a null result falls back to count.
                                    Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                    WriteChapterBox chapterBox = new WriteChapterBox();
                                    chapterBox.setCreateTime(System.currentTimeMillis());
                                    chapterBox.setId(start++);
                                    chapterBox.setBookId(bookId);
                                    chapterBox.setJuanId(juanId);
                                    chapterBox.setGang(false);
                                    chapterBox.setPid(0);
                                    chapterBox.setType(false);
                                    chapterBox.setName(firstTitle);
                                    chapterBox.setContent(content);
                                    chapterBox.setLastSelection(content.length());
                                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                    chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                    chapters.add(chapterBox);
                                    firstTitle = title.trim();
                                }
                                if (lastEnd < originText.length() - 1) {
                                    String content = originText.substring(lastEnd);
                                    Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                    WriteChapterBox chapterBox = new WriteChapterBox();
                                    chapterBox.setCreateTime(System.currentTimeMillis());
                                    chapterBox.setId(start++);
                                    chapterBox.setBookId(bookId);
                                    chapterBox.setJuanId(juanId);
                                    chapterBox.setGang(false);
                                    chapterBox.setPid(0);
                                    chapterBox.setType(false);
                                    chapterBox.setName(firstTitle);
                                    chapterBox.setContent(content);
                                    chapterBox.setLastSelection(content.length());
                                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                    chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                    chapters.add(chapterBox);
                                }
                                if (!chapters.isEmpty()) {
                                    WriteChapterDao.putAll(chapters);
                                    WriteDayRecordDao.addChapterCount(chapters.size());
                                }
                            } else {
                                // Nothing matched, so one chapter with the whole trimmed text,
                                // named after the file, goes into the given volume.
                                WriteChapterDao.addChapter(bookId, juanId, System.nanoTime(), 0, false, false, name, originText.trim());
                            }
                        }
                    }
                } catch (Exception e) {
                    errMsg[0] = SimpleUtil.getString(R.string.exception_in_parsing_txt_unable_to_import);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                activity.stopLoading();
                if (errMsg[0] == null) {
                    // ImportJuanListener.onOk takes no argument, since the target volume was
                    // passed in.
                    listener.onOk();
                } else {
                    listener.onFail(errMsg[0]);
                }
            }
        });
    }

    /**
     * Same flow as importTxtToJuan, but the text is extracted from a .docx file by DocxParser.
     */
    public static void importWordToJuan(ZBaseActivity activity, String path, WriteJuanBox juanBox, ImportJuanListener listener) {
        activity.startLoading();
        final String[] errMsg = {null};
        long juanId = juanBox.getId();
        long bookId = juanBox.getBookId();
        activity.async(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDir(StorageHelper.getUnZipPath());
                    File docxFile = new File(path);
                    String originText = DocxParser.docxToText(docxFile, false);
                    // Strips only ".docx". This name is used by the fallback chapter alone.
                    String name = docxFile.getName().replace(".docx", "");
                    originText = originText.replace("\r\n", "\n").replace("\0", "");
                    // === 标题 ===
                    Pattern pattern = Pattern.compile("^===\\s*(.+?)\\s*===\\s*$", Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE);
                    Matcher matcher = pattern.matcher(originText);
                    if (matcher.find()) {
                        int firstStart = matcher.start();
                        int firstEnd = matcher.end();
                        String firstTitle = matcher.group();
                        firstTitle = firstTitle.replace("===", "").trim();
                        int lastEnd = firstEnd;
                        List<WriteChapterBox> chapters = new ArrayList<>();
                        long start = System.nanoTime();
                        // Read once, and used as the sort index for chapters whose titles give no
                        // number.
                        long count = WriteChapterDao.countOfJuan(juanId);
                        while (matcher.find()) {
                            int thisStart = matcher.start();
                            int thisEnd = matcher.end();
                            String title = matcher.group();
                            String content = originText.substring(lastEnd, thisStart);
                            lastEnd = thisEnd;
                            // Parsed from the previous heading's title, which names the chapter
                            // being closed.
                            Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                            WriteChapterBox chapterBox = new WriteChapterBox();
                            chapterBox.setCreateTime(System.currentTimeMillis());
                            chapterBox.setId(start++);
                            chapterBox.setBookId(bookId);
                            chapterBox.setJuanId(juanId);
                            chapterBox.setGang(false);
                            chapterBox.setPid(0);
                            chapterBox.setType(false);
                            chapterBox.setName(firstTitle);
                            chapterBox.setContent(content);
                            chapterBox.setLastSelection(content.length());
                            chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                            chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                            chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                            chapters.add(chapterBox);
                            firstTitle = title.replace("===", "").trim();
                        }
                        // The final body is stored untrimmed, and is only added when two or more
                        // characters follow the last heading.
                        if (lastEnd < originText.length() - 1) {
                            String content = originText.substring(lastEnd);
                            Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                            WriteChapterBox chapterBox = new WriteChapterBox();
                            chapterBox.setCreateTime(System.currentTimeMillis());
                            chapterBox.setId(start++);
                            chapterBox.setBookId(bookId);
                            chapterBox.setJuanId(juanId);
                            chapterBox.setGang(false);
                            chapterBox.setPid(0);
                            chapterBox.setType(false);
                            chapterBox.setName(firstTitle);
                            chapterBox.setContent(content);
                            chapterBox.setLastSelection(content.length());
                            chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                            chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                            chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                            chapters.add(chapterBox);
                        }
                        if (!chapters.isEmpty()) {
                            WriteChapterDao.putAll(chapters);
                            WriteDayRecordDao.addChapterCount(chapters.size());
                        }
                    } else {
                        // 第一章 东风谷底
                        Pattern pattern2 = Pattern.compile("第.{1,10}章(.*?)\\n", Pattern.DOTALL);
                        Matcher matcher2 = pattern2.matcher(originText);
                        if (matcher2.find()) {
                            int firstStart = matcher2.start();
                            int firstEnd = matcher2.end();
                            String firstTitle = matcher2.group();
                            firstTitle = firstTitle.trim();
                            int lastEnd = firstEnd;
                            List<WriteChapterBox> chapters = new ArrayList<>();
                            long start = System.nanoTime();
                            long count = WriteChapterDao.countOfJuan(juanId);
                            while (matcher2.find()) {
                                int thisStart = matcher2.start();
                                int thisEnd = matcher2.end();
                                String title = matcher2.group();
                                String content = originText.substring(lastEnd, thisStart);
                                lastEnd = thisEnd;
                                Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                WriteChapterBox chapterBox = new WriteChapterBox();
                                chapterBox.setCreateTime(System.currentTimeMillis());
                                chapterBox.setId(start++);
                                chapterBox.setBookId(bookId);
                                chapterBox.setJuanId(juanId);
                                chapterBox.setGang(false);
                                chapterBox.setPid(0);
                                chapterBox.setType(false);
                                chapterBox.setName(firstTitle);
                                chapterBox.setContent(content);
                                chapterBox.setLastSelection(content.length());
                                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                chapters.add(chapterBox);
                                firstTitle = title.trim();
                            }
                            if (lastEnd < originText.length() - 1) {
                                String content = originText.substring(lastEnd);
                                Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                WriteChapterBox chapterBox = new WriteChapterBox();
                                chapterBox.setCreateTime(System.currentTimeMillis());
                                chapterBox.setId(start++);
                                chapterBox.setBookId(bookId);
                                chapterBox.setJuanId(juanId);
                                chapterBox.setGang(false);
                                chapterBox.setPid(0);
                                chapterBox.setType(false);
                                chapterBox.setName(firstTitle);
                                chapterBox.setContent(content);
                                chapterBox.setLastSelection(content.length());
                                chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                chapters.add(chapterBox);
                            }
                            if (!chapters.isEmpty()) {
                                WriteChapterDao.putAll(chapters);
                                WriteDayRecordDao.addChapterCount(chapters.size());
                            }
                        } else {
                            Pattern pattern3 = Pattern.compile("Chapter.{1,30}?\\n", Pattern.DOTALL);
                            Matcher matcher3 = pattern3.matcher(originText);
                            if (matcher3.find()) {
                                int firstStart = matcher3.start();
                                int firstEnd = matcher3.end();
                                String firstTitle = matcher3.group();
                                firstTitle = firstTitle.trim();
                                int lastEnd = firstEnd;
                                List<WriteChapterBox> chapters = new ArrayList<>();
                                long start = System.nanoTime();
                                long count = WriteChapterDao.countOfJuan(juanId);
                                while (matcher3.find()) {
                                    int thisStart = matcher3.start();
                                    int thisEnd = matcher3.end();
                                    String title = matcher3.group();
                                    String content = originText.substring(lastEnd, thisStart);
                                    lastEnd = thisEnd;
                                    Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                    WriteChapterBox chapterBox = new WriteChapterBox();
                                    chapterBox.setCreateTime(System.currentTimeMillis());
                                    chapterBox.setId(start++);
                                    chapterBox.setBookId(bookId);
                                    chapterBox.setJuanId(juanId);
                                    chapterBox.setGang(false);
                                    chapterBox.setPid(0);
                                    chapterBox.setType(false);
                                    chapterBox.setName(firstTitle);
                                    chapterBox.setContent(content);
                                    chapterBox.setLastSelection(content.length());
                                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                    chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                    chapters.add(chapterBox);
                                    firstTitle = title.trim();
                                }
                                if (lastEnd < originText.length() - 1) {
                                    String content = originText.substring(lastEnd);
                                    Long chapterNum = ChapterParser.getChapterNum(firstTitle);
                                    WriteChapterBox chapterBox = new WriteChapterBox();
                                    chapterBox.setCreateTime(System.currentTimeMillis());
                                    chapterBox.setId(start++);
                                    chapterBox.setBookId(bookId);
                                    chapterBox.setJuanId(juanId);
                                    chapterBox.setGang(false);
                                    chapterBox.setPid(0);
                                    chapterBox.setType(false);
                                    chapterBox.setName(firstTitle);
                                    chapterBox.setContent(content);
                                    chapterBox.setLastSelection(content.length());
                                    chapterBox.setCharCount(WriteTextCountUtil.charCount(content));
                                    chapterBox.setTextCount(WriteTextCountUtil.textCount(content));
                                    chapterBox.setSortIndex(chapterNum != null ? chapterNum : count);
                                    chapters.add(chapterBox);
                                }
                                if (!chapters.isEmpty()) {
                                    WriteChapterDao.putAll(chapters);
                                    WriteDayRecordDao.addChapterCount(chapters.size());
                                }
                            } else {
                                // The fallback chapter, named after the file, goes into the given
                                // volume.
                                WriteChapterDao.addChapter(bookId, juanId, System.nanoTime(), 0, false, false, name, originText.trim());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one from DocxParser, gives the generic parse message.
                    errMsg[0] = SimpleUtil.getString(R.string.exception_in_parsing_txt_unable_to_import);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                activity.stopLoading();
                if (errMsg[0] == null) {
                    listener.onOk();
                } else {
                    listener.onFail(errMsg[0]);
                }
            }
        });
    }

    /**
     * Copies the picked document into the temp directory and calls the path version directly, so
     * no extension dispatch happens. The path version does not check the extension, so the file is
     * read as .docx whatever name says.
     */
    public static void importWordToJuan(ZBaseActivity activity, Uri uri, String name, WriteJuanBox juanBox, ImportJuanListener listener) {
        try {
            // Named like the copy in importBook(Uri): the last segment of name, or "import_" plus
            // nanoTime plus ".docx".
            File file = new File(StorageHelper.getTempPath(true), fileNameOf(name, "import_" + System.nanoTime() + ".docx"));
            try (InputStream is = activity.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(file)) {
                if (!FileUtils.copy(is, os)) {
                    throw new IOException("copy failed");
                }
            }
            // Both streams are closed before this call, so the Word parser reads the complete
            // file.
            importWordToJuan(activity, file.getAbsolutePath(), juanBox, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to open or copy is reported before any loading state starts.
            listener.onFail("无法读取文件: " + e.getMessage());
        }
    }

    /**
     * Text counterpart of the Uri Word import: copies the picked file and reads it as text
     * whatever its extension.
     */
    public static void importTxtToJuan(ZBaseActivity activity, Uri uri, String name, WriteJuanBox juanBox, ImportJuanListener listener) {
        try {
            // The fallback name ends in ".txt", and the path version removes that suffix when it
            // names a fallback chapter.
            File file = new File(StorageHelper.getTempPath(true), fileNameOf(name, "import_" + System.nanoTime() + ".txt"));
            try (InputStream is = activity.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(file)) {
                if (!FileUtils.copy(is, os)) {
                    throw new IOException("copy failed");
                }
            }
            // The path version reads this file in its background Runnable.
            importTxtToJuan(activity, file.getAbsolutePath(), juanBox, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail("无法读取文件: " + e.getMessage());
        }
    }

    /**
     * Returns the last path segment of name, or fallback when name is null or that segment is
     * empty, "." or "..". Examples: "a/b/c.txt" gives "c.txt", while "../.." and "" both give
     * fallback.
     */
    private static String fileNameOf(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        // File.getName drops everything up to the last separator, so directory parts in name do
        // not reach the temp file path.
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return fallback;
        }
        return base;
    }

    /**
     * Book import result: onOk with the new book's id, or onFail with a user-facing message.
     */
    public interface ImportBookListener {
        /**
         * Called from the completion Runnable after loading has stopped. For a zip import it
         * carries the id of the last book folder processed.
         */
        void onOk(long bookId);

        /**
         * reason is either a string resource or a fixed prefix followed by an exception message.
         */
        void onFail(String reason);
    }

    /**
     * Volume import result; success carries no id.
     */
    public interface ImportJuanListener {
        void onOk();

        /**
         * Uses the same message sources as ImportBookListener.onFail.
         */
        void onFail(String reason);
    }
}
