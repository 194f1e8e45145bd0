/*
 * Hosts the app's bottom tab bar and swaps the tab fragments, and runs the startup work: it
 * reopens the last edited chapter, checks for an app update and may start a socket connection.
 * initView registers the input-message receiver, initData builds the tabs from the stored tab-id
 * list, and initEvent wires tab clicks, runs the native check and copies assets. EventBus handlers
 * on the main thread react to sync end, manual upgrade requests and label-visibility changes.
 * Shared MyApp flags (mFirstSync, sEditingChapterId, sIgSyncing) coordinate chapter auto-opening
 * and back handling with sync work elsewhere.
 */
package online.quavazo.fishwriter.ui.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import me.zhouzhuo810.magpiex.ui.dialog.TwoBtnTextDialog;
import me.zhouzhuo810.magpiex.ui.widget.TabBar;
import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.NavTextVisibleEvent;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.data.event.SyncEndEvent;
import online.quavazo.fishwriter.data.event.UpgradeEvent;
import online.quavazo.fishwriter.data.model.CheckUpdateEntity;
import online.quavazo.fishwriter.module.count.fgm.CountFragment;
import online.quavazo.fishwriter.module.other.ComServiceFragment;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.recent.fgm.RecentEditFragment;
import online.quavazo.fishwriter.module.setting.FunctionSettingFragment;
import online.quavazo.fishwriter.module.write.act.BackupActivity;
import online.quavazo.fishwriter.module.write.act.BookDetailsActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.fgm.WriteFragment;
import online.quavazo.fishwriter.module.write.focus.FocusManager;
import online.quavazo.fishwriter.module.write.utils.WriteAssetUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.receiver.InputMessageReceiver;
import online.quavazo.fishwriter.service.AutoBackupService;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.DicUtil;
import online.quavazo.fishwriter.util.MarketUtils;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.SyncUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ZBaseActivity {

    /**
     * Five-slot tab bar; its labels are reached through getTv0 to getTv4, and updateNavTextVisible
     * and initData touch all five.
     */
    public TabBar mTabBar;

    /**
     * Each fragment field is reassigned by changeToPositionBetter whenever its tab is chosen, so
     * it stays null until that tab has been shown once.
     */
    public CountFragment mCountFragment;
    public RecentEditFragment mRecentEditFragment;
    public WriteFragment mWriteFragment;
    public ComServiceFragment mOtherFragment;
    public FunctionSettingFragment mSettingFragment;
    /**
     * Registered in initView and unregistered in onDestroy, both only on API 26 and above.
     */
    public InputMessageReceiver receiver = new InputMessageReceiver();
    /**
     * Holds the cloud-disk expiry dialog while it is open; showAliDiskDialog checks it to avoid
     * stacking dialogs, and the dismiss callback clears it.
     */
    public Dialog mAliDiskDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTabBar = findViewById(R.id.tab_bar);

        // The three-argument registerReceiver with a flags value needs API 26, so older devices
        // skip registration and onDestroy uses the same guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter("me.zhouzhuo810.tvhelper.broadcast.INPUT_MESSAGE");
            try {
                registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void initData() {
        // Comma-separated tab ids in display order; the default keeps all five tabs, ids 0 to 4.
        String keepTabs = SpUtil.getString("sp_opened_tab_ids", "0,1,2,3,4");

        // The normal icon list is passed to both setters, so a pressed tab shows the same icon as
        // an unpressed one.
        mTabBar.setNormalIconRes(DataUtil.getOpenedTabNormalIconResWithIds(keepTabs))
                .setPressIconRes(DataUtil.getOpenedTabNormalIconResWithIds(keepTabs))
                .setTabNames(DataUtil.getOpenedTabNamesWithIds(keepTabs))
                .update();
        mTabBar.getTv0().setTypeface(MyApp.getFont());
        mTabBar.getTv1().setTypeface(MyApp.getFont());
        mTabBar.getTv2().setTypeface(MyApp.getFont());
        mTabBar.getTv3().setTypeface(MyApp.getFont());
        mTabBar.getTv4().setTypeface(MyApp.getFont());
        // Applies the stored hide-label choice before the version check starts.
        updateNavTextVisible();
        checkVp();

        // Reopens the last chapter here only when no backup account is set up; with an account,
        // onSyncEndEvent does it once the first sync has ended, so local data is not opened before
        // it is synced.
        if (WriteSpUtil.isAutoOpenLastChapter()) {
            if (!AccountUtil.isBackupAccountConfigured()) {
                // 未配置备份或同步账号，默认打开上一次编辑的章节
                WriteChapterBox mostRecentEditedChapter = WriteChapterDao.getLastEditChapter();
                if (mostRecentEditedChapter != null) {
                    // Clearing mFirstSync stops onSyncEndEvent from opening the chapter a second
                    // time.
                    MyApp.mFirstSync = false;
                    Intent intent = new Intent(this, BookDetailsActivity.class);
                    intent.putExtra("book_id", mostRecentEditedChapter.getBookId());
                    intent.putExtra("chapter_id", mostRecentEditedChapter.getId());
                    intent.putExtra("search_word", "");
                    startActWithIntent(intent);
                }
            }
        }

        // The socket is opened only when the stored flag "auto_connect_pin_zi" is true; onDestroy
        // disposes it.
        if (SpUtil.getBoolean("auto_connect_pin_zi")) {
            SocketManager.getInstance().initSocket();
        }
    }

    public final void checkVp() {
        // The two-argument overload reports its results to the lambda, which ignores all of them
        // and only starts a silent update check once that check is done.
        checkVp(false, (hasSyncVp, hasAliYunVp, vpRemainDays, hasTooOldVp, hasNewDeviceSyncVp, notice) -> checkUpdate(false));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEndEvent(SyncEndEvent event) {
        // All three conditions must hold: the setting is on, no chapter is being edited (id 0),
        // and this is the first sync of the run. Clearing the flag first means later SyncEndEvents
        // do nothing.
        if (WriteSpUtil.isAutoOpenLastChapter() && MyApp.sEditingChapterId == 0 && MyApp.mFirstSync) {
            MyApp.mFirstSync = false;
            WriteChapterBox mostRecentEditedChapter = WriteChapterDao.getLastEditChapter();
            if (mostRecentEditedChapter != null) {
                Intent intent = new Intent(this, BookDetailsActivity.class);
                intent.putExtra("book_id", mostRecentEditedChapter.getBookId());
                intent.putExtra("chapter_id", mostRecentEditedChapter.getId());
                intent.putExtra("search_word", "");
                startActWithIntent(intent);
            }
        }
    }

    /**
     * 判断是否需要自动检测同步
     */
    public void judgeNeedSync() {
        // With storage permission, sync runs directly, or a local auto backup runs when no account
        // is set up. Without permission, the user is asked for document access only when the
        // remote check reports data or a needed restore.
        if (StorageHelper.hasValidPermission()) {
            // 有存储权限
            if (AccountUtil.isBackupAccountConfigured()) {
                // 备份账号已配置
                if (AccountUtil.isAliDiskOverDate()) {
                    showAliDiskDialog();
                    return;
                }
                SyncUtil.oneKeySync(false, false);
            } else {
                AutoBackupService.backup();
            }
        } else {
            if (AccountUtil.isBackupAccountConfigured()) {
                // 没有存储权限，但是有备份账号配置时，检测是否需要备份和恢复
                if (AccountUtil.isAliDiskOverDate()) {
                    showAliDiskDialog();
                    return;
                }
                SyncUtil.isNeedSync(new SyncUtil.NeedSyncListener() {
                    @Override
                    public void onResult(boolean hasData, boolean needRestore) {
                        if (hasData || needRestore) {
                            // The sync runs only after the permission request calls back; the
                            // first argument is true on this path and false on the path that
                            // already has permission.
                            requestDocumentsPermission(() -> SyncUtil.oneKeySync(true, false));
                        }
                    }
                });
            }
        }
    }

    public final void showAliDiskDialog() {
        // A new dialog is built when none is tracked or the tracked one has been dismissed.
        if (mAliDiskDialog == null || !mAliDiskDialog.isShowing()) {
            mAliDiskDialog = DialogUtils.showMsgDialog(this, "云盘登录过期提醒", "距离上次阿里云盘授权登录已超过90天，登录已过期，为了不影响您的数据同步，建议您点击【确认】重新授权登录。", false, new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    // The confirm button opens BackupActivity, where authorization can be renewed;
                    // the cancel button does nothing.
                    startAct(BackupActivity.class);
                }

                @Override
                public void onLeftClick() {

                }
            }, d -> {
                mAliDiskDialog = null;
            });

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initEvent() {
        mTabBar.setOnTabBarClickListener(new TabBar.OnTabBarClick() {
            @Override
            public void onTabClick(ImageView iconView, TextView nameView, int position, boolean isRePress) {
                String names = SpUtil.getString("sp_opened_tab_ids", "0,1,2,3,4");
                // A tab position is an index into the stored id list, not the id itself. For
                // example, with "0,3,4" a click at position 1 gives strings[1] = "3", so
                // CountFragment is shown.
                String[] strings = names.split(",");
                int type = NumberUtil.toInteger(strings[position]);
                changeToPositionBetter(type);
            }
        });
        // Selects the first tab; the click listener is attached before this call.
        mTabBar.setSelection(0);

        // A false result from the native check ends the process at once, so the asset copy below
        // never runs.
        if (!checkSign(this)) {
            System.exit(0);
            return;
        }
        copyAssetIfNeeded();
    }

    public final void copyAssetIfNeeded() {
        // The background-picture copy runs on a worker thread so the main thread is not blocked
        // while files are written.
        AsyncExecutor.getInstance().execute(WriteAssetUtil::copyBgPicToFile);
    }


    /**
     * Maps a tab id, not a tab position, to its fragment in R.id.fgm_container; ids outside 0 to 4
     * fall through and change nothing.
     */
    public final void changeToPositionBetter(int type) {
        switch (type) {
            case 0:
                mWriteFragment = addOrShowFragment(R.id.fgm_container, WriteFragment.class, null);
                break;
            case 1:
                mRecentEditFragment = addOrShowFragment(R.id.fgm_container, RecentEditFragment.class, null);
                break;
            case 2:
                mOtherFragment = addOrShowFragment(R.id.fgm_container, ComServiceFragment.class, null);
                break;
            case 3:
                mCountFragment = addOrShowFragment(R.id.fgm_container, CountFragment.class, null);
                break;
            case 4:
                mSettingFragment = addOrShowFragment(R.id.fgm_container, FunctionSettingFragment.class, null);
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeEvent(UpgradeEvent event) {
        // Sent for a user-requested check, so the throttle is skipped and failures are toasted.
        checkUpdate(true);
    }

    /**
     * isByHand is true for a user request. It skips the 12-hour throttle, shows the dialog even
     * when the server does not ask for an automatic popup, and shows toasts for errors and
     * non-success replies.
     */
    public final void checkUpdate(boolean isByHand) {
        long versionCode = PackageUtil.getVersionCode();
        ObservableSubscribeProxy<CheckUpdateEntity> proxy = (ObservableSubscribeProxy<CheckUpdateEntity>) Api.getApi()
                .checkUpdate("FishWriter", isByHand, versionCode, Build.BRAND)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)));

        proxy.subscribe(entity -> {
            // Code 1 means success; a success with null data shows nothing.
            if (entity.getCode() == 1) {
                if (entity.getData() != null) {
                    CheckUpdateEntity.DataEntity data = entity.getData();
                    final String downUrl = data.getDownloadUrl();
                    String upgradeNote = data.getUpgradeNote();
                    String versionName = data.getVersionName();
                    boolean needAutoPop = data.isNeedAuto();
                    if (needAutoPop || isByHand) {
                        long autoPopLastTime = SpUtil.getLong("sp_key_of_upgrade_dialog_pop_time");
                        // The throttle window is 12 * 3600 * 1000 = 43,200,000 ms, which fits in
                        // int arithmetic. A stored 0 means the popup was never postponed, so it
                        // shows.
                        if (isByHand || autoPopLastTime == 0 || (System.currentTimeMillis() - autoPopLastTime) >= 12 * 3600 * 1000) {

                            showUpgradeDialog(versionName, upgradeNote, "下次再说", "立即更新", false, new TwoBtnTextDialog.OnTwoBtnTextClick() {
                                @Override
                                public void onLeftClick(TextView tv) {
                                    // Only "下次再说" records the time, so the automatic popup waits
                                    // 12 hours only after the user postpones it.
                                    SpUtil.putLong("sp_key_of_upgrade_dialog_pop_time", System.currentTimeMillis());
                                }

                                @Override
                                public void onRightClick(TextView tv) {
                                    // The returned array is read as brand, model and store type
                                    // code at indexes 0, 1 and 2; a null result falls back to the
                                    // web download page.
                                    String[] mobileInfo = MarketUtils.getInstalledStore(getContext());
                                    if (mobileInfo != null) {
                                        String brand = mobileInfo[0];
                                        String model = mobileInfo[1];
                                        String type = mobileInfo[2];
                                        // For each known store type code, the store app opens only
                                        // if the server flag for that store is true; otherwise the
                                        // download URL opens in a browser.
                                        if ("hw".equals(type)) {
                                            if (data.isHwAppstore()) {
                                                MarketUtils.openMarket(getContext(), getPackageName(), brand, model, downUrl);
                                            } else {
                                                MarketUtils.openWeb(getContext(), downUrl);
                                            }
                                        } else if ("xm".equals(type)) {
                                            if (data.isXmAppstore()) {
                                                MarketUtils.openMarket(getContext(), getPackageName(), brand, model, downUrl);
                                            } else {
                                                MarketUtils.openWeb(getContext(), downUrl);
                                            }
                                        } else if ("oppo".equals(type)) {
                                            if (data.isOpAppstore()) {
                                                MarketUtils.openMarket(getContext(), getPackageName(), brand, model, downUrl);
                                            } else {
                                                MarketUtils.openWeb(getContext(), downUrl);
                                            }
                                        } else if ("ry".equals(type)) {
                                            if (data.isRyAppstore()) {
                                                MarketUtils.openMarket(getContext(), getPackageName(), brand, model, downUrl);
                                            } else {
                                                MarketUtils.openWeb(getContext(), downUrl);
                                            }
                                        } else if ("vivo".equals(type)) {
                                            if (data.isVvAppstore()) {
                                                MarketUtils.openMarket(getContext(), getPackageName(), brand, model, downUrl);
                                            } else {
                                                MarketUtils.openWeb(getContext(), downUrl);
                                            }
                                        } else {
                                            // An unrecognized store type goes to the generic
                                            // market helper with the download URL.
                                            MarketUtils.goToMarket(getContext(), getPackageName(), downUrl);
                                        }
                                    } else {
                                        // 未找到，普通打开网页
                                        MarketUtils.openWeb(getContext(), downUrl);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // Silent checks ignore server error messages and only manual checks show them.
                if (isByHand) {
                    MyToastUtil.showToastBottom(entity.getMsg());
                }
            }

        }, throwable -> {
            if (isByHand) {
                MyToastUtil.showToastBottom("检查更新失败，请稍后重试");
            }
        });
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavTextVisibleEvent(NavTextVisibleEvent event) {
        updateNavTextVisible();
    }

    public final void updateNavTextVisible() {
        boolean hide = SpUtil.getBoolean("hide_nav_text", false);
        // GONE, unlike INVISIBLE, frees the label's space, so hidden labels leave icon-only tabs.
        mTabBar.getTv0().setVisibility(hide ? View.GONE : View.VISIBLE);
        mTabBar.getTv1().setVisibility(hide ? View.GONE : View.VISIBLE);
        mTabBar.getTv2().setVisibility(hide ? View.GONE : View.VISIBLE);
        mTabBar.getTv3().setVisibility(hide ? View.GONE : View.VISIBLE);
        mTabBar.getTv4().setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreOkEvent(RestoreOkEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket that initData may have opened.
        SocketManager.getInstance().dispose();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (receiver != null) {
                try {
                    // Exceptions are swallowed, so a receiver whose registration failed in
                    // initView does not crash teardown.
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (FocusManager.isFocusMode()) {
            // A targetMode of 0 means the target is a word count; any other value means minutes.
            // Back is blocked until the target is reached.
            MyToastUtil.showToastTop("您正在使用小黑屋模式，码字目标：" + FocusManager.targetValue + (FocusManager.targetMode == 0 ? " 字" : " 分钟") + "，达成后将自动解锁。");
            return;
        }

        // While a sync is running, the task goes to the background instead of finishing, so the
        // activity stays alive; with false it moves only if this activity is the task root.
        if (MyApp.sIgSyncing) {
            moveTaskToBack(false);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the "typing_show_gap" value on every resume and stores it as the typing gap; a
        // null result keeps the current setting.
        DicUtil.getDicNote1(isDarkMode(), "typing_show_gap", s -> {
            if (s != null) {
                WriteSpUtil.setTypingGap(NumberUtil.toLong(s));
            }
        });
    }

    /**
     * Called in initEvent; a false result ends the process.
     */
    public native boolean checkSign(Context context);

    static {
        // Loads the native library when the class loads, before checkSign can be called; without
        // it checkSign would throw UnsatisfiedLinkError.
        System.loadLibrary("fishwriter");
    }
}
