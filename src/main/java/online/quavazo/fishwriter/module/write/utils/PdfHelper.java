/*
 * Renders a scroll view's content into a multi-page PDF and saves it into a user-chosen
 * storage-access directory. toPdf measures the content height, slices the view into fixed-ratio
 * pages by shifting the canvas, then hands the document to saveDocumentToSaf inside an RxJava
 * chain tied to a lifecycle. saveDocumentToSaf replaces any same-named file, writes the bytes and
 * closes the document. The listener hears onStart synchronously and onFinish from the chain or
 * from an early exit.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.view.ViewGroup;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

import me.zhouzhuo810.magpiex.utils.IOUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.listener.ExportPdfListener;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.util.ThemeUtil;

public abstract class PdfHelper {


    /**
     * Page drawing runs on the calling thread because it draws the live view. Only the save step
     * goes through the Rx chain.
     */
    public static void toPdf(Context context, MyNestedScrollView llContent,
                             DocumentFile parentDir, String fileName,
                             LifecycleOwner lifecycleOwner, ExportPdfListener listener) {

        if (listener != null) {
            listener.onStart();
        }

        PdfDocument pdfDocument = new PdfDocument();

        // Sums the direct children's heights, then subtracts the bottom padding of each
        // WriteEditText one level down, so that padding does not add to the page count.
        int contentHeight = 0;
        for (int i = 0; i < llContent.getChildCount(); i++) {
            View v = llContent.getChildAt(i);
            int height = v.getHeight();
            contentHeight += height;

            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    View vj = ((ViewGroup) v).getChildAt(j);
                    if (vj instanceof WriteEditText) {
                        int bottomSpace = vj.getPaddingBottom();
                        contentHeight -= bottomSpace;
                    }
                }
            }
        }

        int currentWidth = llContent.getWidth();
        // Zero width or height means nothing can be paged, so the document is closed and failure
        // is reported at once.
        if (currentWidth == 0 || contentHeight == 0) {
            pdfDocument.close();
            if (listener != null) {
                listener.onFinish(false, null);
            }
            return;
        }
        int pageWidth = currentWidth;
        float pageRatio = 1.4142857f;
        // Page height is derived from width, e.g. width 1080 gives (int)(1080 × 1.4142857 + 0.5) =
        // 1527.
        int pageHeight = (int) (pageWidth * pageRatio + 0.5f);
        // Integer division plus one, e.g. a content height of 3000 gives 3000 / 1527 + 1 = 2
        // pages.
        int totalPage = contentHeight / pageHeight + 1;

        for (int i = 0; i < totalPage; i++) {
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i + 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            // Shifting the canvas up by one page height per page puts slice i at the page origin,
            // e.g. page 2 starts at content y = 1527.
            page.getCanvas().translate(0, -pageHeight * i);
            // In night mode the page is filled with the edit background first, so the exported
            // page is not left blank behind the view's content.
            if (ThemeUtil.isNightMode()) {
                page.getCanvas().drawColor(SimpleUtil.getColor(R.color.colorBgEdit));
            }
            // The whole view is drawn on every page; only the translated slice lands within the
            // page.
            llContent.draw(page.getCanvas());
            pdfDocument.finishPage(page);
        }

        // The subscription is disposed when lifecycleOwner reaches ON_DESTROY, after which neither
        // onFinish callback runs. Errors thrown by the save reach the second callback as failure.
        Observable.just(new PdfExportParams(context, pdfDocument, parentDir, fileName))
                .map(params -> saveDocumentToSaf(params.context, params.document, params.parentDir, params.fileName))
                .compose(RxHelper.io_main()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(filePath -> {
                    if (listener != null) {
                        listener.onFinish(true, filePath);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onFinish(false, null);
                    }
                });
    }

    /**
     * 将指定的 PdfDocument 保存到用户选定的 SAF 目录中。
     *
     * @param context    上下文。
     * @param pdfDocument 需要保存的 PDF 文档。
     * @param parentDir   用户授权的父目录 (DocumentFile)。
     * @param fileName   要创建的文件名 (例如 "output.pdf")。
     * @return 成功保存后的新文件的 Content URI (String)，如果保存失败则抛出异常。
     * @throws IOException 如果在文件操作中发生 I/O 错误或无法创建文件。
     */
    @SneakyThrows
    public static String saveDocumentToSaf(Context context,
                                           PdfDocument pdfDocument,
                                           DocumentFile parentDir,
                                           String fileName) {
        // 1. 检查目标文件是否已存在，如果存在则删除它
        DocumentFile existingFile = parentDir.findFile(fileName);
        // Deleting first means the export replaces an earlier file with the same name instead of
        // sitting beside it.
        if (existingFile != null) {
            existingFile.delete();
        }

        // 2. 在用户授权的目录下创建新的 PDF 文件
        DocumentFile newFile = parentDir.createFile("application/pdf", fileName);

        // A null from createFile becomes an IOException; SneakyThrows lets it escape undeclared
        // into the Rx error path.
        if (newFile == null) {
            throw new IOException("无法创建文件: " + fileName);
        }

        OutputStream outputStream = null;
        try {
            // 3. 使用 ContentResolver 打开文件的输出流
            outputStream = context.getContentResolver().openOutputStream(newFile.getUri());

            if (outputStream == null) {
                throw new IOException("无法打开输出流: " + newFile.getUri());
            }

            // 4. 将 PdfDocument 的内容写入输出流
            pdfDocument.writeTo(outputStream);
            outputStream.flush();

            // 成功，返回新文件的 URI 字符串
            return newFile.getUri().toString();

        } finally {
            // 5. 确保流被关闭，并关闭 pdfDocument 释放内部资源
            if (outputStream != null) {
                IOUtil.closeIOQuietly(outputStream);
            }
            // Once the write step is reached, pdfDocument is closed on success and failure alike,
            // so callers must not reuse it.
            pdfDocument.close();
        }
    }

    /**
     * Bundles the save arguments so one value can travel through Observable.just and map.
     */
    public static class PdfExportParams {
        public final Context context;
        public final PdfDocument document;
        public final DocumentFile parentDir;
        public final String fileName;

        public PdfExportParams(Context context, PdfDocument document, DocumentFile parentDir, String fileName) {
            this.context = context;
            this.document = document;
            this.parentDir = parentDir;
            this.fileName = fileName;
        }
    }
}
