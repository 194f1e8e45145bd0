package online.quavazo.fishwriter.module.write.act;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.model.TtsDataEntity;
import online.quavazo.fishwriter.module.write.listener.ExportPdfListener;
import online.quavazo.fishwriter.module.write.utils.PdfHelper;
import online.quavazo.fishwriter.module.write.utils.TypingTimeTracker;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.WriteDescEditText;
import online.quavazo.fishwriter.module.write.widget.WriteEditText;
import online.quavazo.fishwriter.module.write.widget.WriteTitleEditText;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.DocxTemplateUtil;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.MyTimer;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class EditChapterActivity extends ZBaseActivity implements TypingTimeTracker.TypingTimeListener, MyTimer.OnTickListener {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The chapter id is stored under "chapter_id"; anything that restores this activity must
        // read the same key.
        outState.putLong("chapter_id", mChapterId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a history entry to restore, and 2 returns a chapter whose
        // description should be shown. A missing extra reads as -1 and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        long hisId = data.getLongExtra("history_id", -1L);
                        if (hisId != -1L) {
                            justRestoreHistory(hisId);
                        }
                    }
                    break;

                case 2:
                    if (data != null) {
                        long id = data.getLongExtra("chapterId", -1L);
                        String name = data.getStringExtra("chapterName");
                        if (id != -1L) {
                            // Rebinds the description editor to the chosen chapter, not the one
                            // being edited. The " - name" suffix marks which chapter it belongs
                            // to.
                            mEtDesc.bind(id);
                            mTvChapterDescName.setText(" - " + name);
                        }
                    }
                    break;
            }
        }
    }

    public interface OnFloatingDismissListener {
        void onDismiss(long floatingId);
    }

    /**
     * The label is created before the zero check, so it exists even when a zero id means there is
     * nothing to float.
     */
    public final void showFloating(long floatingId) {
        if (mFloatLabel == null) {
            mFloatLabel = new FloatingChapter(this);
        }
        if (floatingId == 0L) {
            return;
        }
        // On dismiss, this clears the global floating marker and the floating id of the chapter
        // open here (mChapterId, not the dismissed id). It bumps updateTime so the change is
        // treated as newer.
        mFloatLabel.show(floatingId, new OnFloatingDismissListener() {
            @Override
            public void onDismiss(long floatingId) {
                MyApp.sEditingFloatingChapterId = 0L;
                WriteChapterBox entity = WriteChapterDao.getChapterById(mChapterId);
                if (entity != null) {
                    entity.setFloatingId(0L);
                    entity.setUpdateTime(System.currentTimeMillis());
                    WriteChapterDao.update(entity, true);
                }
            }
        });
    }

    public WriteDescEditText mEtDesc;
    public WriteEditText mEtWrite;
    public WriteTitleEditText mEtTitle;
    public View mLlChapterDesc;
    public MyNestedScrollView mScrollView;
    public TextView mTvChapterDescName;
    public FrameLayout mFlPinnedDescContainer;
    public LinearLayout mLlTtsControlBar;
    public AppCompatImageView mIvTtsPauseResume;

    public String mDocxExportResultUri = null;

    /**
     * Before the editor is overwritten, addToHistory is called, so restoring can itself be undone
     * from history. The restored entry is deleted only after its text is in place.
     */
    public final void justRestoreHistory(long hisId) {
        WriteChapterHistoryBox box = WriteChapterHistoryDao.getHistoryById(hisId);
        if (box != null) {
            addToHistory();
            String titleContent = box.getTitle();
            // An empty stored title leaves the current title as it is, while the content is always
            // replaced, even by an empty one.
            if (!StrUtil.isEmpty(titleContent)) {
                mEtTitle.setText(titleContent);
                mEtTitle.setSelection(mEtTitle.length());
            }
            String content = box.getContent();
            mEtWrite.setText(content);
            // The stored cursor can lie past the restored text. For example, with 120 chars and
            // lastSelection 300, the cursor goes to 120.
            mEtWrite.setSelection(Math.min(mEtWrite.length(), box.getLastSelection()));
            MyToastUtil.showToastTop("还原成功！");
            WriteChapterHistoryDao.deleteHistory(hisId);
        }
    }

    public final void seeNetworkHelper() {
        if (!AccountUtil.isLogin()) {
            MyToastUtil.showToastBottom("请先登录～");
            startAct(LoginActivity.class);
            return;
        }
        startAct(WebHelperActivity.class);
    }

    public final void showDetailInfo() {
        String content = mEtWrite.getText().toString();
        DialogUtils.showConfirmMsgDialog(this, "详细信息",
                "章节名：" + mEtTitle.getText().toString().trim() + "\n" +
                        "字数(纯文字)：" + WriteTextCountUtil.textCount(content) + "\n" +
                        "字数(带标点)：" + WriteTextCountUtil.charCount(content) + "\n" +
                        "修改时间：" + DateUtil.formatDate(mUpdateTime, "yyyy/MM/dd HH:mm") + "\n" +
                        "创建时间：" + DateUtil.formatDate(mCreateTime, "yyyy/MM/dd HH:mm")
                ,
                "我知道了", null);
    }

    public final void readChapter() {
        // When this is false, the open item is an outline, and reading mode refuses it.
        if (!mEnableOpenGang) {
            MyToastUtil.showToastTop("请打开章节，大纲不支持阅读哦～");
            return;
        }
        // Saves first so the reader, which loads by id, sees the latest edits.
        saveIfNeeded();
        Intent intent = new Intent(this, ReadActivity.class)
                .putExtra("book_id", mBookId)
                .putExtra("juan_id", mJuanId)
                .putExtra("chapter_id", mChapterId);
        startActWithIntent(intent);
    }

    public final void ttsChapter() {
        saveIfNeeded();
        // Works as a toggle. If speech was playing, stopping it is the whole action, and the
        // highlight and control bar are cleared.
        boolean playing = MyApp.stopTts();

        if (playing) {
            mEtWrite.signCurTts(-1, -1);
            hideTtsControlBar();
            return;
        }

        String selectionText = mEtWrite.getSelectionText();
        String allText = mEtWrite.getText().toString();

        if (StrUtil.isEmpty(selectionText)) {
            int index = mEtWrite.getSelectionStart();
            // With the cursor at either end, reading from the cursor and reading everything are
            // the same, so no choice is offered.
            if (index == 0 || index == allText.length()) {
                justRead(0, allText);
            } else {
                List<String> options = new ArrayList<>();
                options.add(getString(R.string.start_reading_from_cursor_position));
                options.add(getString(R.string.read_the_full_text_aloud));

                DialogUtils.showListDialog(this, options, new ListDialogClickListener<String>() {
                    @Override
                    public void onClick(int position, String itemText) {
                        if (position == 0) {
                            // The cursor offset is passed along with the tail, so highlight ranges
                            // still point into the full editor text.
                            String text = allText.substring(index);
                            justRead(index, text);
                        } else {
                            justRead(0, allText);
                        }
                    }
                });
            }
        } else {
            // A selection is read as it is. Its start offset anchors the highlight ranges in the
            // editor.
            int startIndex = mEtWrite.getSelectionStart();
            justRead(startIndex, selectionText);
        }
    }

    /**
     * Holds the TtsDataEntity chunks of the current reading. The listener looks items up here by
     * utterance id.
     */
    public List mTtsDataEntities;

    public final void justRead(int startIndex, String text) {
        // An empty result, such as from empty text, shows no control bar and starts no speech.
        List<TtsDataEntity> entities = TtsDataEntity.parseLongText(startIndex, text);
        mTtsDataEntities = entities;
        if (!CollectionUtil.isEmpty(mTtsDataEntities)) {
            showTtsControlBar();
            MyApp.ttsChineseNoLimit(mTtsDataEntities, createTtsListener());
        }
    }

    /**
     * UtteranceProgressListener callbacks arrive off the main thread, so every view change is
     * posted with runOnUiThread. Callbacks after the activity is finishing or destroyed are
     * dropped.
     */
    public final UtteranceProgressListener createTtsListener() {
        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String itemId) {
                if (!isFinishing() && !isDestroyed()) {
                    // An id with no matching chunk is ignored and does not clear the highlight.
                    TtsDataEntity entity = TtsDataEntity.findByItemId(mTtsDataEntities, itemId);
                    if (entity != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEtWrite.signCurTts(entity.getStart(), entity.getEnd());
                            }
                        });
                    }
                }
            }

            @Override
            public void onDone(String itemId) {
                if (!isFinishing() && !isDestroyed()) {
                    TtsDataEntity entity = TtsDataEntity.findByItemId(mTtsDataEntities, itemId);
                    if (entity != null) {
                        int index = mTtsDataEntities.indexOf(entity);
                        // Only the last chunk finishing ends the session. Earlier chunks leave the
                        // bar up while the next one starts.
                        if (index == mTtsDataEntities.size() - 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEtWrite.signCurTts(-1, -1);
                                    hideTtsControlBar();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(String itemId) {
                // Any chunk error ends the whole session in the UI.
                if (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEtWrite.signCurTts(-1, -1);
                            hideTtsControlBar();
                        }
                    });
                }
            }
        };
        return listener;
    }

    public final void showTtsControlBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLlTtsControlBar != null) {
                    // Each new reading resets the button to the pause icon, since playback has
                    // just started.
                    mIvTtsPauseResume.setImageResource(R.drawable.ic_svg_pause);
                    mIvTtsPauseResume.setContentDescription(getString(R.string.tts_pause));
                    mLlTtsControlBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void hideTtsControlBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLlTtsControlBar != null) {
                    mLlTtsControlBar.setVisibility(View.GONE);
                }
            }
        });
    }

    public long mUpdateTime;
    public long mCreateTime;


    public long mBookId;
    public long mJuanId;
    public long mChapterId;
    public String mBookName;

    public boolean mEnableOpenGang;

    public FloatingChapter mFloatLabel;

    public final void exportPdf() {
        // A book id of 0 or -1 means no book, and the export does nothing.
        if (mBookId == 0L || mBookId == -1L) return;

        // This turns attention mode off in the stored setting, not only for this capture, and
        // nothing here turns it back on.
        WriteSpUtil.setAttentionModeEnable(false);
        updateAttentionMode();

        // The original visibility is kept so that only panels that were showing get restored after
        // the PDF is made.
        boolean originalChapterDescVisible = mLlChapterDesc.getVisibility() == View.VISIBLE;
        boolean originalPinnedDescVisible = mFlPinnedDescContainer.getVisibility() == View.VISIBLE;

        if (originalChapterDescVisible) {
            mLlChapterDesc.setVisibility(View.GONE);
        }
        if (originalPinnedDescVisible) {
            mFlPinnedDescContainer.setVisibility(View.GONE);
        }

        // The export folder is pdf/<book>/<juan>. A juan id of 0 or -1 goes into the "大纲" folder.
        String bookName = WriteBookDao.getBookById(mBookId).getName();

        String juanName;
        if (mJuanId == 0L || mJuanId == -1L) {
            juanName = "大纲";
        } else {
            juanName = WriteJuanDao.getJuanById(mJuanId).getName();
        }

        String fileName = DataUtil.sanitizeFileName(mEtTitle.getText().toString()) + ".pdf";
        String exportDir = "pdf" + File.separator + bookName + File.separator + juanName;
        DocumentFile finalFile = StorageHelper.getOrCreateSubDir(exportDir);
        // If the folder cannot be made, this returns with the description panels still hidden.
        if (finalFile == null) return;

        // Posting lets the layout pass after the visibility changes run before the scroll view is
        // rendered.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                PdfHelper.toPdf(EditChapterActivity.this, mScrollView, finalFile, fileName, EditChapterActivity.this, new ExportPdfListener() {
                    @Override
                    public void onStart() {
                        startLoading();
                    }

                    @Override
                    public void onFinish(boolean success, String uri) {
                        if (originalChapterDescVisible) {
                            mLlChapterDesc.setVisibility(View.VISIBLE);
                        }
                        if (originalPinnedDescVisible) {
                            mFlPinnedDescContainer.setVisibility(View.VISIBLE);
                        }
                        stopLoading();
                        // This path is shown to the user only and is built apart from exportDir,
                        // so keep the two in step.
                        String path = "【Documents/锦鲤写作/" + "pdf/" + bookName + "/" + juanName + "/" + fileName + "】";
                        DialogUtils.showMsgDialog(getContext(), "导出成功", "文件已保存到\n" + path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                FileUtils.previewPdf(getContext(), uri);
                            }
                        }, null);
                    }
                });
            }
        });
    }

    public final void exportTxt() {
        if (mBookId == 0L || mBookId == -1L) return;

        String bookName = WriteBookDao.getBookById(mBookId).getName();

        String juanName;
        if (mJuanId == 0L || mJuanId == -1L) {
            juanName = "大纲";
        } else {
            juanName = WriteJuanDao.getJuanById(mJuanId).getName();
        }

        // The same folder rules as the PDF export apply: txt/<book>/<juan>, with "大纲" for a juan
        // id of 0 or -1.
        String fileName = DataUtil.sanitizeFileName(mEtTitle.getText().toString()) + ".txt";

        String content = mEtWrite.getContent();
        // Loading is only started once there is content, so this early return needs no
        // stopLoading.
        if (StrUtil.isEmpty(content)) {
            MyToastUtil.showToastTop("无可导出内容～");
            return;
        }

        startLoading();

        String exportDir = "txt" + File.separator + bookName + File.separator + juanName;

        // A one-slot array lets the worker runnable hand its result to the completion runnable. It
        // stays null on any failure, including a caught exception.
        final String[] resultUri = new String[]{null};

        async(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          DocumentFile finalDir = StorageHelper.getOrCreateSubDir(exportDir);

                          if (finalDir != null) {
                              resultUri[0] = FileUtils.saveFileToSaf(BaseUtil.getApp(), content, finalDir, fileName);
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              },
                new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        // A null result covers both a missing folder and a failed write, and both
                        // get the storage hint.
                        if (resultUri[0] == null) {
                            MyToastUtil.showToastTop("导出失败了，请检查存储空间是否充足后重试。");
                            return;
                        }

                        String path = "文件已保存到手机存储的【Documents/锦鲤写作/" + "txt/" + bookName + "/" + juanName + "/" + fileName + "】目录，可使用系统文件管理查看。";
                        DialogUtils.showMsgDialog(getContext(), path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                FileUtils.previewTxt(getContext(), resultUri[0]);
                            }
                        });
                    }
                });
    }

    public final void exportWord() {
        if (mBookId == 0L || mBookId == -1L) return;

        // This is reset first so a uri left from an earlier export is not reported as this one's
        // success.
        mDocxExportResultUri = null;

        String bookName = WriteBookDao.getBookById(mBookId).getName();

        String juanName;
        if (mJuanId == 0L || mJuanId == -1L) {
            juanName = "大纲";
        } else {
            juanName = WriteJuanDao.getJuanById(mJuanId).getName();
        }

        String fileName = DataUtil.sanitizeFileName(mEtTitle.getText().toString()) + ".docx";

        String content = mEtWrite.getContent();
        if (StrUtil.isEmpty(content)) {
            MyToastUtil.showToastTop("无可导出内容～");
            return;
        }
        startLoading();

        async(new Runnable() {
                  @Override
                  public void run() {
                      Map<String, String> map = new HashMap<>();
                      // The key must match the placeholder name in template/template.docx, or the
                      // content is not filled in.
                      map.put("multilineText2", content);
                      String exportDir = "docx" + File.separator + bookName + File.separator + juanName;
                      // If the folder cannot be made, the uri stays null and the completion step
                      // shows the failure toast.
                      DocumentFile finalFile = StorageHelper.getOrCreateSubDir(exportDir);
                      if (finalFile != null) {
                          mDocxExportResultUri = DocxTemplateUtil.generateDocxToSaf(
                                  EditChapterActivity.this,
                                  "template/template.docx",
                                  finalFile,
                                  fileName,
                                  map
                          );
                      }
                  }
              },
                new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();

                        if (mDocxExportResultUri != null) {
                            String path = "文件已保存到手机存储的【Documents/锦鲤写作/" + "docx/" + bookName + "/" + juanName + "/" + fileName + "】目录，可使用系统文件管理查看。";
                            DialogUtils.showMsgDialog(getContext(), path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    FileUtils.previewWord(getContext(), mDocxExportResultUri);
                                }
                            }, null);
                        } else {
                            MyToastUtil.showToastTop("导出失败，请重试");
                        }
                    }
                });
    }

    public final void exportMultiImg() {
        String content = mEtWrite.getContent();
        if (StrUtil.isEmpty(content)) {
            MyToastUtil.showToastTop("无可导出内容～");
            return;
        }
        // Line breaks are removed from the title before it is handed on as the chapter name.
        String chapterName = mEtTitle.getText().toString().replace("\n", "").trim();
        ExportMultiPicActivity.start(this, mBookName, chapterName, content);
    }

    final void exportImg() {
        WriteSpUtil.setAttentionModeEnable(false);
        updateAttentionMode();

        // Hide the description panels while the page is captured; they are restored afterwards
        boolean originalChapterDescVisible = mLlChapterDesc.getVisibility() == View.VISIBLE;
        boolean originalPinnedDescVisible = mFlPinnedDescContainer.getVisibility() == View.VISIBLE;
        if (originalChapterDescVisible) {
            mLlChapterDesc.setVisibility(View.GONE);
        }
        if (originalPinnedDescVisible) {
            mFlPinnedDescContainer.setVisibility(View.GONE);
        }

        // Clearing focus keeps the text cursor out of the captured picture.
        mEtTitle.clearFocus();
        mEtWrite.clearFocus();

        // A timestamp suffix (_yyyyMMdd_HHmmss) keeps repeated exports of one chapter from sharing
        // a name.
        String name = DataUtil.sanitizeFileName(mEtTitle.getText().toString().replace("\n", "").trim())
                + DateUtil.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss");
        final String[] uri = new String[]{null};
        startLoading();
        // Posting waits for the layout after the panels are hidden, so the capture does not
        // include them.
        mLlChapterDesc.post(new Runnable() {
            @Override
            public void run() {
                uri[0] = FileUtils.saveViewToImageUri(EditChapterActivity.this, mScrollView, name);
                if (originalChapterDescVisible) {
                    mLlChapterDesc.setVisibility(View.VISIBLE);
                }
                if (originalPinnedDescVisible) {
                    mFlPinnedDescContainer.setVisibility(View.VISIBLE);
                }
                stopLoading();
                // A failed save closes the loading state with no message. The panels are restored
                // either way.
                if (uri[0] != null) {
                    String path = "手机存储的【Pictures/锦鲤写作/" + name + ".jpg】";
                    DialogUtils.showMsgDialog(getContext(), "导出成功", "文件已保存到\n" + path, "关闭", "打开看看", new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            FileUtils.previewImage(getContext(), uri[0]);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }, null);
                }
            }
        });
    }

}
