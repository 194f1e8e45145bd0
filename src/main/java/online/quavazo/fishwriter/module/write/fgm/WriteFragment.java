/*
 * Shows the user's writing works and work categories in one of three layouts: grid (0), list (1)
 * or swipeable cards (2), chosen by the stored int "sp_write_show_mode". changeLayoutDir builds
 * the adapter for the chosen mode and nulls the other two, and refreshData reloads
 * WriteBookDao.search(search text, pid) into whichever adapter is left. pid is the category
 * currently open; the breadcrumb, category taps and onBackPressed move it, and every move is
 * followed by refreshData. Actions either write to the DAOs and refresh at once, or open
 * activities whose results come back through onActivityResult by request code (17, 19, 20).
 * EventBus events, received only between onStart and onStop, trigger refreshes and drive the
 * sync-icon animation and badge.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.breadcrumb.Folder;
import com.belnoria.breadcrumb.FolderChangeListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.views.edittext.SimpleTextWatcher;
import com.jalvono.photo.preview.PhotoPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import me.zhouzhuo810.magpiex.utils.AppStoreRemarkUtils;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.ColorUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.KeyboardUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.DefBgPicChangeEvent;
import online.quavazo.fishwriter.data.event.MoveDocOkEvent;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.module.write.act.AddWriteBookActivity;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.act.BookSortActivity;
import online.quavazo.fishwriter.module.write.act.ChooseBookTypeActivity;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.act.EditWriteBookActivity;
import online.quavazo.fishwriter.module.write.act.GlobalSearchActivity;
import online.quavazo.fishwriter.module.write.adapter.ChooseDefPicRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteBookListGridAdapter;
import online.quavazo.fishwriter.module.write.adapter.WriteBookListListAdapter;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.data.model.ChooseDefPicEntity;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.module.write.utils.WriteExportUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.widget.ActionListDialogFragment;
import online.quavazo.fishwriter.module.write.widget.card.CardAdapter;
import online.quavazo.fishwriter.ui.act.MainActivity;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.NoticeCarouselTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.FilePickerHelper;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.ImportUtil;
import online.quavazo.fishwriter.util.InfoUtil;
import online.quavazo.fishwriter.util.MyPicUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.SyncUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteFragment extends ZBaseFragment {

    public TextView mTv;
    public LinearLayout mBtnMore;
    public LinearLayout mBtnSearch;
    public LinearLayout mBtnSync;
    public FrameLayout mFgmTitle;
    public RecyclerView mRvEssay;
    public FloatingActionButton mBtnAdd;
    public TextView mBtnCancelSearch;
    public ExtendEditText mEtSearch;
    public LinearLayout mLlNoData;
    public LinearLayout mLlBottomBar;
    public TextView mTvChosenCount;
    public TextView mTvTop;
    public TextView mTvUnTop;
    public TextView mTvMoveTo;
    public AppCompatImageView mIvCancelMulti;
    public WriteBookListListAdapter mListListAdapter;
    public WriteBookListGridAdapter mGridAdapter;
    public LinearLayout mLlNotice;
    public ImageView mIvNoticeVoice;
    public NoticeCarouselTextView mTvNotice;
    public ImageView mIvClearNotice;
    /**
     * Rows from the latest refreshData query. The adapter constructors also receive it, and
     * deleteBook uses its size to place moved items after the current ones.
     */
    public List mData = new ArrayList<>();
    public Breadcrumb mBreadcrumb;
    /**
     * Id of the category whose contents are listed; 0 is the top level, the same id as the
     * breadcrumb root folder "0" that initBreadcrumb adds.
     */
    public long pid = 0;
    /**
     * Selection saved by batchModeTo when the category chooser is opened. It is read back in
     * onActivityResult (request 20) once a target category is returned.
     */
    public List mChosenData;
    public ViewPager2 mVpCard;
    /**
     * Built once in initView; started while a sync runs and ended by onSyncEndEvent.
     */
    public ObjectAnimator mSyncAnimate = null;
    public View mMvSyncBackup;
    /**
     * Kept so that an item tap in the picker dialog can dismiss the dialog before acting on the
     * choice.
     */
    public Dialog mDefPicDialog;
    public LinearLayout mLlResumeHint;
    public NoticeCarouselTextView mTvResumeHint;
    public AppCompatImageView mIvClearResumeHint;
    /**
     * Non-null only while card mode is shown; refreshData feeds it mData directly because cards
     * have no header or footer rows.
     */
    public CardAdapter mCardAdapter;

    /**
     * Only binds views and builds the sync animator. Data and listeners are set up later in
     * initData and initEvent, which rely on these fields being non-null.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mTv = findViewById(R.id.tv);
        mBtnMore = findViewById(R.id.btn_more);
        mBtnSearch = findViewById(R.id.btn_search);
        mBtnSync = findViewById(R.id.btn_sync);
        mFgmTitle = findViewById(R.id.fgm_title);
        mRvEssay = findViewById(R.id.rv_dairy);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnCancelSearch = findViewById(R.id.btn_cancel_search);
        mEtSearch = findViewById(R.id.et_search);
        mLlNoData = findViewById(R.id.ll_no_data);
        mLlBottomBar = findViewById(R.id.ll_bottom_bar);
        mTvChosenCount = findViewById(R.id.tv_choose_count);
        mTvTop = findViewById(R.id.tv_top);
        mTvUnTop = findViewById(R.id.tv_un_top);
        mTvMoveTo = findViewById(R.id.tv_move_to);
        mIvCancelMulti = findViewById(R.id.tv_cancel_multi);
        mLlNotice = findViewById(R.id.ll_notice);
        mIvNoticeVoice = findViewById(R.id.iv_notice_voice);
        mTvNotice = findViewById(R.id.tv_notice);
        mIvClearNotice = findViewById(R.id.iv_clear_notice);
        mVpCard = findViewById(R.id.vp_card);

        // Tints the notice bar with the theme accent at 5% alpha. If the attribute cannot be
        // resolved, the exception is swallowed and the layout's own background stays.
        try {
            int ac = ThemeUtil.getAttrTextColor(getContext(), R.attr.colorAccent);
            mLlNotice.setBackgroundColor(ColorUtil.setColorAlpha(ac, 0.05f));
        } catch (Exception ignored) {
        }
        ImageView ivSync = findViewById(R.id.iv_sync);
        mMvSyncBackup = findViewById(R.id.mv_sync_backup);
        mLlResumeHint = findViewById(R.id.ll_resume_hint);
        mTvResumeHint = findViewById(R.id.tv_resume_hint);
        mIvClearResumeHint = findViewById(R.id.iv_clear_resume_hint);

        // One full turn per 1000 ms with a linear interpolator, repeated indefinitely, so the icon
        // spins at a steady rate until end() is called.
        mSyncAnimate = ObjectAnimator.ofFloat(ivSync, "rotation", 0.0f, 360.0f);
        mSyncAnimate.setDuration(1000);
        mSyncAnimate.setInterpolator(new LinearInterpolator());
        mSyncAnimate.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Reads the stored preference, not the layout actually on screen. In landscape with mode 2
     * stored, this returns true even though changeLayoutDir has shown the grid.
     */
    public final boolean isCardMode() {
        return SpUtil.getInt("sp_write_show_mode", 0) == 2;
    }

    @Override
    public void initData() {
        // Builds the adapters before any refreshData call, so the first reload has a target
        // adapter to fill.
        changeLayoutDir(SpUtil.getInt("sp_write_show_mode", 0));
        mEtSearch.setTypeface(MyApp.getFont());
        // The banner request is made once per data initialisation, not on every onVisible.
        checkNotice();
    }

    @Override
    public void initEvent() {

        mBtnMore.setOnClickListener(this::showMoreMenu);

        // Offers two actions. Position 0 opens AddWriteBookActivity for the open category with
        // request 17, which triggers a refresh on RESULT_OK; any other position creates a category
        // through addBookType.
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> actions = Arrays.asList(
                        getString(R.string.new_works),
                        getString(R.string.new_category)

                );
                new ActionListDialogFragment(actions, (position, content) -> {
                    if (position == 0) {
                        startActWithIntentForResult(new Intent(getContext(), AddWriteBookActivity.class).putExtra("pid", pid), 17);
                    } else {
                        addBookType();
                    }
                }).show(getChildFragmentManager(), "ActionList");
            }
        });

        // Leaves batch mode, which also restores the add button and hides the bottom bar.
        mIvCancelMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBatchMode(false);
            }
        });

        // Starts the move flow for the current selection; the move itself happens when request 20
        // returns.
        mTvMoveTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchModeTo();
            }
        });

        mTvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchTopOrNot(true);
            }
        });

        mTvUnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchTopOrNot(false);
            }
        });

        // Search opens GlobalSearchActivity. The inline search field below is only cleared and
        // hidden here, through cancelSearch.
        mBtnSearch.setOnClickListener(v -> startSearch());

        mIvClearNotice.setOnClickListener(v -> {
            // 用户点击了应用内通知的关闭按钮，记录下这个时间
            SpUtil.putLong("sp_key_of_last_close_notice_time", System.currentTimeMillis());

            // The stored time is read back by checkNotice and sent with the banner request; a
            // value of 0 means the bar was never closed.
            mLlNotice.setVisibility(View.GONE);
        });

        // Stores the close time under its own key, separate from the notice key, and hides the
        // resume bar until shouldShowResumeHint shows it again.
        mIvClearResumeHint.setOnClickListener(v -> {
            SpUtil.putLong("sp_key_of_last_close_resume_time", System.currentTimeMillis());
            mLlResumeHint.setVisibility(View.GONE);
        });

        // Tap and long press both ask the activity for documents permission first, and run
        // oneKeySync only from its callback. They differ only in the second boolean they pass.
        mBtnSync.setOnClickListener(v -> getZBaseAct().requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, false)));
        mBtnSync.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getZBaseAct().requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, true));
                return true;
            }
        });

        // Every edit re-runs refreshData, which trims the text and filters the list. A non-empty
        // key also hides the breadcrumb.
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshData();
            }
        });

        mBtnCancelSearch.setOnClickListener(v -> cancelSearch());
    }

    /**
     * Only the list or grid adapter is used, and list takes precedence; in card mode both are null
     * and nothing happens. Items already in the requested state keep their updateTime, but the
     * whole selection is still written back with putAll before the list reloads.
     */
    public final void batchTopOrNot(boolean top) {
        if (mListListAdapter != null) {
            List chosenData = mListListAdapter.getChosenData();
            // An empty selection stops here with a hint toast, so no empty putAll is issued.
            if (chosenData.isEmpty()) {
                MyToastUtil.showToastTop("请先选择作品～");
                return;
            }
            for (Object datum : chosenData) {
                WriteBookBox book = (WriteBookBox) datum;
                if (book.isTop() != top) {
                    book.setTop(top);
                    book.setUpdateTime(System.currentTimeMillis());
                }
            }
            WriteBookDao.putAll(chosenData);
            refreshData();
        } else if (mGridAdapter != null) {
            List chosenData = mGridAdapter.getChosenData();
            if (chosenData.isEmpty()) {
                MyToastUtil.showToastTop("请先选择作品～");
                return;
            }
            for (Object datum : chosenData) {
                WriteBookBox book = (WriteBookBox) datum;
                if (book.isTop() != top) {
                    book.setTop(top);
                    book.setUpdateTime(System.currentTimeMillis());
                }
            }
            WriteBookDao.putAll(chosenData);
            refreshData();
        }
    }

    /**
     * Saves the selection in mChosenData because the move is finished later in onActivityResult,
     * when ChooseBookTypeActivity returns request 20. Ids of chosen categories are passed along in
     * the "ignores_ids" extra.
     */
    public final void batchModeTo() {
        if (mListListAdapter != null) {
            mChosenData = mListListAdapter.getChosenData();
            if (mChosenData.isEmpty()) {
                MyToastUtil.showToastTop("请先选择作品～");
                return;
            }
            List<Long> ignoreIds = new ArrayList<>();
            for (Object datum : mChosenData) {
                WriteBookBox book = (WriteBookBox) datum;
                if (book.isType()) {
                    ignoreIds.add(book.getId());
                }
            }

            // Copies the boxed list into a primitive long[], the array type Intent.putExtra
            // accepts here. For example, two chosen categories with ids 7 and 9 give {7, 9}, and
            // an all-book selection gives an empty array.
            long[] ignoreLongIds = new long[ignoreIds.size()];
            for (int i = 0; i < ignoreIds.size(); i++) {
                ignoreLongIds[i] = ignoreIds.get(i);
            }

            startActWithIntentForResult(new Intent(getContext(), ChooseBookTypeActivity.class)
                            .putExtra("ignores_ids", ignoreLongIds)
                    , 20);
        } else if (mGridAdapter != null) {
            // Same flow as the list branch, reading the selection from the grid adapter instead.
            mChosenData = mGridAdapter.getChosenData();
            if (mChosenData.isEmpty()) {
                MyToastUtil.showToastTop("请先选择作品～");
                return;
            }
            List<Long> ignoreIds = new ArrayList<>();
            for (Object datum : mChosenData) {
                WriteBookBox book = (WriteBookBox) datum;
                if (book.isType()) {
                    ignoreIds.add(book.getId());
                }
            }

            long[] ignoreLongIds = new long[ignoreIds.size()];
            for (int i = 0; i < ignoreIds.size(); i++) {
                ignoreLongIds[i] = ignoreIds.get(i);
            }

            startActWithIntentForResult(new Intent(getContext(), ChooseBookTypeActivity.class)
                            .putExtra("ignores_ids", ignoreLongIds)
                    , 20);
        }
    }

    /**
     * The resume bar and the notice bar are not shown together: here the notice bar is hidden
     * whenever the resume hint is shown, and checkNotice shows the notice only while
     * MyApp.resumeHint is empty.
     */
    public final void shouldShowResumeHint() {
        if (AccountUtil.isLogin() && !StrUtil.isEmpty(MyApp.resumeHint)) {
            if (mLlNotice != null) mLlNotice.setVisibility(View.GONE);
            if (mTvResumeHint != null) {
                mLlResumeHint.setVisibility(View.VISIBLE);
                mTvResumeHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAct(VpActivity.class);
                    }
                });
                // The hint is parsed as HTML, so markup sent in MyApp.resumeHint is rendered
                // rather than shown as text.
                mTvResumeHint.setText(Html.fromHtml(MyApp.resumeHint));

                // Selection is queued with post so that it runs after the current UI pass, once
                // the new text has been set.
                mTvResumeHint.post(() -> mTvResumeHint.setSelected(true));
            }
        } else {
            if (mLlResumeHint != null) mLlResumeHint.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for a banner notice and shows or hides mLlNotice from the reply. A stored
     * close time of 0 is sent as null rather than 0. The subscription is disposed at ON_DESTROY,
     * and a failed request only hides the bar.
     */
    public final void checkNotice() {
        long lastCloseTime = SpUtil.getLong("sp_key_of_last_close_notice_time", 0);
        Long lastCloseTimeArg = lastCloseTime == 0 ? null : lastCloseTime;

        Api.getApi().getBannerNotice(AccountUtil.getUserId(), AccountUtil.getOpenId(),
                        AccountUtil.getModel(),
                        Build.BRAND, "FishWriterAndroid2",
                        lastCloseTimeArg)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(entity -> {
                    // A notice is shown only when the reply code is non-zero and no resume hint is
                    // pending; any other reply hides the bar.
                    if (entity.getCode() != 0 && StrUtil.isEmpty(MyApp.resumeHint)) {
                        String content = entity.getData().getContent();

                        mLlNotice.setVisibility(View.VISIBLE);
                        String action = entity.getData().getAction();
                        String url = entity.getData().getUrl();

                        // The tap handler is attached only for a non-empty action. Unknown action
                        // strings fall through the switch and do nothing.
                        if (!StrUtil.isEmpty(action)) {
                            mTvNotice.setOnClickListener(v -> {
                                switch (action) {
                                    case "web": {
                                        if (!StrUtil.isEmpty(url)) {
                                            openWebUrl(url);
                                        }
                                        break;
                                    }

                                    case "group": {
                                        getQQGroup();
                                        break;
                                    }

                                    case "buy": {
                                        startAct(VpActivity.class);
                                        break;
                                    }

                                    // Opens the store page of the package named in the reply,
                                    // falling back to this app's own package when the field is
                                    // empty, through the default store package from DataUtil.
                                    case "remark": {
                                        String packageName = entity.getData().getPackageName();
                                        String storePackageName = DataUtil.getDefStorePackageName();
                                        AppStoreRemarkUtils.launchAppDetail(StrUtil.isEmpty(packageName) ? getContext().getPackageName() : packageName,
                                                storePackageName, null);
                                        break;
                                    }
                                }
                            });
                        }

                        mTvNotice.setText(Html.fromHtml(content));

                        // Selection is set after the text through post, in the same way as the
                        // resume hint.
                        mTvNotice.post(() -> mTvNotice.setSelected(true));
                    } else {
                        mLlNotice.setVisibility(View.GONE);
                    }
                }, t -> {

                    mLlNotice.setVisibility(View.GONE);

                });

    }


    /**
     * Creates a category named from the dialog input under the current pid, then reloads the list
     * and asks the host to check whether a sync is needed. The cast requires the host activity to
     * be MainActivity.
     */
    public final void addBookType() {
        DialogUtils.showOneLineEditDialog(getContext(), getString(R.string.new_work_classification), getString(R.string.please_enter), new OnEditDialogClickListener() {
            @Override
            public void onLeftClick(String content) {
            }

            @Override
            public void onRightClick(String name) {
                WriteBookDao.addBookType(name, pid);
                refreshData();
                FragmentActivity activity = getActivity();
                if (activity != null) ((MainActivity) activity).judgeNeedSync();
            }
        });
    }

    /**
     * Search runs in its own activity; the inline field is only cleared and hidden here, by
     * cancelSearch.
     */
    private void startSearch() {
        startAct(GlobalSearchActivity.class);
    }

    private void cancelSearch() {
        // Clearing the text fires the text watcher, so the list reloads unfiltered before the
        // search bar is hidden and the default title is shown again.
        mEtSearch.setText("");
        KeyboardUtil.hideSoftInput(mEtSearch);
        mEtSearch.clearFocus();
        findViewById(R.id.ll_search).setVisibility(View.GONE);
        findViewById(R.id.rl_title_default).setVisibility(View.VISIBLE);
    }

    /**
     * Runs whenever the fragment becomes visible. It resets the editing-chapter marker, reloads
     * the list, re-evaluates the resume hint and restarts the spinner if a sync is still in
     * progress.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        MyApp.sEditingChapterId = 0;
        refreshData();

        shouldShowResumeHint();

        // The animator may have stopped while the fragment was hidden, so it is restarted here if
        // a sync is still running; isRunning avoids restarting one that is already spinning.
        if (MyApp.sIgSyncing && mSyncAnimate != null && !mSyncAnimate.isRunning()) {
            mSyncAnimate.start();
        }

        // In manual-sync mode with a backup account configured, a SyncEndEvent(false) is posted
        // unless a sync is running, and the pending badge is recomputed. Otherwise the badge is
        // hidden and the activity decides whether to sync.
        if (SpUtil.getBoolean("only_hand_sync", false) && AccountUtil.isBackupAccountConfigured()) {
            if (!MyApp.sIgSyncing) {
                EventBusUtil.post(new SyncEndEvent(false));
            }
            updateMarkView();
        } else {

            if (mMvSyncBackup != null) {
                mMvSyncBackup.setVisibility(View.GONE);
            }

            // The cast requires the host activity to be MainActivity; a null activity, as after
            // detach, is skipped.
            FragmentActivity activity = this.getActivity();
            if (activity != null)
                ((MainActivity) activity).judgeNeedSync();
        }
    }

    /**
     * Asks SyncUtil asynchronously and shows the badge if either the normal or the backup sync is
     * pending; the null check covers a callback arriving before the view is bound.
     */
    private void updateMarkView() {
        SyncUtil.isNeedSync(new SyncUtil.NeedSyncListener() {
            @Override
            public void onResult(boolean need, boolean needBackupSync) {
                if (mMvSyncBackup != null) {
                    mMvSyncBackup.setVisibility(need || needBackupSync ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * The bizTypes only reach the superclass; the query always uses the trimmed search text and
     * pid. More than one adapter check can run, but after changeLayoutDir only one adapter is
     * non-null.
     */
    @Override
    public void refreshData(String... bizTypes) {
        super.refreshData(bizTypes);
        String key = this.mEtSearch.getText().toString().trim();
        mData = WriteBookDao.search(key, pid);
        if (mBreadcrumb != null) {
            mBreadcrumb.setVisibility(key.isEmpty() ? View.VISIBLE : View.GONE);
        }

        // 列表和网格模式下包含头部和尾部两个条目
        if (mListListAdapter != null) {
            mListListAdapter.setList(mData);
            // With header and footer, 3 books give an item count of 5 and the empty view is
            // hidden, while 0 books give 2 and it is shown.
            mLlNoData.setVisibility(mListListAdapter.getItemCount() == 2 ? View.VISIBLE : View.GONE);
        }

        if (mGridAdapter != null) {
            mGridAdapter.setList(mData);
            mLlNoData.setVisibility(mGridAdapter.getItemCount() == 2 ? View.VISIBLE : View.GONE);
        }

        if (mCardAdapter != null) {
            mCardAdapter.setData(mData);
            mLlNoData.setVisibility(CollectionUtil.isEmpty(mData) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pop-up for layout, sort, batch, default cover and import actions. Changing the layout stores
     * the mode, rebuilds the adapter, and resets pid to 0 to match the breadcrumb, which
     * initBreadcrumb rebuilds at the root.
     */
    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.inflate(R.menu.menu_book_list);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_book_grid_mode: {
                        // Batch state lives in the old adapter, so it is turned off before the
                        // grid replaces it; this also restores the add button and hides the bottom
                        // bar.
                        setBatchMode(false);
                        SpUtil.putInt("sp_write_show_mode", 0);
                        changeLayoutDir(SpUtil.getInt("sp_write_show_mode", 0));
                        pid = 0;
                        refreshData();
                        break;
                    }
                    case R.id.action_book_list_mode: {
                        SpUtil.putInt("sp_write_show_mode", 1);
                        changeLayoutDir(SpUtil.getInt("sp_write_show_mode", 0));
                        pid = 0;
                        refreshData();
                        break;
                    }
                    case R.id.action_book_card_mode: {
                        SpUtil.putInt("sp_write_show_mode", 2);
                        // The default here is 2, but the value was just stored, so the default is
                        // not used. In landscape changeLayoutDir still falls back to the grid.
                        changeLayoutDir(SpUtil.getInt("sp_write_show_mode", 2));
                        pid = 0;
                        refreshData();
                        break;
                    }
                    case R.id.action_book_sort: {
                        // Sorts the open category; request 17 reloads the list when the sort
                        // activity returns RESULT_OK.
                        startActWithIntentForResult(new Intent(getContext(), BookSortActivity.class).putExtra("pid", pid), 17);
                        break;
                    }
                    case R.id.action_batch_mode: {
                        setBatchMode(true);
                        break;
                    }

                    case R.id.action_def_pic: {
                        chooseDefPic();
                        break;
                    }

                    case R.id.action_book_import: {
                        importZipBook();
                        break;
                    }
                }
                // The click is handled above in every case, yet false is returned to the pop-up
                // menu.
                return false;
            }
        });
        popupMenu.show();
        Menu menu = popupMenu.getMenu();
        // Menu fonts are applied after show, item by item, to every entry.
        for (int i = 0; i < menu.size(); i++) {
            ThemeUtil.setMenuFont(menu.getItem(i));
        }
        // Only grid and list get a check mark; in card mode no layout entry is checked.
        int mode = SpUtil.getInt("sp_write_show_mode", 0);
        switch (mode) {
            case 0: {
                menu.findItem(R.id.action_book_grid_mode).setChecked(true);
                break;
            }
            case 1: {
                menu.findItem(R.id.action_book_list_mode).setChecked(true);
                break;
            }
        }
    }

    /**
     * Explains the accepted import formats and the expected zip folder layout, then opens a file
     * picker. The picked file comes back as request 19.
     */
    public final void importZipBook() {
        DialogUtils.showMsgDialog(getContext(),
                "导入作品说明",
                "1. 仅支持 .zip 、.txt 和 .docx 三种文件格式\n    " +
                        "\n2. 其中 .zip 格式需要满足压缩包里的文件结构如下：\n" +
                        "\n作品名称\n" +
                        "├── 分卷1\n" +
                        "│   ├── 章节1.txt\n" +
                        "│   ├── 章节2.txt\n" +
                        "│   └── 章节3.txt\n" +
                        "├── 分卷2\n" +
                        "│   ├── 章节1.txt\n" +
                        "│   ├── 章节2.txt\n" +
                        "│   └── 章节3.txt\n" +
                        "└── 大纲.txt\n" +
                        "\n" +
                        "3. .txt 只支持 UTF-8 和 GBK 两种编码格式\n" +
                        "\n" +
                        "4. .txt 或 .docx 默认以文件名作为作品名称，匹配到章节时，会导入到默认分卷；匹配不到章节时，会当作一个章节导入\n" +
                        "\n" +
                        "5. 如果不满足上述格式，请先自行调整格式后再导入哦～",
                null, "选择文件", new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // The picker is restricted to the three suffixes named in the explanation
                        // text.
                        final Intent intent = FilePickerHelper.buildPickFileBySuffix(new String[]{".zip", ".txt", ".docx"});
                        startActWithIntentForResult(intent, 19);
                    }
                });


    }

    /**
     * Builds the adapter, header and listeners for the mode and leaves only that adapter non-null.
     * Any mode other than 0, 1 or 2 matches no case and leaves the current adapters as they were.
     */
    public final void changeLayoutDir(int mode) {

        // 横屏不支持卡片模式，改用网格模式
        if (isLandscape() && mode == 2) {
            // For example, a stored mode 2 in landscape is built as grid mode 0, but the
            // preference itself is not changed.
            mode = 0;
        }

        switch (mode) {
            case 0: {
                if (mBreadcrumb != null) {
                    mBreadcrumb.setVisibility(View.GONE);
                }
                mGridAdapter = new WriteBookListGridAdapter(mData);
                mGridAdapter.setFromMyBook(true);
                // Column count: 6 in landscape, 4 on a tablet in portrait, 3 on a phone in
                // portrait.
                mRvEssay.setLayoutManager(new GridLayoutManager(getContext(), isLandscape() ? 6 : (isPad() ? 4 : 3)));

                // A new header and breadcrumb are inflated on every call, so mBreadcrumb points at
                // a fresh view and initBreadcrumb starts it again at the root.
                View breadcrumbHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_breadcrumb_view, mRvEssay, false);
                View footerBtn = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvEssay, false);
                SimpleUtil.scaleView(footerBtn);
                SimpleUtil.scaleView(breadcrumbHeaderView);
                mBreadcrumb = breadcrumbHeaderView.findViewById(R.id.breadcrumb);
                initBreadcrumb();
                mGridAdapter.addHeaderView(breadcrumbHeaderView);
                mGridAdapter.addFooterView(footerBtn);
                // A tap either toggles selection in batch mode, enters a category or opens a book,
                // as decided in onClickBook.
                mGridAdapter.setOnItemClickListener((adapter, view, position) -> {
                    WriteBookBox clickBook = (WriteBookBox) mGridAdapter.getData().get(position);
                    onClickBook(clickBook);
                });
                // The child-view pop-up offers edit, move, sort, pin toggle, batch, export (books
                // only), details and a last entry labelled unclassify for categories or delete for
                // books.
                mGridAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    WriteBookBox clickBook = (WriteBookBox) mGridAdapter.getData().get(position);
                    List<XPopDataEntity> data = new ArrayList<>();
                    data.add(new XPopDataEntity(getString(R.string.edit), s -> editBook(clickBook)));
                    data.add(new XPopDataEntity(getString(R.string.move), s -> startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class).putExtra("bookId", clickBook.getId()))));
                    // Sorts the clicked item's own parent category, taken from getPid, rather than
                    // the fragment's pid.
                    data.add(new XPopDataEntity(getContext().getResources().getString(R.string.sort_1), s -> startActWithIntentForResult(new Intent(getContext(), BookSortActivity.class).putExtra("pid", clickBook.getPid()), 17)));
                    data.add(new XPopDataEntity(getString(clickBook.isTop() ? R.string.cancel_tapping : R.string.top), s -> {
                        // The same call is used for pin and unpin; only the label depends on
                        // isTop.
                        WriteBookDao.stickyBook(clickBook);
                        refreshData();
                    }));
                    data.add(new XPopDataEntity(getString(R.string.batch_operation), s -> setBatchMode(true)));
                    if (!clickBook.isType()) {
                        data.add(new XPopDataEntity(getString(R.string.export_ebook), s -> WriteExportUtil.exportBook(getZBaseAct(), null, clickBook.getId())));
                    }
                    data.add(new XPopDataEntity(getString(R.string.details), s -> showDetailInfoOfBook(clickBook)));
                    data.add(new XPopDataEntity(getString(clickBook.isType() ? R.string.unclassify : R.string.delete), s -> deleteBook(clickBook)));

                    PopUtil.showPop(getContext(), view, data);
                });
                // Handles the adapter's own option callbacks; unlike the pop-up, onSort uses the
                // fragment's pid.
                mGridAdapter.setOnOptListener(new WriteBookListGridAdapter.OnOptListener() {
                    @Override
                    public void onEdit(WriteBookBox data) {
                        editBook(data);
                    }

                    @Override
                    public void onMoveTo(WriteBookBox data) {
                        startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class).putExtra("bookId", data.getId()));
                    }

                    @Override
                    public void onTop(WriteBookBox data) {
                        WriteBookDao.stickyBook(data);
                        refreshData();
                    }

                    @Override
                    public void onBatchMode(WriteBookBox data) {
                        setBatchMode(true);
                    }

                    @Override
                    public void onExportBook(WriteBookBox data) {
                        WriteExportUtil.exportBook(getZBaseAct(), null, data.getId());
                    }

                    @Override
                    public void onSort(WriteBookBox data) {
                        startActWithIntentForResult(new Intent(getContext(), BookSortActivity.class).putExtra("pid", pid), 17);
                    }

                    @Override
                    public void onDelete(WriteBookBox data) {
                        deleteBook(data);
                    }

                    @Override
                    public void onShowDetails(WriteBookBox data) {
                        showDetailInfoOfBook(data);
                    }
                });
                // The card pager is hidden and the grid list shown; nulling the other adapters
                // keeps refreshData and the batch actions off stale adapters.
                mVpCard.setVisibility(View.GONE);
                mRvEssay.setAdapter(mGridAdapter);
                mRvEssay.setVisibility(View.VISIBLE);
                mListListAdapter = null;
                mCardAdapter = null;
                break;
            }
            case 1: {
                if (mBreadcrumb != null) {
                    mBreadcrumb.setVisibility(View.GONE);
                }
                // List mode follows the same steps as the grid with a single-column
                // LinearLayoutManager, including the fresh breadcrumb header.
                mListListAdapter = new WriteBookListListAdapter(mData);
                mRvEssay.setLayoutManager(new LinearLayoutManager(getContext()));

                View breadcrumbHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_breadcrumb_view, mRvEssay, false);
                View footerBtn = LayoutInflater.from(getContext()).inflate(R.layout.footer_empty, mRvEssay, false);
                SimpleUtil.scaleView(footerBtn);
                SimpleUtil.scaleView(breadcrumbHeaderView);
                mBreadcrumb = breadcrumbHeaderView.findViewById(R.id.breadcrumb);
                initBreadcrumb();
                mListListAdapter.addHeaderView(breadcrumbHeaderView);
                mListListAdapter.addFooterView(footerBtn);
                mListListAdapter.setOnItemClickListener((adapter, view, position) -> {
                    WriteBookBox clickBook = (WriteBookBox) mListListAdapter.getData().get(position);
                    onClickBook(clickBook);
                });
                mListListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    WriteBookBox clickBook = (WriteBookBox) mListListAdapter.getData().get(position);
                    List<XPopDataEntity> data = new ArrayList<>();
                    data.add(new XPopDataEntity(getString(R.string.edit), s -> editBook(clickBook)));
                    data.add(new XPopDataEntity(getString(R.string.move), s -> startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class).putExtra("bookId", clickBook.getId()))));
                    data.add(new XPopDataEntity(getContext().getResources().getString(R.string.sort_1), s -> startActWithIntentForResult(new Intent(getContext(), BookSortActivity.class).putExtra("pid", clickBook.getPid()), 17)));
                    data.add(new XPopDataEntity(getString(clickBook.isTop() ? R.string.cancel_tapping : R.string.top), s -> {
                        WriteBookDao.stickyBook(clickBook);
                        refreshData();
                    }));
                    data.add(new XPopDataEntity(getString(R.string.batch_operation), s -> setBatchMode(true)));
                    if (!clickBook.isType()) {
                        data.add(new XPopDataEntity(getString(R.string.export_ebook), s -> WriteExportUtil.exportBook(getZBaseAct(), null, clickBook.getId())));
                    }
                    data.add(new XPopDataEntity(getString(R.string.details), s -> showDetailInfoOfBook(clickBook)));
                    data.add(new XPopDataEntity(getString(clickBook.isType() ? R.string.unclassify : R.string.delete), s -> deleteBook(clickBook)));

                    PopUtil.showPop(getContext(), view, data);
                });
                // The list adapter takes the listener type defined in WriteBookListGridAdapter,
                // and the callbacks match the grid's.
                mListListAdapter.setOnOptListener(new WriteBookListGridAdapter.OnOptListener() {
                    @Override
                    public void onEdit(WriteBookBox data) {
                        editBook(data);
                    }

                    @Override
                    public void onMoveTo(WriteBookBox data) {
                        startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class).putExtra("bookId", data.getId()));
                    }

                    @Override
                    public void onTop(WriteBookBox data) {
                        WriteBookDao.stickyBook(data);
                        refreshData();
                    }

                    @Override
                    public void onBatchMode(WriteBookBox data) {
                        setBatchMode(true);
                    }

                    @Override
                    public void onExportBook(WriteBookBox data) {
                        WriteExportUtil.exportBook(getZBaseAct(), null, data.getId());
                    }

                    @Override
                    public void onSort(WriteBookBox data) {
                        startActWithIntentForResult(new Intent(getContext(), BookSortActivity.class).putExtra("pid", pid), 17);
                    }

                    @Override
                    public void onDelete(WriteBookBox data) {
                        deleteBook(data);
                    }

                    @Override
                    public void onShowDetails(WriteBookBox data) {
                        showDetailInfoOfBook(data);
                    }
                });
                mRvEssay.setAdapter(mListListAdapter);
                mVpCard.setVisibility(View.GONE);
                mRvEssay.setVisibility(View.VISIBLE);
                mGridAdapter = null;
                mCardAdapter = null;
                break;
            }

            case 2: {
                // Card mode uses breadcrumb2 from the fragment's own layout rather than a list
                // header, so it stays visible above the pager.
                mBreadcrumb = findViewById(R.id.breadcrumb2);
                initBreadcrumb();
                mBreadcrumb.setVisibility(View.VISIBLE);

                // A text-count show type of 1 makes the cards display getCharCount; any other
                // value displays getTextCount.
                boolean showCount = WriteSpUtil.getTextCountShowType() == 1;
                // The binder runs for each card. Categories show the category block with the child
                // work count; books show the book block, the shadow, chapter and word counts, the
                // cover and a continue button.
                mCardAdapter = new CardAdapter(mData, R.layout.item_write_card, (view, data, position) -> {
                    SimpleUtil.scaleView(view);
                    WriteBookBox book = (WriteBookBox) data;
                    view.findViewById(R.id.sl_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickBook(book);
                        }
                    });
                    view.findViewById(R.id.view_top).setVisibility(book.isTop() ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.tv_top).setVisibility(book.isTop() ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.cl_type).setVisibility(book.isType() ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.cl_book).setVisibility(!book.isType() ? View.VISIBLE : View.GONE);
                    view.findViewById(R.id.shadow_view).setVisibility(!book.isType() ? View.VISIBLE : View.GONE);

                    ((TextView) view.findViewById(R.id.tv_book_qty)).setText(book.getChildBookCount() + "本");

                    TextView tvChapterQty = view.findViewById(R.id.tv_chapter_qty);
                    TextView tvCharQty = view.findViewById(R.id.tv_char_qty);

                    tvChapterQty.setText("共" + book.getChapterCount() + "章");
                    tvCharQty.setText("共" + (showCount ? book.getCharCount() : book.getTextCount()) + "字");

                    ((TextView) view.findViewById(R.id.tv_name)).setText(book.getName());
                    ((ImageView) view.findViewById(R.id.iv_opt)).setOnClickListener(cv -> {
                        // The card menu is shorter than the list and grid pop-up: edit, move, pin
                        // toggle, details and unclassify or delete, with no sort, batch or export
                        // entries.
                        List<XPopDataEntity> menuList = new ArrayList<>();
                        menuList.add(new XPopDataEntity(getString(R.string.edit), s -> {
                            editBook(book);
                        }));
                        menuList.add(new XPopDataEntity(getString(R.string.move), s -> {
                            startActWithIntent(new Intent(getContext(), ChooseBookTypeActivity.class).putExtra("bookId", book.getId()));
                        }));
                        menuList.add(new XPopDataEntity(getString(book.isTop() ? R.string.cancel_tapping : R.string.top), s -> {
                            WriteBookDao.stickyBook(book);
                            refreshData();
                        }));
                        menuList.add(new XPopDataEntity(getString(R.string.details), s -> showDetailInfoOfBook(book)));
                        menuList.add(new XPopDataEntity(getString(book.isType() ? R.string.unclassify : R.string.delete), s -> deleteBook(book)));

                        PopUtil.showPop(getContext(), cv, menuList);
                    });
                    ((TextView) view.findViewById(R.id.tv_continue)).setOnClickListener(v -> onContinueWrite(book));
                    ((TextView) view.findViewById(R.id.tv_name_type)).setText(book.getName());
                    ImageView ivPic = view.findViewById(R.id.iv_pic);
                    if (ivPic != null) {
                        // handleDefBgPic turns the stored cover into a loadable url, and
                        // loadBookPic returns the default drawable used when the url is empty.
                        String url = FileUtils.handleDefBgPic(book.getPicUrlFull());
                        int defRes = MyPicUtil.loadBookPic(getContext(), url, ivPic, 5);
                        // The preview shows the cover url, or the default drawable resource when
                        // the url is empty, loading either through Glide.
                        ivPic.setOnClickListener(v -> {
                            PhotoPreview
                                    .with(this)
                                    .sources(StrUtil.isEmpty(url) ? defRes : url)
                                    .imageLoader((position1, model, target) -> {
                                        Glide.with(getContext())
                                                .load(model)
                                                .into(target);
                                    })
                                    .build()
                                    .show(ivPic);
                        });
                    }
                });
                mVpCard.setAdapter(mCardAdapter);
                // Turning off clipping and keeping 3 pages offscreen lets neighbouring cards stay
                // drawn beside the current one.
                mVpCard.setClipToPadding(false);
                mVpCard.setClipChildren(false);
                mVpCard.setOffscreenPageLimit(3);
                // ViewPager2's first child is its internal RecyclerView; the overscroll glow is
                // turned off there because the pager itself does not draw it.
                if (mVpCard.getChildCount() > 0) {
                    mVpCard.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                mRvEssay.setVisibility(View.GONE);
                mVpCard.setVisibility(View.VISIBLE);
                mListListAdapter = null;
                mGridAdapter = null;
                break;
            }
        }
    }

    /**
     * Card mode rejects only turning batch mode on; turning it off always proceeds. Each adapter
     * is switched only when its state differs, and the add button and bottom bar are swapped to
     * match.
     */
    public final void setBatchMode(boolean batchMode) {
        if (batchMode && isCardMode()) {
            MyToastUtil.showToastTop("卡片模式不支持批量操作哦～");
            return;
        }
        if (mListListAdapter != null) {
            if (mListListAdapter.isBatchMode() != batchMode) {
                mListListAdapter.setBatchMode(batchMode);
            }
        }

        if (mGridAdapter != null) {
            if (mGridAdapter.isBatchMode() != batchMode) {
                mGridAdapter.setBatchMode(batchMode);
            }
        }

        if (mBtnAdd != null)
            mBtnAdd.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        if (mLlBottomBar != null)
            mLlBottomBar.setVisibility(batchMode ? View.VISIBLE : View.GONE);

    }

    public final void showDetailInfoOfBook(WriteBookBox book) {
        InfoUtil.showDetailInfoOfBook(getContext(), book);
    }

    /**
     * Clears the path and starts again from the root folder "0", which matches pid 0. A folder
     * change parses the folder id back into pid and reloads, so the shown path and the query stay
     * in step.
     */
    public final void initBreadcrumb() {
        if (mBreadcrumb == null) return;
        mBreadcrumb.setTypeface(MyApp.getFont());
        mBreadcrumb.reset();
        mBreadcrumb.addFolderSpan(new Folder("0", getString(R.string.all_works)));
        mBreadcrumb.setFolderChangeListener(new FolderChangeListener() {
            @Override
            public void onChange(Folder folder) {
                pid = NumberUtil.toLong(folder.getId());
                refreshData();
            }
        });
    }

    /**
     * In batch mode a tap only toggles the item's chosen flag, updates the selected-count label
     * and redraws. Otherwise a category is entered and a book opens its details.
     */
    public final void onClickBook(WriteBookBox book) {
        if (mGridAdapter != null && mGridAdapter.isBatchMode()) {
            book.setChosen(!book.isChosen());
            long chosenCount = mGridAdapter.getChosenCount();

            mTvChosenCount.setText("已选中 " + chosenCount + " 条");

            mGridAdapter.notifyDataSetChanged();
            return;
        }
        if (mListListAdapter != null && mListListAdapter.isBatchMode()) {
            book.setChosen(!book.isChosen());
            long chosenCount = mListListAdapter.getChosenCount();

            mTvChosenCount.setText("已选中 " + chosenCount + " 条");

            mListListAdapter.notifyDataSetChanged();
            return;
        }

        long id = book.getId();
        if (book.isType()) {
            // Entering a category pushes a breadcrumb folder whose id is the category id as a
            // string, so choosing that folder later parses back to the same pid.
            pid = id;
            if (mBreadcrumb != null) {
                mBreadcrumb.addFolderSpan(new Folder(String.valueOf(id), book.getName()));
            }
            refreshData();
        } else {
            Intent intent = new Intent(getContext(), BookDetailsActivity.class);
            intent.putExtra("book_id", id);
            startActWithIntent(intent);
        }
    }

    /**
     * Resolves which chapter to reopen. It tries the book's last opened chapter, then the last
     * edited chapter from WriteChapterDao, and falls back to the details page if neither gives an
     * id or the chapter no longer exists. For example, a last-open id of 0 and no edited chapters
     * opens BookDetailsActivity.
     */
    public final void onContinueWrite(WriteBookBox book) {
        long lastOpenChapterId = book.getLastOpenChapterId();
        if (lastOpenChapterId == 0) {
            WriteChapterBox chapter = WriteChapterDao.getLastEditChapterOfBook(book.getId());
            if (chapter != null) {
                lastOpenChapterId = chapter.getId();
            }
        }
        if (lastOpenChapterId == 0) {
            Intent intent = new Intent(getContext(), BookDetailsActivity.class);
            intent.putExtra("book_id", book.getId());
            startActWithIntent(intent);
            return;
        }
        // A stored chapter id can outlive its chapter, so its existence is checked before the
        // editor is opened.
        if (!WriteChapterDao.exist(lastOpenChapterId)) {
            Intent intent = new Intent(getContext(), BookDetailsActivity.class);
            intent.putExtra("book_id", book.getId());
            startActWithIntent(intent);
            return;
        }
        startActWithIntent(new Intent(getContext(), EditChapterActivity.class).putExtra("chapter_id", lastOpenChapterId));
    }

    /**
     * A category is dissolved after a plain confirm: its direct children move to the open category
     * and the category row is deleted. A book is deleted only after the user types the exact
     * confirmation word.
     */
    public final void deleteBook(WriteBookBox book) {
        if (book.isType()) {
            DialogUtils.showMsgDialog(getContext(), getString(R.string.unclassify), "解除分类后，该分类中的作品及分类将移动到当前分类下，确定解除吗？", new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    List<WriteBookBox> innerData = WriteBookDao.getAll(false, book.getId());
                    if (!innerData.isEmpty()) {
                        int index = 0;
                        for (WriteBookBox data : innerData) {
                            data.setPid(pid);
                            data.setUpdateTime(System.currentTimeMillis());
                            // Moved items are numbered after the current rows. For example, with 5
                            // rows in mData, three children get sortIndex 5, 6 and 7.
                            data.setSortIndex(index + (mData == null ? 0 : mData.size()));
                            index++;
                        }
                        WriteBookDao.putAll(innerData);
                    }
                    WriteBookDao.deleteBook(book.getId());
                    refreshData();
                    FragmentActivity activity = getActivity();
                    if (activity != null) ((MainActivity) activity).judgeNeedSync();
                }
            });
            return;
        }

        DialogUtils.showOneLineEditDialog(getContext(), getString(R.string.delete_work),
                "⚠️注意：作品《" + book.getName() + "》删除后无法恢复，为防止误触，请输入“是”确认删除",
                "请输入“是”", null, null, true, "请输入“是”确认删除", new OnEditDialogClickListener() {
                    @Override
                    public void onLeftClick(String content) {

                    }

                    @Override
                    public void onRightClick(String name) {
                        // Any input other than the exact confirmation string, including an empty
                        // one, only shows a hint toast and nothing is deleted.
                        if ("是".equals(name)) {
                            WriteBookDao.deleteBook(book.getId());
                            MyToastUtil.showToastTop("删除成功！");
                            refreshData();
                            FragmentActivity activity = getActivity();
                            if (activity != null) ((MainActivity) activity).judgeNeedSync();
                        } else {
                            MyToastUtil.showToastTop("请输入“是”确认删除");
                        }
                    }
                });
    }

    /**
     * A category is renamed in place, with its author cleared, and saved at once; a book is edited
     * in EditWriteBookActivity.
     */
    public final void editBook(WriteBookBox book) {
        if (book.isType()) {
            DialogUtils.showOneLineEditDialog(getContext(), getString(R.string.classification_of_editing_works), getString(R.string.please_enter), book.getName(), true, new OnEditDialogClickListener() {
                @Override
                public void onLeftClick(String content) {

                }

                @Override
                public void onRightClick(String name) {
                    book.setName(name);
                    book.setAuthor("");
                    WriteBookDao.put(book);
                    refreshData();
                    FragmentActivity activity = getActivity();
                    if (activity != null) ((MainActivity) activity).judgeNeedSync();
                }
            });
            return;
        }

        startActWithIntent(new Intent(getContext(), EditWriteBookActivity.class).putExtra("book_id", book.getId()));
    }

    /**
     * Only RESULT_OK results are handled. 17 comes from adding a work and from sorting, 20 from
     * the category chooser in batchModeTo, and 19 from the import file picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 17: {
                    refreshData();
                    break;
                }

                case 20: {
                    if (data == null) {
                        return;
                    }
                    long typeId = data.getLongExtra("typeId", 0);
                    // A missing or zero typeId leaves the selection where it was. Items already in
                    // the target keep their updateTime, but the whole saved selection is still
                    // written back.
                    if (typeId == 0) {
                        return;
                    }
                    if (mChosenData != null) {
                        for (Object datum : mChosenData) {
                            WriteBookBox book = (WriteBookBox) datum;
                            if (book.getPid() != typeId) {
                                book.setPid(typeId);
                                book.setUpdateTime(System.currentTimeMillis());
                            }
                        }
                        WriteBookDao.putAll(mChosenData);
                        refreshData();
                    }

                    break;
                }

                case 19:
                    if (data != null) {
                        FilePickerHelper.PickResult pr = FilePickerHelper.handleResult(getZBaseAct(), resultCode, data);
                        if (pr.isPicked()) {
                            Uri path = pr.uri;
                            if (path != null) {
                                // The import goes into the open category pid; the list reloads and
                                // a toast is shown only in onOk, while onFail shows the message it
                                // is given.
                                ImportUtil.importBook(getZBaseAct(), pid, path, pr.fileName, new ImportUtil.ImportBookListener() {
                                    @Override
                                    public void onOk(long writeBookId) {
                                        if (writeBookId != 0) {
                                            WriteJuanDao.getAll(writeBookId, WriteSpUtil.getBookOrderDesc());
                                        }
                                        MyToastUtil.showToastBottom(getString(R.string.import_successful));
                                        refreshData();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        MyToastUtil.showToastBottom(msg);
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Inside a category, back steps the breadcrumb up one level and consumes the press; at the top
     * level, or with no breadcrumb, false leaves back handling to the host.
     */
    @Override
    public boolean onBackPressed() {
        if (pid != 0 && mBreadcrumb != null) {
            mBreadcrumb.back();
            return true;
        }
        return false;
    }

    /**
     * Registration is paired with onStop, so events posted while the fragment is stopped are not
     * delivered; onVisible reloads the list to make up for them.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * The column count and the card-to-grid fallback depend on orientation, so the layout is
     * rebuilt. That also resets the breadcrumb to its root.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        changeLayoutDir(SpUtil.getInt("sp_write_show_mode", 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreOkEvent(RestoreOkEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveDocOkEvent(MoveDocOkEvent event) {
        refreshData();
    }

    /**
     * Also posted by chooseDefPic and setDefPic in this class, so the cards redraw with the new
     * default cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefBgPicChangeEvent(DefBgPicChangeEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStartEvent(SyncStartEvent event) {
        if (mSyncAnimate != null) {
            mSyncAnimate.start();
        }
    }

    /**
     * end() stops the infinite rotation at its final value, and the badge is then recomputed
     * because the pending state may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        if (mSyncAnimate != null) {
            mSyncAnimate.end();
        }

        updateMarkView();
    }

    /**
     * Fetches the dictionary entries of type "writerQQGroup" and joins through their note field. A
     * reply code of 1 with entries is handled: one entry joins directly and several open a list to
     * pick from. Entries with an empty note are skipped, and the loading indicator is stopped on
     * success and on error.
     */
    final void getQQGroup() {
        getZBaseAct().startLoading(getString(R.string.loading));
        Api.getApi()
                .getDicByType("writerQQGroup", ThemeUtil.isNightMode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(entity -> {
                    getZBaseAct().stopLoading();
                    if (entity != null) {
                        if (entity.getCode() == 1) {
                            List<DicListEntity.DataEntity> data = entity.getData();
                            if (!CollectionUtil.isEmpty(data)) {
                                if (data.size() == 1) {
                                    DicListEntity.DataEntity dataEntity = data.get(0);
                                    if (!StrUtil.isEmpty(dataEntity.getDicNote())) {
                                        joinQQGroup(dataEntity.getDicNote());
                                    }
                                } else {
                                    DialogUtils.showListDialog(getContext(), data, new ListDialogClickListener<DicListEntity.DataEntity>() {
                                        @Override
                                        public void onClick(int position, DicListEntity.DataEntity content) {
                                            if (!StrUtil.isEmpty(content.getDicNote())) {
                                                joinQQGroup(content.getDicNote());
                                            }
                                        }
                                    });
                                }
                            }

                        }
                    }
                }, t -> {
                    getZBaseAct().stopLoading();
                });
    }

    /**
     * Builds a view intent from a fixed URI with the key appended. startActivity throws when no
     * installed app handles it, which is caught, shown as a toast and returned as false.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            MyToastUtil.showToastTop(getString(R.string.qq_is_not_installed_on_your_mobile_phone));
            return false;
        }
    }

    /**
     * Shows a bottom dialog of four preset covers plus a local-pick entry. A stored custom picture
     * sets the placeholder to -1, so no preset is marked; otherwise the stored index is marked,
     * for example 2 marks the third preset.
     */
    public final void chooseDefPic() {
        String defBgPic = WriteSpUtil.getDefBgPic();
        int defBgPicPlaceHolder = WriteSpUtil.getDefBgPicPlaceHolder();
        if (!StrUtil.isEmpty(defBgPic)) {
            defBgPicPlaceHolder = -1;
        }

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_def_pic, null, false);
        RecyclerView rvGridPic = dialogView.findViewById(R.id.rv_grid_pic);
        rvGridPic.setLayoutManager(new GridLayoutManager(getContext(), (isLandscape() ? 6 : (isPad() ? 4 : 3))));

        List<ChooseDefPicEntity> datas = new ArrayList<>();

        datas.add(new ChooseDefPicEntity(defBgPicPlaceHolder == 0, R.drawable.def_pic_1));
        datas.add(new ChooseDefPicEntity(defBgPicPlaceHolder == 1, R.drawable.def_pic_2));
        datas.add(new ChooseDefPicEntity(defBgPicPlaceHolder == 2, R.drawable.def_pic_3));
        datas.add(new ChooseDefPicEntity(defBgPicPlaceHolder == 3, R.drawable.def_pic_4));
        datas.add(new ChooseDefPicEntity(false, R.drawable.ic_choose_local));

        RvBaseAdapter<ChooseDefPicEntity> adapter = new ChooseDefPicRvAdapter(getContext(), datas);
        adapter.setOnItemClickListener(new RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mDefPicDialog != null) {
                    mDefPicDialog.dismiss();
                    mDefPicDialog = null;
                }
                // Positions 0 to 3 choose a preset: the custom picture is cleared and the index
                // stored, then the change is broadcast. Position 4 opens the image picker.
                if (position < 4) {
                    WriteSpUtil.setDefBgPic(null);
                    WriteSpUtil.setDefBgPicPlaceHolder(position);

                    EventBusUtil.post(new DefBgPicChangeEvent());
                } else {
                    setDefPic();
                }
            }
        });
        rvGridPic.setAdapter(adapter);
        mDefPicDialog = DialogUtils.showCustomBottomDialog(getContext(), dialogView, true);
    }

    /**
     * Picks an image cropped at 3:4 into the cover path. Only the file name is stored, and the
     * change is broadcast; a cancel leaves the setting unchanged.
     */
    public final void setDefPic() {
        ImagePickerUtil.getInstance().enableCrop(3, 4).setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {
            @Override
            public void onImagePicked(final File file) {
                if (file != null) {
                    WriteSpUtil.setDefBgPic(file.getName());
                    EventBusUtil.post(new DefBgPicChangeEvent());
                }
            }

            @Override
            public void onError(String errMsg) {
                MyToastUtil.showToastTop(errMsg);
            }

            @Override
            public void onCancel() {
            }
        }).start(getZBaseAct(), StorageHelper.getCoverPath());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_write;
    }
}
