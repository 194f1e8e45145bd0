/*
 * Lets the user choose the font the app draws text with: from a server-provided list, from a local
 * font file, or through one of two resets. The choice is stored under the shared-preference key
 * sp_key_of_custom_font_name. initData builds the adapter and calls refreshData, which fills the
 * list. initEvent then wires clicks that download a missing font into the font directory, apply an
 * existing one, or delete its cached file. Each path that changes the choice ends in a dialog
 * whose right button clears the font cached in MyApp and relaunches the app. File names from the
 * list or the picker are checked by isInFontDirectory before any write or delete.
 */
package online.quavazo.fishwriter.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.FileUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.adapter.ChooseFontRvAdapter;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.FilePickerHelper;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Describe: 选择字体
 */
public class ChooseFontActivity extends ZBaseActivity {

    /**
     * Request code passed with the file picker intent and matched in onActivityResult to recognise
     * its result.
     */
    private static final int REQUEST_PICK_FONT = 1122;

    public LinearLayout mLlBack;
    public TextView mTvCurFont;
    public TextView mBtnResetFont;
    public RelativeLayout mRlMore;
    public ChooseFontRvAdapter mAdapter;
    public SwipeRecyclerView mRvFonts;
    /**
     * Written by the background copy runnable in onActivityResult and read by the follow-up
     * runnable, so it carries the copy outcome from one to the other.
     */
    public boolean mCopyFontOk;

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvCurFont = (TextView) findViewById(R.id.tv_cur_font);
        mBtnResetFont = (TextView) findViewById(R.id.btn_reset_font);
        mRvFonts = (SwipeRecyclerView) findViewById(R.id.rv_fonts);
        mRlMore = (RelativeLayout) findViewById(R.id.rl_more);
    }

    @Override
    public void initData() {
        mAdapter = new ChooseFontRvAdapter();
        mRvFonts.setAdapter(mAdapter);
        // Shows the stored font name, or the bundled default name when the key gives none.
        mTvCurFont.setText(SpUtil.getString("sp_key_of_custom_font_name", getString(R.string.xia_wu_wen_kai_gb_regular_default)));
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_font;
    }

    @Override
    public void initEvent() {
        final ChooseFontActivity activity = this;
        mLlBack.setOnClickListener(v -> activity.closeAct());
        mRlMore.setOnClickListener(this::showMoreMenu);
        // Offers two resets. Position 0 writes null, so the label is read back with the bundled
        // default name as fallback. Any other position stores the system-default string as the
        // font name.
        mBtnResetFont.setOnClickListener(v -> {
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.xia_wu_wen_kai_gb_regular_default));
            list.add(getString(R.string.system_default));
            DialogUtils.showListDialog(activity, list, new ListDialogClickListener() {
                @Override
                public void onClick(int position, Object data) {
                    if (position == 0) {
                        SpUtil.putString("sp_key_of_custom_font_name", null);
                        mTvCurFont.setText(SpUtil.getString("sp_key_of_custom_font_name", getString(R.string.xia_wu_wen_kai_gb_regular_default)));
                    } else {
                        SpUtil.putString("sp_key_of_custom_font_name", getString(R.string.system_default));
                        mTvCurFont.setText(SpUtil.getString("sp_key_of_custom_font_name", getString(R.string.xia_wu_wen_kai_gb_regular_default)));
                    }
                    // Both choices end in the same relaunch dialog, whose right button calls
                    // MyApp.resetFont before relaunching.
                    DialogUtils.showMsgDialog(activity, getString(R.string.modify_font), getString(R.string.modify_font_hint), true, new OnTwoBtnClickListener() {
                        @Override
                        public void onRightClick() {
                            MyApp.resetFont();
                            BaseUtil.relaunchApp();
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }, null);
                }
            });
        });
        // Returns true on every path, so the long press is always consumed. Rows whose file
        // doesn't exist yet, or whose download is running, have nothing to delete and are ignored.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (position < 0) {
                return true;
            }
            DicListEntity.DataEntity data = mAdapter.getData().get(position);
            if (data.isDownloading() || !data.exist()) {
                return true;
            }
            String dicNote = data.getDicNote();
            String selectedFont = SpUtil.getString("sp_key_of_custom_font_name");
            // The font currently stored in preferences cannot be deleted here. A row with a null
            // note also falls to the toast branch below.
            if (dicNote != null && !dicNote.equals(selectedFont)) {
                // Refuses to build a delete path that would resolve outside the font directory.
                if (!isInFontDirectory(FileUtils.getFontDirectory(), dicNote)) {
                    return true;
                }
                String localPath = FileUtils.getFontDirectory() + dicNote;
                DialogUtils.showMsgDialog(activity, "删除字体缓存", "删除后需要重新下载，确定删除么？", new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        FileUtils.deleteFile(localPath);
                        // Redraws only this row, so the adapter can show it again according to
                        // whether its file exists.
                        mAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                }, null);
            } else {
                MyToastUtil.showToastTop("选中的字体不支持直接删除，请切换到别的字体再删除");
            }
            return true;
        });
        // Clicks while a download runs are ignored through isDownloading, which keeps a second
        // download of the same entry from starting. Otherwise a missing file is downloaded and an
        // existing one is applied.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_use_or_download) {
                // The bar is looked up by adapter position and may be null when that row has no
                // bound view, which is why downloadFont checks it before each use.
                ZzHorizontalProgressBar pb = (ZzHorizontalProgressBar) mAdapter.getViewByPosition(position, R.id.pb_download_progress);
                DicListEntity.DataEntity data = mAdapter.getData().get(position);
                if (!data.isDownloading()) {
                    if (!data.exist()) {
                        TextView tvDownload = (TextView) view;
                        downloadFont(pb, tvDownload, data);
                    } else {
                        applyFont(data);
                    }
                }
            }
        });
    }

    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.inflate(R.menu.menu_choose_font);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves the click unconsumed. Only the local-font item has an
                // action.
                item.setChecked(true);
                if (item.getItemId() == R.id.action_local_font) {
                    chooseFontLocal();
                }
                return false;
            }
        });
        popupMenu.show();
        // Each item's font is set through ThemeUtil after the menu is shown, one item at a time.
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i ++) {
            MenuItem menuItem = menu.getItem(i);
            ThemeUtil.setMenuFont(menuItem);
        }
    }

    /**
     * Opens the file picker built from the listed suffixes. Its result comes back in
     * onActivityResult under REQUEST_PICK_FONT.
     */
    public final void chooseFontLocal() {
        String[] adfsTypes = new String[]{
                ".ttf", // TTF格式字体
        };
        Intent intent = FilePickerHelper.buildPickFileBySuffix(adfsTypes);
        startActWithIntentForResult(intent, REQUEST_PICK_FONT);
    }

    /**
     * Stores the entry's note, which serves as its file name in the font directory, as the current
     * font and updates the label. It then offers a relaunch whose right button first clears the
     * cached MyApp.font.
     */
    public final void applyFont(DicListEntity.DataEntity data) {
        SpUtil.putString("sp_key_of_custom_font_name", data.getDicNote());
        mTvCurFont.setText(SpUtil.getString("sp_key_of_custom_font_name", getString(R.string.xia_wu_wen_kai_gb_regular_default)));
        DialogUtils.showMsgDialog(ChooseFontActivity.this, getString(R.string.modify_font), getString(R.string.modify_font_hint), true, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                MyApp.font = null;
                BaseUtil.relaunchApp();
            }

            @Override
            public void onLeftClick() {

            }
        }, null);
    }

    /**
     * Resolves both paths canonically, so dot segments are collapsed, and accepts the name only if
     * the result lies below the base. With a base of /x/fonts/, "a.ttf" resolves to /x/fonts/a.ttf
     * and passes, while "../a.ttf" resolves to /x/a.ttf and fails. A null name or an IOException
     * while resolving both yield false.
     */
    private static boolean isInFontDirectory(String baseDir, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(baseDir + fileName).getCanonicalFile();
            // Appending the separator keeps a sibling path such as /x/fonts2/a.ttf from matching
            // the prefix /x/fonts.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The entry's note gives the target file name and its fourth note field the download URL. A
     * progress listener is registered on that URL first, then the request for the same URL is
     * made.
     */
    public final void downloadFont(ZzHorizontalProgressBar pb, TextView tvDownload, final DicListEntity.DataEntity data) {
        String destPath = FileUtils.getFontDirectory();
        if (!isInFontDirectory(destPath, data.getDicNote())) {
            return;
        }
        FileUtil.mkDirs(destPath);
        final String localPath = destPath + data.getDicNote();
        String fullUrl = data.getDicNote4();
        ProgressManager.getInstance().addResponseListener(fullUrl, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (pb != null) {
                    pb.setProgress(progressInfo.getPercent());
                }
                // At 100 percent the entry is marked as no longer downloading, the button text
                // switches to the apply label and the bar is hidden. Below that, the bar is kept
                // visible.
                if (progressInfo.getPercent() == 100) {
                    data.setDownloading(false);
                    if (tvDownload != null) {
                        tvDownload.setText(getString(R.string.application));
                    }
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                } else {
                    if (pb != null) {
                        pb.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(long id, Exception e) {
                // A reported error clears the downloading flag and deletes whatever was written at
                // localPath.
                e.printStackTrace();
                data.setDownloading(false);
                FileUtils.deleteFile(localPath);
            }
        });
        // Set just before subscribing and cleared by success, completion and both error callbacks.
        // Meanwhile the click and long-click handlers skip the row.
        data.setDownloading(true);
        // The response body is written to localPath inside map, and AutoDispose ties the
        // subscription to this activity's lifecycle. An error deletes the partial file and shows
        // its message.
        Api.getDownloadApi().downloadFile(fullUrl)
                .map(responseBody -> FileUtils.writeFileToSDCard(responseBody, localPath))
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(aBoolean -> data.setDownloading(false),
                        throwable -> {
                            throwable.printStackTrace();
                            data.setDownloading(false);
                            FileUtils.deleteFile(localPath);
                            MyToastUtil.showToastBottom(throwable.getLocalizedMessage());
                        },
                        () -> data.setDownloading(false));
    }

    @Override
    public boolean shouldReadCache() {
        return true;
    }

    @Override
    public void refreshData(String... params) {
        // Requests the dictionary type noteFonts, passing the night-mode flag. A code of 1
        // replaces the whole list, and any other code shows the server message. The loading
        // indicator is stopped on both the success and the error path.
        super.refreshData(params);
        startLoading(getString(R.string.loading));
        Api.getApi().getDicByType("noteFonts", isNightMode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(dicListEntity -> {
                    stopLoading();
                    if (dicListEntity.getCode() == 1) {
                        mAdapter.setList(dicListEntity.getData());
                    } else {
                        MyToastUtil.showToastBottom(dicListEntity.getMsg());
                    }
                }, throwable -> {
                    stopLoading();
                    MyToastUtil.showToastBottom(throwable.getLocalizedMessage());
                });
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies a picked .ttf or .otf file into the font directory under its own name. It then
        // applies it as a new entry whose display name is the local-fonts label followed by the
        // file name. A name that would resolve outside the directory is rejected with the
        // copy-failure toast before anything is written.
        if (requestCode == REQUEST_PICK_FONT && data != null) {
            FilePickerHelper.PickResult result = FilePickerHelper.handleResult(this, resultCode, data);
            if (result.isPicked() && result.uri != null) {
                String fileName = result.fileName;
                if (fileName != null) {
                    if (fileName.toLowerCase().endsWith(".ttf") || result.fileName.toLowerCase().endsWith(".otf")) {
                        String localPath = FileUtils.getFontDirectory();
                        if (!isInFontDirectory(localPath, result.fileName)) {
                            MyToastUtil.showToastTop("字体复制失败，请重试～");
                            return;
                        }
                        String localFile = localPath + result.fileName;
                        startLoading();
                        // The copy runs in the first runnable and its result is read in the
                        // second, which relies on async running the second after the first has
                        // finished.
                        async(new Runnable() {
                            @Override
                            public void run() {
                                mCopyFontOk = FileUtils.copy(ChooseFontActivity.this, result.uri, new File(localFile));
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                                if (mCopyFontOk) {
                                    DicListEntity.DataEntity dataEntity = new DicListEntity.DataEntity();
                                    dataEntity.setDicName(getString(R.string.local_fonts) + fileName);
                                    dataEntity.setDicNote(fileName);
                                    applyFont(dataEntity);
                                } else {
                                    MyToastUtil.showToastTop("字体复制失败，请重试～");
                                }
                            }
                        });
                    } else {
                        // Any other suffix gets the format hint. A null file name, or a result
                        // that wasn't picked, does nothing.
                        MyToastUtil.showToastBottom(getString(R.string.select_ttf_format_hint));
                    }
                }
            }
        }
    }
}
