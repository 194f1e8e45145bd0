/*
 * Reports a PDF export: onStart first, then onFinish with success and the saved file's path, or
 * null on failure.
 */
package online.quavazo.fishwriter.module.write.listener;

public interface ExportPdfListener {
    void onStart();
    void onFinish(boolean isSuccess, String filePath);
}
