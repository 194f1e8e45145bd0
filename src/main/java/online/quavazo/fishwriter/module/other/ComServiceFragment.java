/*
 * Builds a services screen: a grid of feature entries from three parallel string arrays, plus, in
 * portrait only, a header banner filled from the server's "fishBanner" dictionary. initData and
 * onOrientationChanged both call initMenus, which rebuilds the adapter, maps each entry code to a
 * screen, adds the banner header and then calls refreshData to load banner items. Banner clicks
 * dispatch on each item's dicNote4 type. A sync button starts a one-key sync, and the spinning
 * icon and sync mark follow SyncStartEvent and SyncEndEvent, which arrive only between onStart and
 * onStop.
 */
package online.quavazo.fishwriter.module.other;

import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.AppStoreRemarkUtils;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.SyncStartEvent;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.module.other.battle.TypingBattleActivity;
import online.quavazo.fishwriter.module.other.fish.FishActivity;
import online.quavazo.fishwriter.module.other.model.OtherServiceEntity;
import online.quavazo.fishwriter.module.other.relation.RelationListActivity;
import online.quavazo.fishwriter.module.other.task.DailyTaskActivity;
import online.quavazo.fishwriter.module.other.trash.fgm.TrashActivity;
import online.quavazo.fishwriter.module.write.act.AutoReplaceManageActivity;
import online.quavazo.fishwriter.module.write.act.FastWordManageActivity;
import online.quavazo.fishwriter.module.write.act.MindMapListActivity;
import online.quavazo.fishwriter.module.write.act.NotesActivity;
import online.quavazo.fishwriter.module.write.act.RandomNameActivity;
import online.quavazo.fishwriter.module.write.act.TimelineListActivity;
import online.quavazo.fishwriter.module.write.act.WebHelperActivity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.MainActivity;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.MarketUtils;
import online.quavazo.fishwriter.util.SyncUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComServiceFragment extends ZBaseFragment {

    public RecyclerView mRvFunctions;

    public ComServiceAdapter mAdapter;

    /**
     * Banner inside the header view; stays null when initMenus ran in landscape, so every use is
     * null-checked.
     */
    public Banner mBanner;

    /**
     * Banner item types matched against getDicNote4() in the banner click handler; items of any
     * other type do nothing when tapped.
     */
    private static final String H5_TYPE = "web";
    private static final String VP_TYPE = "vp";
    private static final String CP_TYPE = "cp";
    private static final String CP_TAOBAO_TYPE = "cp_tb";
    private static final String APP_STORE_TYPE = "app_store";

    public RelativeLayout mRlTitle;
    public CustomFontTextView mTv;

    public LinearLayout mBtnSync;
    public AppCompatImageView mIvSync;

    /**
     * Created in initView; it spins the icon through a full turn every 1000 ms forever, so only
     * end() in onSyncEndEvent stops it.
     */
    public ObjectAnimator mSyncAnimate = null;

    /**
     * Root of the banner header, shown once banner items load and hidden on an error code, an
     * empty list, VP mode or a pad.
     */
    public View mClRoot;

    /**
     * Sync mark whose visibility updateMarkView sets from SyncUtil.isNeedSync.
     */
    public View mMvSyncBackup;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_other;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mTv = findViewById(R.id.tv);
        mRvFunctions = findViewById(R.id.rv_functions);
        mBtnSync = findViewById(R.id.btn_sync);
        mIvSync = findViewById(R.id.iv_sync);
        mMvSyncBackup = findViewById(R.id.mv_sync_backup);
        mSyncAnimate = ObjectAnimator.ofFloat(mIvSync, "rotation", 0f, 360f);
        mSyncAnimate.setDuration(1000);
        mSyncAnimate.setInterpolator(new LinearInterpolator());
        mSyncAnimate.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    @Override
    public void initData() {
        initMenus();
    }

    /**
     * dicNote is an optional confirmation message and dicNote2 a package name. If the package is
     * not installed, its store page opens in the default store; otherwise the app itself opens. A
     * non-empty message first shows a two-button dialog, and only the right button proceeds.
     */
    public final void openOrAppStore(DicListEntity.DataEntity entity) {
        String info = entity.getDicNote();
        String pkg = entity.getDicNote2();
        if (!MarketUtils.isAppInstalled(getContext(), pkg)) {
            if (StrUtil.isEmpty(info)) {
                AppStoreRemarkUtils.launchAppDetail(pkg, DataUtil.getDefStorePackageName(), null);
            } else {
                DialogUtils.showMsgDialog(getContext(), "操作确认", info, new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        AppStoreRemarkUtils.launchAppDetail(pkg, DataUtil.getDefStorePackageName(), null);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
            }
        } else {
            if (StrUtil.isEmpty(info)) {
                try {
                    // A NameNotFoundException is only printed, so the tap then has no visible
                    // effect.
                    PackageUtil.openApp(getContext(), pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showMsgDialog(getContext(), "操作确认", info, new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        try {
                            PackageUtil.openApp(getContext(), pkg);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
            }
        }
    }

    /**
     * Copies dicNote2 to the clipboard under the app name as label, then opens a fixed package; a
     * non-empty dicNote is shown first as a confirmation dialog. The copy happens before the open,
     * so it stays even if opening throws.
     */
    public final void copyInfoAndOpenTb(DicListEntity.DataEntity entity) {
        String info = entity.getDicNote2();
        if (StrUtil.isEmpty(entity.getDicNote())) {
            try {
                CopyUtil.copyPlainText(getString(R.string.app_name), info);
                PackageUtil.openApp(getContext(), "com.taobao.taobao");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            DialogUtils.showMsgDialog(getContext(), "操作确认", entity.getDicNote(), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    try {
                        CopyUtil.copyPlainText(getString(R.string.app_name), info);
                        PackageUtil.openApp(getContext(), "com.taobao.taobao");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    /**
     * Copies dicNote2 and uses dicNote as the toast text, with no confirmation step.
     */
    public final void copyInfo(DicListEntity.DataEntity entity) {
        String info = entity.getDicNote2();
        CopyUtil.copyPlainText(getString(R.string.app_name), info);
        MyToastUtil.showToastBottom(entity.getDicNote());
    }

    /**
     * Titles, codes and descriptions are read by the same index, so the code and description
     * arrays must have at least as many entries as the title array. The entry with that literal
     * title is kept only when WriteSpUtil.showTyping() is true; for example, 13 titles with the
     * flag off give 12 entries.
     */
    public final List createMenu() {
        List<OtherServiceEntity> list = new ArrayList<>();
        String[] menuTitle = getResources().getStringArray(R.array.other_menu_title);
        String[] menuCode = getResources().getStringArray(R.array.other_menu_codes);
        String[] descArr = getResources().getStringArray(R.array.other_menu_desc);

        boolean showTyping = WriteSpUtil.showTyping();
        for (int i = 0; i < menuTitle.length; i++) {
            String title = menuTitle[i];
            String desc = descArr[i];
            String codeStr = menuCode[i];
            int code = NumberUtil.toInteger(codeStr);

            if ("拼字房间".equals(title)) {
                if (showTyping) {
                    list.add(new OtherServiceEntity(title, desc, code));
                }
            } else {
                list.add(new OtherServiceEntity(title, desc, code));
            }
        }

        return list;
    }

    @Override
    public void initEvent() {
        // Tap and long press both run the sync only through the documents-permission callback; the
        // long press passes true as the second argument instead of false.
        mBtnSync.setOnClickListener(v -> getZBaseAct().requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, false)));

        mBtnSync.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getZBaseAct().requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, true));
                // Returning true consumes the long press so the tap listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public void refreshData(String... args) {
        super.refreshData(args);
        // The banner is not requested in VP mode or on a pad, so the header keeps its current
        // state there.
        if (mIsVp || isPad()) {
            return;
        }
        Api.getApi()
                .getDicByType("fishBanner", isDarkMode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(entity -> {
                    if (entity.getCode() == 1) {
                        List<DicListEntity.DataEntity> list = entity.getData();
                        if (!CollectionUtil.isEmpty(list)) {
                            // Taobao banners are only kept when Taobao is installed
                            boolean res = false;
                            if (MarketUtils.isAppInstalled(getContext(), "com.taobao.taobao")) {
                                for (DicListEntity.DataEntity entity1 : list) {
                                    if (CP_TAOBAO_TYPE.equals(entity1.getDicNote4())) {
                                        res = true;
                                        break;
                                    }
                                }
                            }

                            // Example: items [web, cp_tb] with the package absent give res false
                            // and newList [web].
                            List<DicListEntity.DataEntity> newList = new ArrayList<>();
                            for (DicListEntity.DataEntity entity1 : list) {
                                if (CP_TAOBAO_TYPE.equals(entity1.getDicNote4())) {
                                    if (res) {
                                        newList.add(entity1);
                                    }
                                } else {
                                    newList.add(entity1);
                                }
                            }

                            // mBanner is null when the menu was built in landscape, so loaded
                            // items are dropped there. If filtering leaves nothing, the header's
                            // visibility is left as it was.
                            if (!newList.isEmpty() && !mIsVp && mBanner != null) {
                                mBanner.setDatas(newList);
                                if (mClRoot != null) {
                                    mClRoot.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (mClRoot != null) {
                                mClRoot.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (mClRoot != null) {
                            mClRoot.setVisibility(View.GONE);
                        }
                    }
                }, e -> {
                });
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Rebuilds the whole menu so the grid's column count and the portrait-only banner header
        // match the new orientation.
        initMenus();
    }

    /**
     * Creates a new adapter on each call, so a header added earlier is not carried over and
     * appears again only when the configuration is portrait.
     */
    public final void initMenus() {

        mAdapter = new ComServiceAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Negative positions are ignored. The position is used directly as an index into
            // getData(), with no offset for the header view.
            if (position < 0) {
                return;
            }
            OtherServiceEntity data = mAdapter.getData().get(position);
            int code = data.code;
            switch (code) {
                case 0:
                    startAct(TrashActivity.class);
                    break;
                case 1:
                    // Codes 1, 2, 4 and 8 need a signed-in account; without one a toast shows and
                    // the login screen opens instead.
                    if (!AccountUtil.isLogin()) {
                        MyToastUtil.showToastBottom("请先登录～");
                        startAct(LoginActivity.class);
                        return;
                    }
                    startAct(FishActivity.class);
                    break;
                case 2:
                    if (!AccountUtil.isLogin()) {
                        MyToastUtil.showToastBottom("请先登录～");
                        startAct(LoginActivity.class);
                        return;
                    }
                    startAct(DailyTaskActivity.class);
                    break;
                case 3:
                    startAct(NotesActivity.class);
                    break;
                case 4: // web助手
                    if (!AccountUtil.isLogin()) {
                        MyToastUtil.showToastBottom("请先登录～");
                        startAct(LoginActivity.class);
                        return;
                    }
                    startAct(WebHelperActivity.class);
                    break;
                case 5: // 随机姓名
                    // Code 5 opens its screen only when judgeVp() returns true.
                    if (judgeVp()) {
                        startAct(RandomNameActivity.class);
                    }
                    break;
                case 6: // 快捷短语
                    startAct(FastWordManageActivity.class);
                    break;
                case 7: // 智能代词
                    startAct(AutoReplaceManageActivity.class);
                    break;
                case 8: // 拼字房间
                    if (!AccountUtil.isLogin()) {
                        MyToastUtil.showToastBottom("请先登录～");
                        startAct(LoginActivity.class);
                        return;
                    }
                    startAct(TypingBattleActivity.class);
                    break;
                case 9: // 关系图
                    startAct(RelationListActivity.class);
                    break;
                case 10: // 思维导图
                    startAct(MindMapListActivity.class);
                    break;
                case 11: // 大事年表
                    startAct(TimelineListActivity.class);
                    break;
                case 12: // 课堂
                    getLessonUrl();
                    break;
            }
        });
        // Three columns when isLandscape() is true, two otherwise. The header check below reads
        // the configuration orientation instead.
        mRvFunctions.setLayoutManager(new GridLayoutManager(getContext(), isLandscape() ? 3 : 2));
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.header_banner_view, mRvFunctions, false);
            SimpleUtil.scaleView(view);
            mClRoot = view.findViewById(R.id.cl_root);
            mBanner = view.findViewById(R.id.banner);
            // The banner starts with a null list; refreshData supplies items later. It advances
            // every 6000 ms and follows this fragment's lifecycle.
            mBanner
                    .addBannerLifecycleObserver(this)
                    .setAdapter(new OtherBannerAdapter(getContext(), null))
                    .setLoopTime(6000)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Items come from refreshData as DicListEntity.DataEntity, so the cast
                            // holds for data set there.
                            DicListEntity.DataEntity entity = (DicListEntity.DataEntity) data;
                            if (entity != null) {
                                String type = entity.getDicNote4();
                                if (H5_TYPE.equals(type)) {
                                    openWebUrl(entity.getDicNote2());
                                } else if (VP_TYPE.equals(type)) {
                                    startAct(VpActivity.class);
                                } else if (CP_TYPE.equals(type)) {
                                    copyInfo(entity);
                                } else if (CP_TAOBAO_TYPE.equals(type)) {
                                    copyInfoAndOpenTb(entity);
                                } else if (APP_STORE_TYPE.equals(type)) {
                                    openOrAppStore(entity);
                                }
                            }
                        }
                    })
                    .setIndicator(new CircleIndicator(getContext()));
            mAdapter.addHeaderView(view);
        }
        List<OtherServiceEntity> list = createMenu();
        mAdapter.setList(list);
        mRvFunctions.setAdapter(mAdapter);

        // Loads banner items for the header that was just built, subject to refreshData's VP and
        // pad checks.
        refreshData();
    }

    /**
     * Shows a loading state, then opens the first "fishWriterLessonOfPhone" entry, using dicName
     * as title and dicNote as URL. An empty list or a failed request opens a fixed manual page. A
     * response whose code is not 1 only stops loading.
     */
    private void getLessonUrl() {
        getZBaseAct().startLoading();
        Api.getApi()
                .getDicByType("fishWriterLessonOfPhone", isDarkMode())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(entity -> {
                    getZBaseAct().stopLoading();
                    if (entity.getCode() == 1) {
                        List<DicListEntity.DataEntity> list = entity.getData();
                        if (!CollectionUtil.isEmpty(list)) {
                            DicListEntity.DataEntity e = list.get(0);
                            String title = e.getDicName();
                            String url = e.getDicNote();
                            openWeb(title, url, null, true, true);
                        } else {
                            openWeb("锦鲤写作使用说明书", "https://manual.example/book/index.html", null, true, true);
                        }
                    }
                }, e -> {
                    getZBaseAct().stopLoading();
                    openWeb("锦鲤写作使用说明书", "https://manual.example/book/index.html", null, true, true);
                });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The header may already be visible from earlier loads, so it is hidden here for VP mode
        // or a pad.
        if (mIsVp || isPad()) {
            if (mClRoot != null) {
                mClRoot.setVisibility(View.GONE);
            }
        }
        // Restarts the spinner for a sync that began while this fragment was not registered and so
        // missed SyncStartEvent.
        if (MyApp.sIgSyncing && mSyncAnimate != null) {
            if (!mSyncAnimate.isRunning()) {
                mSyncAnimate.start();
            }
        }

        // Refreshes menu entries, for example after the typing flag changed, but only once
        // initMenus has attached the adapter and layout manager.
        if (mAdapter != null && mRvFunctions.getAdapter() != null && mRvFunctions.getLayoutManager() != null) {
            mAdapter.setList(createMenu());
        }

        // In hand-only sync mode with a backup account, posting SyncEndEvent when no sync is
        // running stops the spinner in any registered subscriber, including this fragment once
        // registered. The sync mark is then refreshed. Otherwise the mark is hidden and the host
        // activity decides whether to sync.
        if (SpUtil.getBoolean("only_hand_sync", false) && AccountUtil.isBackupAccountConfigured()) {
            if (!MyApp.sIgSyncing) {
                EventBusUtil.post(new SyncEndEvent(false));
            }
            updateMarkView();
        } else {
            if (mMvSyncBackup != null) {
                mMvSyncBackup.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                ((MainActivity) getActivity()).judgeNeedSync();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so both sync subscribers below run only in that window,
        // on the main thread.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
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
            mSyncAnimate.end();
        }
        // Rechecks after every sync end, so the mark disappears once nothing is left to upload or
        // restore.
        updateMarkView();
    }

    private void updateMarkView() {
        SyncUtil.isNeedSync(new SyncUtil.NeedSyncListener() {
            @Override
            public void onResult(boolean needUpload, boolean needRestore) {
                if (mMvSyncBackup != null) {
                    // The mark is visible when either an upload or a restore is needed, and hidden
                    // only when neither is.
                    mMvSyncBackup.setVisibility((needUpload || needRestore) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
