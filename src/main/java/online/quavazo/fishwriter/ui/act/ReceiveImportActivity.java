/*
 * Imports a text or Word file that another app opens or shares with this screen, turning it into a
 * new book after the user confirms. handleIntent takes the file Uri and hands it to
 * showImportDialog, which resolves a display name through getFileName, derives a book name from it
 * and, on confirmation, picks importDocx or importTxt by suffix. Both import methods read and
 * store the content inside async's first runnable and report through its second runnable on the UI
 * side, passing the new book id through the shared field mBookId. A successful import returns to
 * MainActivity; declining, or a missing Uri or name, simply finishes this screen.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.DocxParser;
import online.quavazo.fishwriter.util.ImportUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class ReceiveImportActivity extends ZBaseActivity {

    @Override
    public boolean customStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_book;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handled here and again in onNewIntent, so an instance that is already running also
        // processes a second file sent to it.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri uri = null;
        // A VIEW intent carries the file as its data Uri, while a SEND intent carries it in the
        // EXTRA_STREAM extra; any other action leaves uri null.
        if (Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();
        } else if (Intent.ACTION_SEND.equals(action)) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        if (uri != null) {
            showImportDialog(uri);
        } else {
            // Without a Uri there is nothing to import, so the screen closes at once instead of
            // showing an empty layout.
            finish();
        }
    }

    public final void showImportDialog(final Uri uri) {
        String fileName = getFileName(this, uri);
        // When neither the provider nor the path yields a name, the screen closes without asking.
        if (fileName == null) {
            finish();
            return;
        }
        // Every occurrence is removed, not just a trailing suffix, and the match is
        // case-sensitive, so "《Sea》.txt" becomes "Sea" while "Sea.TXT" keeps its suffix.
        final String bookName = fileName.replace(".docx", "").replace(".txt", "").replace("《", "").replace("》", "");
        DialogUtils.showMsgDialog(this, "导入作品", "检测到文件：" + fileName + "\n\n是否导入为作品？", false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The suffix test ignores case, and every file that is not .docx, whatever its
                // extension, goes through the plain-text path.
                if (fileName.toLowerCase().endsWith(".docx")) {
                    importDocx(uri, bookName);
                } else {
                    importTxt(uri, bookName);
                }
            }
        }, null);
    }

    /**
     * Set on the background runnable and read by the completion runnable; 0 means the import
     * failed, which is why each import resets it first.
     */
    public long mBookId = 0;

    public final void importTxt(final Uri uri, final String bookName) {
        mBookId = 0;
        showProgressDialog("正在导入...");
        async(new Runnable() {
            @Override
            public void run() {
                // Any exception, including a null stream from openInputStream that makes
                // InputStreamReader throw, leaves mBookId at 0 and is reported as a failure toast.
                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    StringBuilder sb = new StringBuilder();
                    // Lines are rejoined with "\n", so "\r\n" endings become "\n" and the result
                    // always ends with a newline; bytes are decoded with the platform default
                    // charset.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                    }
                    String content = sb.toString();
                    mBookId = ImportUtil.importTxtBookWithContent(content, bookName, 0);
                } catch (Exception ignored) {

                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                if (mBookId == 0) {
                    MyToastUtil.showToastBottom(getString(R.string.import_fail_hint));
                } else {
                    WriteJuanDao.getAll(mBookId, WriteSpUtil.getBookOrderDesc());
                    MyToastUtil.showToastBottom(getString(R.string.import_successful));
                    // 导入成功后回到主界面
                    Intent intent = new Intent(ReceiveImportActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops
                    // the activities above it, instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public final void importDocx(final Uri uri, final String bookName) {
        mBookId = 0;
        showProgressDialog("正在导入...");
        async(new Runnable() {
            @Override
            public void run() {
                try {
                    // The document is flattened to plain text and then stored through the same
                    // text import that importTxt uses.
                    String content = DocxParser.docxToText(ReceiveImportActivity.this, uri, false);
                    mBookId = ImportUtil.importTxtBookWithContent(content, bookName, 0);
                } catch (Exception e) {
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
                if (mBookId == 0) {
                    MyToastUtil.showToastBottom(getString(R.string.import_fail_hint));
                } else {
                    WriteJuanDao.getAll(mBookId, WriteSpUtil.getBookOrderDesc());
                    MyToastUtil.showToastBottom(getString(R.string.import_successful));
                    // 导入成功后回到主界面
                    Intent intent = new Intent(ReceiveImportActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public final String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (columnIndex != -1) {
                            result = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the column
                    // throws.
                    cursor.close();
                }
            }
        }
        if (result == null) {
            String path = uri.getPath();
            if (path != null) {
                int cut = path.lastIndexOf('/');
                if (cut != -1) {
                    result = path.substring(cut + 1);
                }
            }
        }
        return result;
    }
}
