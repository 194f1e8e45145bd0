/*
 * Exports a stored book as plain text, EPUB or Word, either the whole book or a single volume,
 * into shared-storage folders reached through DocumentFile. exportBook shows a format picker and
 * an options dialog, then exportTxt, exportEpub or exportWord shows a loading state and calls the
 * matching export*Book method. That method runs executeExport*Book on AsyncExecutor and reports an
 * ExportResult or a failure to an ExportListener. Each execute method reads the book, its volumes
 * and its chapters through the DAO classes and builds a sanitized file name. It writes the file
 * and returns its name and URI, or null on any failure, and the UI callbacks switch back to the
 * main thread to show a dialog or toast.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.IOUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteJuanBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CheckItemView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnCustomClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.DocxTemplateUtil;
import online.quavazo.fishwriter.util.EpubWriter;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Holds only static members; it is abstract so it is never instantiated.
 */
public abstract class WriteExportUtil {

    /**
     * Result of a successful export: the sanitized file name shown to the user, and the URI string
     * returned by the storage or template helper, which the preview helpers open.
     */
    public static class ExportResult {
        public String fileName;
        public String uri;

        public ExportResult(String fileName, String uri) {
            this.fileName = fileName;
            this.uri = uri;
        }
    }

    /**
     * Callback for the async export methods; exactly one of the two methods is called per export,
     * and only when a listener was passed.
     */
    public interface ExportListener {
        void onSuccess(ExportResult result);

        void onFail();
    }

