/*
 * Shows one trashed chapter by id, taken from the intent or from saved state, with its title and
 * body in CustomFontTextView fields styled from WriteSpUtil settings, and scrolls to the chapter's
 * saved position. mChapterBox is loaded once in initData, and every later action reads or writes
 * that same object. The more menu copies the text, restores the chapter, or permanently deletes
 * it. Restoring goes through ChooseBookActivity (request 2), then saves the chapter and opens
 * BookDetailsActivity. The history button opens WriteHistoryActivity (request 1), and the history
 * entry it returns is written back into the chapter.
 */
package online.quavazo.fishwriter.module.write.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.GlideUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ViewUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterHistoryBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterHistoryDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.module.write.widget.VerticalSliderBar;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class TrashChapterActivity extends ZBaseActivity {


    public AppCompatImageView mIvBg;
    public RelativeLayout mRlBack;
    public RelativeLayout mRlHistory;
    public TextView mTvCharQty;
    public MyNestedScrollView mScrollView;
    public CustomFontTextView mEtTitle;
    public CustomFontTextView mEtWrite;
    public RelativeLayout mRlMore;

    /**
     * Chapter id; -1 means none was supplied, which makes getLayoutId close the screen.
     */
    public long mChapterId;
    public VerticalSliderBar mVerticalSliderBar;
    /**
     * Chapter shown here; null until initData loads it, and read by the menu, the result handlers
     * and the delete dialog.
     */
    public WriteChapterBox mChapterBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is resolved before super.onCreate so that it is already set when getLayoutId
        // checks it. The saved state is read only when the intent has no id, for example after the
        // activity is recreated.
        mChapterId = getIntent().getLongExtra("chapter_id", -1);
        if (mChapterId == -1 && savedInstanceState != null) {
            mChapterId = savedInstanceState.getLong("chapter_id", -1);
        }
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .autoDarkModeEnable(false)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .statusBarDarkFont(!isNightMode())
                .transparentBar()
                .init();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mIvBg = findViewById(R.id.iv_bg);
        mRlBack = findViewById(R.id.rl_back);
        mRlHistory = findViewById(R.id.rl_history);
        mTvCharQty = findViewById(R.id.tv_char_qty);
        mScrollView = findViewById(R.id.sv);
        mEtTitle = findViewById(R.id.et_title);
        mEtWrite = findViewById(R.id.et_write);
        mRlMore = findViewById(R.id.rl_more);
        mVerticalSliderBar = findViewById(R.id.vertical_slider_bar);
        // Lets the slider bar drive and follow the scroll view.
        mVerticalSliderBar.bindNestedScrollView(mScrollView);

        // The body size is a stored setting scaled by SimpleUtil and applied in pixels; the title
        // size in initData is derived from it.
        mEtWrite.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleUtil.getScaledValue(WriteSpUtil.getFontSizeEdit()));

    }


    @Override
    public boolean customStatusBar() {
        return true;
    }

    @Override
    public boolean needAlwaysScreenOn() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // With no chapter id there is nothing to show, so the activity closes itself and returns 0
        // instead of a layout.
        if (mChapterId == -1) {
            closeAct();
            return 0;
        }
        return R.layout.activity_trash_chapter;
    }

    @Override
    public void initData() {
        updateIconAndTextColor();
        updateBgColor();
        int paddingHorizontal = SimpleUtil.getScaledValue(WriteSpUtil.getPaddingHorizontalEdit());
        int paddingVertical = SimpleUtil.getScaledValue(WriteSpUtil.getPaddingVerticalEdit());
        mEtWrite.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);


        // This both loads the chapter and fills the body; a missing row closes the screen before
        // any field reads mChapterBox.
        mChapterBox = restoreText(mChapterId);
        if (mChapterBox == null) {
            closeAct();
            return;
        }
        // The title is 1.3 times the body size; a 40px body gives a 52px title.
        mEtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtWrite.getTextSize() * 1.3f);
        mEtTitle.setText(mChapterBox.getName());
        mTvCharQty.setText(WriteTextCountUtil.getCount(mChapterBox));
        // Posted so the scroll and focus run after the body text has been laid out; scrolling
        // earlier would be limited by the empty view height.
        mEtWrite.post(() -> {
            mScrollView.scrollTo(0, mChapterBox.getLastScrollY());
            mEtWrite.requestFocus();
        });
    }

    public WriteChapterBox restoreText(long chapterId) {
        WriteChapterBox chapter = WriteChapterDao.getChapterById(chapterId);
        if (chapter != null) {
            // An empty body is shown as two ideographic spaces instead of blank text.
            if (StrUtil.isEmpty(chapter.getContent())) {
                mEtWrite.setText("　　");
            } else {
                mEtWrite.setText(chapter.getContent());
            }
            return chapter;
        }
        return null;
    }

    private void updateBgColor() {
        // Both branches set the stored background color first. With a picture, Glide draws it over
        // that color; without one, clear removes any picture loaded earlier.
        String bgPic = WriteSpUtil.getBgPic(isNightMode());
        if (!StrUtil.isEmpty(bgPic)) {
            mIvBg.setBackgroundColor(WriteSpUtil.getBgColor(isNightMode()));
            GlideUtil.load(this, bgPic, mIvBg);
        } else {
            mIvBg.setBackgroundColor(WriteSpUtil.getBgColor(isNightMode()));
            Glide.with(this).clear(mIvBg);
        }
    }


    private void updateIconAndTextColor() {
        int color = WriteSpUtil.getTextColor(isNightMode());
        updateChildTheme(findViewById(R.id.cl_content), color);
    }

    /**
     * Walks the view tree depth first. Groups are only recursed into, text views get the text
     * color, and image views get their icon tinted. Any other view is left unchanged.
     */
    private void updateChildTheme(View view, int color) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                updateChildTheme(((ViewGroup) view).getChildAt(i), color);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ViewUtil.setIconColor((ImageView) view, color);
        }
    }

    @Override
    public void initEvent() {
        mRlBack.setOnClickListener(v -> closeAct());
        mRlHistory.setOnClickListener(v -> goToSeeHistory());
        mRlMore.setOnClickListener(this::showMoreMenu);
    }



    //查看历史记录
    private void goToSeeHistory() {
        // Request code 1 routes the returned history id to justRestoreHistory in onActivityResult.
        startActWithIntentForResult(new Intent(this, WriteHistoryActivity.class).putExtra("chapter_id", mChapterId), 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can recover the id when the recreating intent lacks it.
        outState.putLong("chapter_id", mChapterId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so backing out of either picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: //查看历史记录返回
                    if (data != null) {
                        //还原到当前历史版本
                        long historyId = data.getLongExtra("history_id", -1);
                        // -1 is the default when no history_id came back, so nothing is restored.
                        if (historyId != -1) {
                            justRestoreHistory(historyId);
                        }
                    }
                    break;
                case 2: //恢复到
                    if (data != null) {
                        long bookId = data.getLongExtra("book_id", -1);
                        // The juan id is set only when the chapter is not a gang; if the picker
                        // sent none, -1 is stored.
                        if (!mChapterBox.isGang()) {
                            // 恢复到分卷才需要
                            long juanId = data.getLongExtra("juan_id", -1);
                            mChapterBox.setJuanId(juanId);
                        }
                        mChapterBox.setBookId(bookId);
                        // Clearing pid, the delete flag and the delete time takes the chapter out
                        // of the trash state before it is saved.
                        mChapterBox.setPid(0);
                        mChapterBox.setDelete(false);
                        mChapterBox.setDeleteTime(0);
                        WriteChapterDao.update(mChapterBox, true);
                        // History rows follow the chapter to the book it was restored into.
                        WriteChapterHistoryDao.moveToBookId(mChapterBox.getId(), mChapterBox.getBookId());
                        startActWithIntent(new Intent(this, BookDetailsActivity.class)
                                .putExtra("book_id", bookId)
                                .putExtra("is_gang", mChapterBox.isGang()));
                        // The trash view closes after handing off, since the chapter is no longer
                        // in the trash.
                        closeAct();
                    }
                    break;
            }
        }
    }

    /**
     * 直接恢复到历史版本
     */
    private void justRestoreHistory(long historyId) {
        // Applies the chosen history version to the view and to mChapterBox. The title is replaced
        // only when the history title is non-empty, while the content is always replaced. After
        // saving, the history entry is deleted, so each entry can be applied once.
        WriteChapterHistoryBox history = WriteChapterHistoryDao.getHistoryById(historyId);
        if (history != null) {
            String content = history.getContent();
            String name = history.getTitle();
            if (!StrUtil.isEmpty(name)) {
                mEtTitle.setText(name);
                mChapterBox.setName(name);
            }
            mEtWrite.setText(content);
            mChapterBox.setContent(content);
            WriteChapterDao.update(mChapterBox, true);
            MyToastUtil.showToastBottom("还原成功！");
            WriteChapterHistoryDao.deleteHistory(historyId);
        }
    }


    private void showMoreMenu(View view) {
        // The keyboard is hidden first so it does not cover the popup.
        KeyboardUtil.hideSoftInput(this);
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_trash_chapter_details);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_copy_content:
                        CopyUtil.copyPlainText(mEtTitle.getText().toString(), mEtWrite.getText().toString());
                        MyToastUtil.showToastBottom("内容已复制到剪贴板");
                        break;
                    case R.id.action_restore: // 恢复
                        restoreTo();
                        break;
                    case R.id.action_delete:  // 删除
                        moveToTrash();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        MenuItem restore = menu.findItem(R.id.action_restore);
        // The restore label depends on isGang, matching the is_juan flag that restoreTo sends to
        // the picker.
        restore.setTitle(mChapterBox.isGang() ? "恢复到作品" : "恢复到分卷");

        // Applies the app font to each menu item.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            ThemeUtil.setMenuFont(item);
        }
    }

    // 恢复到
    private void restoreTo() {
        // is_juan is the inverse of isGang; the picker's choice comes back as request code 2.
        startActWithIntentForResult(new Intent(this, ChooseBookActivity.class)
                .putExtra("is_juan", !mChapterBox.isGang()), 2);
    }

    // 删除出回收站
    private void moveToTrash() {
        // On confirmation this deletes the chapter through WriteChapterDao, passing its gang flag,
        // shows a toast and closes. The left button does nothing.
        DialogUtils.showMsgDialog(this, "永久删除","确定将本章节永久删除么？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (mChapterBox == null)
                    return;
                WriteChapterDao.deleteChapter(mChapterId, mChapterBox.isGang());
                MyToastUtil.showToastBottom("已永久删除～");
                closeAct();
            }
        });
    }

}
