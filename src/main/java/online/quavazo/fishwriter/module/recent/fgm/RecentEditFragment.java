/*
 * Shows up to ten recently edited chapters, filtered by a search box, plus a sync button whose
 * icon spins while a sync runs. refreshData queries the DAO with the trimmed search text and
 * passes the word and the results to the adapter. It runs when the fragment becomes visible, on
 * each text change and after a restore event. Sync start and end events, received only between
 * onStart and onStop, start and stop the spin and recheck a mark that shows whether a sync or a
 * backup is pending. Tapping a row opens the chapter editor, and long-pressing it opens that
 * chapter's book.
 */
package online.quavazo.fishwriter.module.recent.fgm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.ExtendEditText;
import com.belnoria.views.edittext.SimpleTextWatcher;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.module.recent.adapter.RecentEditAdapter;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.ui.act.MainActivity;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.EmptyViewUtil;
import online.quavazo.fishwriter.util.SyncUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentEditFragment extends ZBaseFragment {


    public RecyclerView mRvRecentEdit;
    public View mMvSyncBackup;
    /**
     * Null until initView builds it, so the event handlers and onVisible null-check it before use.
     */
    public ObjectAnimator mSyncAnimate = null;
    public LinearLayout mBtnSync;
    public ExtendEditText mEtSearch;
    public CustomFontTextView mBtnCancelSearch;
    public LinearLayout mBtnSearch;
    public RecentEditAdapter mAdapter;
    public LinearLayout mLlSearch;
    public CustomFontTextView mTv;

    @Override
    public void initView(Bundle savedInstanceState) {

        mTv = (CustomFontTextView) findViewById(R.id.tv);
        mBtnSearch = (LinearLayout) findViewById(R.id.btn_search);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mBtnSync = (LinearLayout) findViewById(R.id.btn_sync);
        mEtSearch = (ExtendEditText) findViewById(R.id.et_search);
        mBtnCancelSearch = (CustomFontTextView) findViewById(R.id.btn_cancel_search);
        mRvRecentEdit = (RecyclerView) findViewById(R.id.rv_recent_edit);

        ImageView ivSync = (ImageView) findViewById(R.id.iv_sync);
        mMvSyncBackup = findViewById(R.id.mv_sync_backup);

        // One full turn per second at constant speed, repeating until end() is called.
        mSyncAnimate = ObjectAnimator.ofFloat(ivSync, "rotation", 0.0F, 360.0F);
        mSyncAnimate.setDuration(1000L);
        mSyncAnimate.setInterpolator(new LinearInterpolator());
        mSyncAnimate.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreOkEvent(RestoreOkEvent event) {
        // A restore can replace the stored chapters, so the list is requeried.
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStartEvent(SyncStartEvent event) {
        if (mSyncAnimate != null) {
            mSyncAnimate.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        if (mSyncAnimate != null) {
            // end() stops the infinite repeat and leaves the icon at 360°, which looks the same as
            // its start angle.
            mSyncAnimate.end();
        }
        // After a sync ends, the pending state may have changed, so the mark is rechecked.
        updateMarkView();
    }

    @Override
    public void initData() {
        mAdapter = new RecentEditAdapter();
        mAdapter.setEmptyView(EmptyViewUtil.createEmptyView(getContext(), mRvRecentEdit));
        // The footer is inflated without being attached and is scaled, then added to the adapter
        // as a footer view.
        View footerEmpty = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvRecentEdit, false);
        SimpleUtil.scaleView(footerEmpty);
        mAdapter.addFooterView(footerEmpty);
        mRvRecentEdit.setAdapter(mAdapter);
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // Clears the app-wide editing chapter id to 0 each time this list is shown.
        MyApp.sEditingChapterId = 0L;
        refreshData();
        // If a sync is already running when the fragment appears, the spin is resumed; isRunning
        // prevents restarting an animation that is already going.
        if (MyApp.sIgSyncing) {
            if (mSyncAnimate != null && !mSyncAnimate.isRunning()) {
                mSyncAnimate.start();
            }
        }
        boolean onlyHandSync = SpUtil.getBoolean("only_hand_sync", false);
        boolean configured = AccountUtil.isBackupAccountConfigured();
        // With manual-only sync and a configured account, this posts an end event itself unless a
        // sync is running, and refreshes the mark. Otherwise the mark is hidden and the host
        // decides whether to sync.
        // The host must be a MainActivity or the cast fails.
        if (onlyHandSync && configured) {
            if (!MyApp.sIgSyncing) {
                EventBusUtil.post(new SyncEndEvent(false));
            }
            updateMarkView();
        } else {
            if (mMvSyncBackup != null) {
                mMvSyncBackup.setVisibility(View.GONE);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((MainActivity) activity).judgeNeedSync();
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fgm_recent_edit;
    }

    private void updateMarkView() {
        // The result arrives through the listener. The mark is visible if either flag is true, so
        // needSync false with needBackup true still shows it.
        SyncUtil.isNeedSync(new SyncUtil.NeedSyncListener() {
            @Override
            public void onResult(boolean needSync, boolean needBackup) {
                if (mMvSyncBackup != null) {
                    mMvSyncBackup.setVisibility(needSync || needBackup ? View.VISIBLE : View.GONE);
                }
            }

        });
    }

    @Override
    public void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position >= 0) {
                // Positions at or past getItemCount are ignored.
                if (position >= mAdapter.getItemCount()) {
                    return;
                }
                WriteChapterBox chapterBox = (WriteChapterBox) mAdapter.getData().get(position);
                // The chapter editor is opened for a result with request code 69, receiving the
                // chapter id and the trimmed search word.
                getZBaseAct().startActWithIntentForResult(new Intent(getContext(), EditChapterActivity.class)
                        .putExtra("chapter_id", chapterBox.getId())
                        .putExtra("search_word", mEtSearch.getText().toString().trim()), 69);
            }
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (position >= 0) {
                if (position >= mAdapter.getItemCount()) {
                    return false;
                }
                // Long press opens the chapter's book. Returning true consumes the long click, so
                // the short click does not also fire.
                WriteChapterBox chapterBox = (WriteChapterBox) mAdapter.getData().get(position);
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("book_id", chapterBox.getBookId());
                startActWithIntent(intent);
                return true;
            }
            return false;
        });
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Every edit requeries the DAO. The setText("") in cancelSearch also lands here,
                // which reloads the unfiltered list.
                refreshData();
            }
        });
        mBtnSync.setOnClickListener(view -> {
            // Tap and long press both request documents permission first and then call oneKeySync.
            // They differ only in the second flag: false for a tap, true for a long press.
            getZBaseAct().requestDocumentsPermission(() -> {
                SyncUtil.oneKeySync(true, false);
            });
        });
        mBtnSync.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                getZBaseAct().requestDocumentsPermission(() -> {
                    SyncUtil.oneKeySync(true, true);
                });
                return true;
            }
        });
        mBtnSearch.setOnClickListener(view -> {
            startSearch();
        });
        mBtnCancelSearch.setOnClickListener(view -> {
            cancelSearch();
        });
    }

    private void startSearch() {
        mLlSearch.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_title_default).setVisibility(View.GONE);
        // Focus and the soft keyboard are posted so that they run after the search bar has been
        // made visible.
        mEtSearch.post(() -> {
            mEtSearch.requestFocus();
            KeyboardUtil.showSoftInput(mEtSearch);
        });
    }

    private void cancelSearch() {
        // Clearing the text fires the watcher, which refreshes the list before the search bar is
        // hidden.
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        mLlSearch.setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        String word = mEtSearch.getText().toString().trim();
        // The word is trimmed, so " foo " and "foo" give the same query, which returns at most 10
        // chapters.
        List<WriteChapterBox> dataList = WriteChapterDao.getRecentEdit(word, 10L);
        // The word is set before the list, so the rows bind with the new highlight word.
        mAdapter.setSearchWord(word);
        mAdapter.setList(dataList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only while the fragment is started. Anything posted while it is
        // stopped is not seen here, but onVisible restores the spinner state and the mark when the
        // fragment is shown again.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }
}