    public static void exportTxtBook(long bookId,
                                     boolean txtUseEquals,
                                     boolean txtUseJuanName,
                                     @Nullable WriteJuanBox juanBox,
                                     @Nullable ExportListener listener) {
        // The export work runs inside the executor task, so the listener is called from that task
        // rather than from the caller's thread; UI callers must post back with runOnUiThread.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ExportResult result = executeExportTxtBook(bookId, txtUseEquals, txtUseJuanName, juanBox);
                // A null listener makes the export fire-and-forget: the file is still written, but
                // nobody learns the outcome.
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Same async wrapper as exportTxtBook, but delegates to the Word builder; the txt* flags
     * control the chapter heading format inside the document.
     */
    public static void exportWordBook(long bookId,
                                      boolean txtUseEquals,
                                      boolean txtUseJuanName,
                                      @Nullable WriteJuanBox juanBox,
                                      @Nullable ExportListener listener) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ExportResult result = executeExportWordBook(bookId, txtUseEquals, txtUseJuanName, juanBox);
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Async wrapper around executeExportEpubBook; epubUseJuan is passed through to
     * EpubWriter.writeBook.
     */
    public static void exportEpubBook(long bookId,
                                      boolean epubUseJuan,
                                      @Nullable WriteJuanBox juanBox,
                                      @Nullable ExportListener listener) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ExportResult result = executeExportEpubBook(bookId, epubUseJuan, juanBox);
                if (listener != null) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Returns null if the export folder can't be created, the book doesn't exist, any append
     * fails, or the copy into the folder throws.
     */
    @Nullable
    public static ExportResult executeExportTxtBook(long bookId,
                                                    boolean txtUseEquals,
                                                    boolean txtUseJuanName,
                                                    @Nullable WriteJuanBox juanBox) {
        // The destination folder is resolved first, so a missing folder fails fast before any book
        // data is read or temp file written.
        DocumentFile bookDir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_BOOK.getRelativePath());
        if (bookDir == null) {
            return null;
        }
        WriteBookBox book = WriteBookDao.getBookById(bookId);
        if (book == null) {
            return null;
        }
        String bookName = book.getName();
        String author = book.getAuthor();
        // Example: book "A" by "B" exporting volume "V1" gives 《A》(V1)[B].txt, and a whole-book
        // export gives 《A》[B].txt, before sanitizing.
        String fileName = "《" + bookName + "》"
                + (juanBox == null ? "" : "(" + juanBox.getName() + ")")
                + "[" + author + "].txt";
        fileName = DataUtil.sanitizeFileName(fileName);
        // The text is first built in a local temp file and only copied into the DocumentFile
        // folder once every write has succeeded.
        String filePath = StorageHelper.getTempPath(true) + File.separator + fileName;
        // input2File appends, so the title block, the synopsis and each chapter are written in
        // this order, one call each.
        boolean success = input2File("\n\n\n    《" + bookName + "》来自：" + author + "\n\n\n", filePath);
        String des = book.getDescription();
        if (!StrUtil.isEmpty(des)) {
            // Replaces each run of two full-width ideographic spaces, the usual paragraph indent,
            // with four ASCII spaces.
            des = des.replaceAll("　{2}", "    ");
            // The && short-circuits, so after the first failed write no further writes are
            // attempted and success stays false.
            success = success && input2File("简介：\n" + des + "\n\n\n", filePath);
        }
        // With no volume given, all of the book's volumes are exported in the order
        // WriteJuanDao.getAll returns them; otherwise only the given volume.
        List<WriteJuanBox> juans = juanBox == null ? WriteJuanDao.getAll(bookId, false) : Collections.singletonList(juanBox);
        for (WriteJuanBox juan : juans) {
            List<WriteChapterBox> chapters = WriteChapterDao.getAllChapterByJuan(juan.getId(), false);
            for (WriteChapterBox chapter : chapters) {
                // Example: with both flags on, volume "Vol1" and chapter "Ch1", the heading is
                // "===Vol1 Ch1===" followed by a blank line, the trimmed content and another blank
                // line.
                String chapterStr = (txtUseEquals ? "===" : "") +
                        (txtUseJuanName ? juan.getName() + " " : "") +
                        chapter.getName() +
                        (txtUseEquals ? "===" : "") + "\n\n" +
                        chapter.getContent().trim().replaceAll("　{2}", "    ") +
                        "\n\n";
                // Each chapter opens and closes the temp file again, since input2File does not
                // keep the writer open between calls.
                success = success && input2File(chapterStr, filePath);
            }
        }

        if (success) {
            try {
                // The temp file is copied into the export folder under the same sanitized name
                // with a text/plain type; the returned URI string is what the preview later opens.
                String uri = StorageHelper.copyFileToSaf(new File(filePath), bookDir, fileName, "text/plain");
                return new ExportResult(fileName, uri);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the same text as the TXT export, but in memory, and fills it into a docx template;
     * returns null if the book is missing, the folder can't be created or the template helper
     * returns null.
     */
    @Nullable
    public static ExportResult executeExportWordBook(long bookId,
                                                     boolean txtUseEquals,
                                                     boolean txtUseJuanName,
                                                     @Nullable WriteJuanBox juanBox) {
        WriteBookBox book = WriteBookDao.getBookById(bookId);
        if (book == null) {
            return null;
        }
        String bookName = book.getName();
        String author = book.getAuthor();
        String fileName = "《" + bookName + "》"
                + (juanBox == null ? "" : "(" + juanBox.getName() + ")")
                + "[" + author + "].docx";
        fileName = DataUtil.sanitizeFileName(fileName);
        StringBuilder sb = new StringBuilder();
        // Unlike the TXT export, the book is loaded before the folder is resolved, so a missing
        // folder is only noticed after the whole text has been built.
        sb.append("\n\n\n    《" + bookName + "》来自：" + author + "\n\n\n");
        String des = book.getDescription();
        if (!StrUtil.isEmpty(des)) {
            des = des.replaceAll("　{2}", "    ");
            sb.append("简介：\n");
            sb.append(des);
            sb.append("\n\n\n");
        }
        // Volume selection and chapter heading format match executeExportTxtBook, so TXT and Word
        // exports of the same book carry the same text.
        List<WriteJuanBox> juans = juanBox == null ? WriteJuanDao.getAll(bookId, false) : Collections.singletonList(juanBox);
        for (WriteJuanBox juan : juans) {
            List<WriteChapterBox> chapters = WriteChapterDao.getAllChapterByJuan(juan.getId(), false);
            for (WriteChapterBox chapter : chapters) {
                String chapterStr = (txtUseEquals ? "===" : "") +
                        (txtUseJuanName ? juan.getName() + " " : "") +
                        chapter.getName() +
                        (txtUseEquals ? "===" : "") + "\n\n" +
                        chapter.getContent().trim().replaceAll("　{2}", "    ") +
                        "\n\n";
                sb.append(chapterStr);
            }
        }
        // The template receives a single placeholder value holding the whole book text.
        Map<String, String> datas = new HashMap<>();
        // The key must match the placeholder name used inside template/template.docx.
        datas.put("multilineText2", sb.toString());
        DocumentFile dir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_DOCX.getRelativePath());
        if (dir != null) {
            // Reads the template from the app's assets path and writes the filled docx straight
            // into the folder; a null return means generation failed.
            String docx = DocxTemplateUtil.generateDocxToSaf(MyApp.getINSTANCE(), "template/template.docx", dir, fileName, datas);
            if (docx != null) {
                return new ExportResult(fileName, docx);
            }
        }
        return null;
    }

    /**
     * Returns null if the export folder can't be created, the book is missing, EpubWriter returns
     * no path, or copying into the folder throws.
     */
    @Nullable
    public static ExportResult executeExportEpubBook(long bookId,
                                                     boolean epubUseJuan,
                                                     @Nullable WriteJuanBox juanBox) {
        DocumentFile bookDir = StorageHelper.getOrCreateSubDir(StorageHelper.Category.EXPORT_BOOK.getRelativePath());
        if (bookDir == null) {
            return null;
        }
        WriteBookBox book = WriteBookDao.getBookById(bookId);
        if (book == null) {
            return null;
        }
        String bookName = book.getName();
        String author = book.getAuthor();
        // Unlike the TXT and Word names, a volume with an empty name adds no "(...)" part, so the
        // name then matches the whole-book name.
        String fileName = "《" + bookName + "》"
                + (juanBox == null || StrUtil.isEmpty(juanBox.getName()) ? "" : "(" + juanBox.getName() + ")")
                + "[" + author + "].epub";
        fileName = DataUtil.sanitizeFileName(fileName);
        // The cover is optional: bgFileName is only set when the resolved path names a file that
        // exists, and an empty path is passed to EpubWriter as null.
        String bgPath = FileUtils.handleDefBgPic(book.getPicUrlFull());
        String bgFileName = null;
        if (!StrUtil.isEmpty(bgPath)) {
            File file = new File(bgPath);
            if (file.exists()) {
                bgFileName = file.getName();
            }
        }
        List<WriteJuanBox> juans = juanBox == null ? WriteJuanDao.getAll(bookId, false) : Collections.singletonList(juanBox);
        for (WriteJuanBox juan : juans) {
            List<WriteChapterBox> chapters = WriteChapterDao.getAllChapterByJuan(juan.getId(), false);
            // Chapters are attached to the volume objects themselves, which include the caller's
            // juanBox when one was given, so EpubWriter can read them from the volume list.
            juan.setChapters(chapters);
        }
        // The synopsis becomes a separate intro chapter only when the description is non-empty;
        // otherwise null is passed.
        WriteChapterBox introChapter = null;
        String des = book.getDescription();
        if (!StrUtil.isEmpty(des)) {
            introChapter = new WriteChapterBox();
            // The intro chapter is never stored; nanoTime just gives it an id for this export.
            introChapter.setId(System.nanoTime());
            introChapter.setName("作品简介");
            introChapter.setBookId(bookId);
            introChapter.setContent(des);
        }
        // The book id, as a string, is passed as the EPUB's identifier together with title,
        // author, cover, volumes and intro chapter.
        EpubWriter.EpubBook epubBook = new EpubWriter.EpubBook(
                bookName,
                author,
                String.valueOf(book.getId()),
                StrUtil.isEmpty(bgPath) ? null : bgPath,
                bgFileName,
                juans,
                introChapter
        );
        // EpubWriter writes the file locally and returns its path, or null on failure; epubUseJuan
        // decides whether volumes are kept in the EPUB catalog.
        String epubPath = EpubWriter.writeBook(epubBook, fileName, epubUseJuan);
        if (epubPath != null) {
            try {
                // Same copy step as the TXT export, using the EPUB MIME type so the file is
                // recognized as an e-book.
                String uri = StorageHelper.copyFileToSaf(new File(epubPath), bookDir, fileName, "application/epub+zip");
                return new ExportResult(fileName, uri);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Appends text to the file at filePath and returns false if opening or writing throws; the
     * file is created if it doesn't exist yet.
     */
    public static boolean input2File(String text, String filePath) {
        BufferedWriter bw = null;
        boolean success = true;
        try {
            // The true argument opens the file in append mode, which is what lets successive calls
            // build up one file.
            bw = new BufferedWriter(new FileWriter(filePath, true));
            bw.write(text);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Closing in finally flushes the buffered text; the write is only complete after this
            // close.
            IOUtil.closeIOQuietly(bw);
        }
        return success;
    }

    /**
     * Entry point from the UI: shows a list of three formats, then an options dialog for the
     * chosen one; index 0 is TXT, 1 is EPUB and 2 is Word.
     */
    public static void exportBook(final ZBaseActivity activity,
                                  @Nullable final WriteJuanBox juanBox,
                                  final long bookId) {
        List<String> options = new ArrayList<>();
        options.add(activity.getString(R.string.txt_format));
        options.add(activity.getString(R.string.epub_format));
        options.add(activity.getString(R.string.word_format));

        DialogUtils.showListDialog(activity, options, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int index, String txt) {
                // No format dialog is shown unless AccountUtil.judgeVp returns true for this
                // activity.
                if (AccountUtil.judgeVp(activity)) {
                    // The option indexes match the order the labels were added to options above;
                    // reordering those adds changes which export runs.
                    if (index == 0) {
                        // txt格式
                        List<View> views = new ArrayList<>();
                        final CheckItemView itemUseEquals = new CheckItemView(activity, activity.getString(R.string.use_before_and_after_the_chapter_name), true);
                        final CheckItemView itemUseJuanName = new CheckItemView(activity, activity.getString(R.string.insert_volume_name_before_chapter_name), true);
                        views.add(itemUseEquals);
                        views.add(itemUseJuanName);
                        activity.showCustomDialog(activity.getString(R.string.merge_and_export_e_books_txt), views, new OnTwoBtnCustomClickListener() {
                            @Override
                            public boolean onRightClick() {
                                boolean txtUseEquals = itemUseEquals.isChecked();
                                boolean txtUseJuanName = itemUseJuanName.isChecked();
                                // The checkbox values are read when the button is pressed, and the
                                // export itself is passed as a callback to
                                // requestDocumentsPermission.
                                activity.requestDocumentsPermission(() -> exportTxt(activity, txtUseEquals, txtUseJuanName, juanBox, bookId));
                                return true;
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
                    } else if (index == 1) {
                        // epub格式
                        List<View> views = new ArrayList<>();
                        final CheckItemView itemUseJuan = new CheckItemView(activity, activity.getString(R.string.export_with_volume_catalog), true);
                        views.add(itemUseJuan);
                        activity.showCustomDialog(activity.getString(R.string.merge_and_export_ebooks_epub), views, new OnTwoBtnCustomClickListener() {
                            @Override
                            public boolean onRightClick() {
                                boolean epubUseJuan = itemUseJuan.isChecked();
                                // EPUB has a single option, whether to keep volume structure,
                                // which becomes epubUseJuan.
                                activity.requestDocumentsPermission(() -> exportEpub(activity, epubUseJuan, juanBox, bookId));
                                return true;
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
                    } else if (index == 2) {
                        // word格式
                        List<View> views = new ArrayList<>();
                        final CheckItemView itemUseEquals = new CheckItemView(activity, activity.getString(R.string.use_before_and_after_the_chapter_name), true);
                        final CheckItemView itemUseJuanName = new CheckItemView(activity, activity.getString(R.string.insert_volume_name_before_chapter_name), true);
                        views.add(itemUseEquals);
                        views.add(itemUseJuanName);
                        activity.showCustomDialog(activity.getString(R.string.merge_and_export_e_books_word), views, new OnTwoBtnCustomClickListener() {
                            @Override
                            public boolean onRightClick() {
                                boolean txtUseEquals = itemUseEquals.isChecked();
                                boolean txtUseJuanName = itemUseJuanName.isChecked();
                                // Word reuses the two TXT options, since both exports build
                                // chapter headings the same way.
                                activity.requestDocumentsPermission(() -> exportWord(activity, txtUseEquals, txtUseJuanName, juanBox, bookId));
                                return true;
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * UI wrapper for the EPUB export; bookId values -1 and 0 are rejected silently, before any
     * loading indicator is shown.
     */
    public static void exportEpub(final ZBaseActivity activity, boolean epubUseJuan, @Nullable WriteJuanBox juanBox, long bookId) {
        // 导出epub
        if (bookId == -1 || bookId == 0) {
            return;
        }
        // Loading starts on the calling thread, and both listener branches stop it, so every
        // export that starts also ends its loading state.
        activity.startLoading();
        exportEpubBook(bookId, epubUseJuan, juanBox, new ExportListener() {
            @Override
            public void onSuccess(final ExportResult result) {
                // The listener runs from the executor task, so dialogs and loading changes are
                // posted back to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        DialogUtils.showMsgDialog(activity, activity.getString(R.string.export_succeeded),
                                "导出目录为【Documents/锦鲤写作/book/" + result.fileName + "】, 可使用系统文件管理查看。",
                                activity.getString(R.string.close),
                                activity.getString(R.string.open_it_and_see), new OnTwoBtnClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        // The stored URI string from the copy step is what the
                                        // EPUB preview opens.
                                        FileUtils.previewEpub(activity, result.uri);
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                });
                    }
                });
            }

            @Override
            public void onFail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        MyToastUtil.showToastBottom(activity.getString(R.string.export_failed_please_try_again));
                    }
                });
            }
        });
    }

    /**
     * UI wrapper for the TXT export; same id check, loading state and result handling as
     * exportEpub, but it previews the file as text.
     */
    public static void exportTxt(final ZBaseActivity activity, boolean txtUseEquals, boolean txtUseJuanName, @Nullable WriteJuanBox juanBox, long bookId) {
        // 导出txt电子书
        if (bookId == -1 || bookId == 0) {
            return;
        }
        activity.startLoading();
        exportTxtBook(bookId, txtUseEquals, txtUseJuanName, juanBox, new ExportListener() {
            @Override
            public void onSuccess(final ExportResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        DialogUtils.showMsgDialog(activity, "导出成功", "导出目录为【Documents/锦鲤写作/book/" + result.fileName + "】, 可使用系统文件管理查看。",
                                activity.getString(R.string.close),
                                activity.getString(R.string.open_it_and_see), new OnTwoBtnClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        // The message names the book folder, the same one
                                        // executeExportTxtBook copies into.
                                        FileUtils.previewTxt(activity, result.uri);
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                });
                    }
                });
            }

            @Override
            public void onFail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        MyToastUtil.showToastBottom(activity.getString(R.string.export_failed_please_try_again));
                    }
                });
            }
        });
    }

    /**
     * UI wrapper for the Word export; the success message names the docx folder, matching the
     * EXPORT_DOCX category that executeExportWordBook writes to.
     */
    public static void exportWord(final ZBaseActivity activity, boolean txtUseEquals, boolean txtUseJuanName, @Nullable WriteJuanBox juanBox, long bookId) {
        // 导出word电子书
        if (bookId == -1 || bookId == 0) {
            return;
        }
        activity.startLoading();
        exportWordBook(bookId, txtUseEquals, txtUseJuanName, juanBox, new ExportListener() {
            @Override
            public void onSuccess(final ExportResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        DialogUtils.showMsgDialog(activity, "导出成功", "导出目录为【Documents/锦鲤写作/docx/" + result.fileName + "】, 可使用系统文件管理查看。",
                                activity.getString(R.string.close),
                                activity.getString(R.string.open_it_and_see), new OnTwoBtnClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        // Opens the generated docx by the URI returned from the
                                        // template helper.
                                        FileUtils.previewWord(activity, result.uri);
                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                });
                    }
                });
            }

            @Override
            public void onFail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        MyToastUtil.showToastBottom(activity.getString(R.string.export_failed_please_try_again));
                    }
                });
            }
        });
    }
}
