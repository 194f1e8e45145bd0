/*
 * Settings screen for a writing app. It binds its views in initView, fills them from SpUtil
 * preferences and account data in initData, and wires every row's click handling in initEvent.
 * Each time the screen becomes visible, onVisible refreshes the account header, the backup mark,
 * the font name and the book, chapter and character totals; a RestoreOkEvent triggers the same
 * refresh. Preference keys such as sp_night_mode, sp_theme_id and sp_key_of_gesture_pwd are read
 * and written by both the start-up code and the click handlers, so a change to a key name or value
 * mapping must be made in both places.
 */
package online.quavazo.fishwriter.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.belnoria.huaweiscan.CodeUtils;
import com.belnoria.huaweiscan.ScanConfig;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.utils.AppStoreRemarkUtils;
import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.PackageUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.ShareUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.ToastUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.NavTextVisibleEvent;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.data.event.UpgradeEvent;
import online.quavazo.fishwriter.data.model.CountInfo;
import online.quavazo.fishwriter.data.model.DicListEntity;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.write.act.BackupActivity;
import online.quavazo.fishwriter.module.write.data.dao.LocalDeleteRecordDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.model.ThemeItem;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.AboutActivity;
import online.quavazo.fishwriter.ui.act.GestureLockActivity;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.ShimmerTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen fragment whose layout comes from getLayoutId. Several rows only toggle a switch and write
 * it to preferences, while others open activities, call the network API or recreate the host
 * activity.
 */
public class FunctionSettingFragment extends ZBaseFragment {

    public TextView mTv;
    public RadioButton mRbCloseNight;
    public RadioButton mRbOpenNight;
    public RadioButton mRbAutoNight;
    public RadioGroup mRgNightMode;
    public LinearLayout mLlNightMode;
    public TextView mTvThemeColor;
    public LinearLayout mLlThemeColor;
    public LinearLayout mLlAppLock;
    public LinearLayout mLlAppFont;
    public TextView mTvAppFont;
    public LinearLayout mLlFunctionSetting;
    public TextView mTvLogin;
    public TextView mTvVip;
    public TextView mTvVersion;
    public TextView mTvNickName;
    public RelativeLayout mRlVip;
    public ImageView mIvAvatar;
    public ShimmerTextView mTvNickNameVp;
    public AppCompatImageView mIvVipLabel;
    public TextView mTvUserNo;
    public LinearLayout mLlGoodRemark;
    public LinearLayout mLlAbout;
    public LinearLayout mLlProtocol;
    public LinearLayout mLlPrivacy;
    public LinearLayout mLlUserInfo;
    public AppCompatImageView mIvUserRight;
    /**
     * Kept as a field so that the theme grid's item callback, which is created before the dialog
     * is returned, can dismiss the same dialog.
     */
    public Dialog mThemeDialog;
    public TextView mTvBookQty;
    public TextView mTvChapterQty;
    public TextView mTvCharQty;
    public LinearLayout mLlShareApp;
    public LinearLayout mLlDesktop;
    public LinearLayout mLlAdviceFeedback;
    public ConstraintLayout mClBackup;
    public LinearLayout mLlCheckUpgrade;
    public MarkView mMvBackup;
    public LinearLayout mLlBtnScan;
    public LinearLayout mLlDefDefaultLastChapter;
    public SwitchCompat mSwLastChapter;
    public SwitchCompat mSwAppLock;
    public SwitchCompat mSwHideNavText;
    public LinearLayout mLlHideNavText;
    public LinearLayout mLlAutoGetDailyTask;
    public SwitchCompat mSwGetDailyTask;
    public LinearLayout mLlAddQQGroup;
    public LinearLayout mLlChapterQty;
    public LinearLayout mLlTotalQty;

    /**
     * Background results of updateQtyCount. The first runnable writes these three counts and the
     * second runnable reads them to fill the text views, so they carry data between the two steps.
     */
    public long mBookCount;
    public long mChapterCount;
    public long mCharCount;

    @Override
    public void initView(Bundle bundle) {
        mTv = (TextView) findViewById(R.id.tv);
        mRbCloseNight = (RadioButton) findViewById(R.id.rb_close_night);
        mRbOpenNight = (RadioButton) findViewById(R.id.rb_open_night);
        mRbAutoNight = (RadioButton) findViewById(R.id.rb_auto_night);
        mRgNightMode = (RadioGroup) findViewById(R.id.rg_night_mode);
        mLlNightMode = (LinearLayout) findViewById(R.id.ll_night_mode);
        mTvThemeColor = (TextView) findViewById(R.id.tv_theme_color);
        mLlThemeColor = (LinearLayout) findViewById(R.id.ll_theme_color);
        mLlAppLock = (LinearLayout) findViewById(R.id.ll_app_lock);
        mLlAppFont = (LinearLayout) findViewById(R.id.ll_app_font);
        mTvAppFont = (TextView) findViewById(R.id.tv_app_font);
        mLlFunctionSetting = (LinearLayout) findViewById(R.id.ll_function_setting);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvVip = (TextView) findViewById(R.id.tv_vip);
        mRlVip = (RelativeLayout) findViewById(R.id.rl_vip);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvNickNameVp = (ShimmerTextView) findViewById(R.id.tv_nick_name_vp);
        mTvNickName = (TextView) findViewById(R.id.tv_nick_name);
        mIvVipLabel = (AppCompatImageView) findViewById(R.id.iv_vip_label);
        mTvUserNo = (TextView) findViewById(R.id.tv_user_no);
        mLlGoodRemark = (LinearLayout) findViewById(R.id.ll_good_remark);
        mLlAbout = (LinearLayout) findViewById(R.id.ll_about_us);
        mLlProtocol = (LinearLayout) findViewById(R.id.ll_protocol);
        mLlPrivacy = (LinearLayout) findViewById(R.id.ll_privacy);
        mLlUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        mIvUserRight = (AppCompatImageView) findViewById(R.id.iv_user_right);
        mTvBookQty = (TextView) findViewById(R.id.tv_total_book_qty);
        mTvChapterQty = (TextView) findViewById(R.id.tv_total_chapter_qty);
        mTvCharQty = (TextView) findViewById(R.id.tv_total_char_qty);
        mLlShareApp = (LinearLayout) findViewById(R.id.ll_share_app);
        mLlDesktop = (LinearLayout) findViewById(R.id.ll_desktop);
        mLlAdviceFeedback = (LinearLayout) findViewById(R.id.ll_advice_feedback);
        mClBackup = (ConstraintLayout) findViewById(R.id.cl_backup);
        mMvBackup = (MarkView) findViewById(R.id.mv_backup);
        mLlCheckUpgrade = (LinearLayout) findViewById(R.id.ll_check_upgrade);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mLlBtnScan = (LinearLayout) findViewById(R.id.btn_scan);
        mLlDefDefaultLastChapter = (LinearLayout) findViewById(R.id.ll_def_default_last_chapter);
        mSwLastChapter = (SwitchCompat) findViewById(R.id.sw_last_chapter);
        mLlAppLock = (LinearLayout) findViewById(R.id.ll_app_lock);
        mSwAppLock = (SwitchCompat) findViewById(R.id.sw_app_lock);
        mLlHideNavText = (LinearLayout) findViewById(R.id.ll_hide_nav_text);
        mSwHideNavText = (SwitchCompat) findViewById(R.id.sw_hide_nav_text);
        mLlAutoGetDailyTask = (LinearLayout) findViewById(R.id.ll_auto_get_daily_task);
        mSwGetDailyTask = (SwitchCompat) findViewById(R.id.sw_auto_get_daily_task);
        mLlAddQQGroup = (LinearLayout) findViewById(R.id.ll_add_qq_group);
        mLlChapterQty = (LinearLayout) findViewById(R.id.ll_chapter_qty);
        mLlTotalQty = (LinearLayout) findViewById(R.id.ll_total_qty);
    }

    /**
     * Reads the stored settings once and sets the controls to match them. The matching handlers in
     * initEvent write the same keys back.
     */
    @Override
    public void initData() {
        // 粗体渐变字体区域
        mTvNickNameVp.setTextSize(SimpleUtil.getScaledValue(42));

        // 版本号
        mTvVersion.setText(PackageUtil.getVersionName());

        // 备份红点
        mMvBackup.setVisibility(AccountUtil.isBackupAccountConfigured() ? View.GONE : View.VISIBLE);

        // 主题名称
        mTvThemeColor.setText(SpUtil.getString("sp_theme_name", getString(R.string.sky_blue)));
        //夜间模式
        int themeStyle = SpUtil.getInt("sp_night_mode", 1);
        switch (themeStyle) {
            case 0:
                mRgNightMode.check(R.id.rb_auto_night);
                break;
            case 1:
                mRgNightMode.check(R.id.rb_close_night);
                break;
            case 2:
                mRgNightMode.check(R.id.rb_open_night);
                break;
            default:
                break;
        }

        // The app lock counts as enabled whenever a gesture password is stored. Any non-empty
        // value turns the switch on.
        String gestureLockPwd = SpUtil.getString("sp_key_of_gesture_pwd");
        mSwAppLock.setChecked(!StrUtil.isEmpty(gestureLockPwd));

        mSwLastChapter.setChecked(WriteSpUtil.isAutoOpenLastChapter());
        mSwHideNavText.setChecked(SpUtil.getBoolean("hide_nav_text", false));
        mSwGetDailyTask.setChecked(SpUtil.getBoolean("auto_get_task", true));
    }

    /**
     * Refreshes the three totals in two steps. The first runnable passed to async queries the
     * DAOs, and the second writes the saved fields to the text views.
     */
    public final void updateQtyCount() {
        async(new Runnable() {
            @Override
            public void run() {
                mBookCount = WriteBookDao.count();
                mChapterCount = WriteChapterDao.count();
                // The character total depends on the display type. A show type of 1 uses
                // charCount, and any other value uses textCount, both called with false.
                mCharCount = WriteSpUtil.getTextCountShowType() == 1 ? WriteChapterDao.charCount(false) : WriteChapterDao.textCount(false);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mTvBookQty.setText(String.valueOf(mBookCount));
                mTvChapterQty.setText(String.valueOf(mChapterCount));
                mTvCharQty.setText(String.valueOf(mCharCount));
            }
        });
    }

    /**
     * Rebuilds the stored word counts. The work clears the local delete records, then resets the
     * chapter counts, then refreshes the totals, so the displayed numbers always come from the
     * rebuilt data. hint controls whether a completion toast is shown.
     */
    public final void resetCharAndTextQty(boolean hint) {
        // The flag is written before the background work starts. Later onVisible calls therefore
        // take the plain updateQtyCount path, whether or not this reset has finished.
        SpUtil.putBoolean("has_reset_count", true);
        async(new Runnable() {
            @Override
            public void run() {
                LocalDeleteRecordDao.clearAll();
                WriteChapterDao.resetCount();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (hint) {
                    MyToastUtil.showToastTop("字数重新统计完成～");
                }
                // Runs after the reset, so the totals shown come from the recounted data.
                updateQtyCount();
            }
        });
    }

    /**
     * Attaches all click, long-click and checked-change handlers. Each handler either persists a
     * preference, opens another screen or starts a network call.
     */
    @Override
    public void initEvent() {
        mLlThemeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ThemeItem> themeList = ThemeUtil.getThemeList(getContext());
                mThemeDialog = DialogUtils.showThemeGridDialog(getContext(), themeList, true, new DialogUtils.OnThemeClickListener<ThemeItem>() {
                    @Override
                    public void onThemeClick(int pos, ThemeItem item) {
                        // The dialog is dismissed before applyTheme recreates the activity.
                        if (mThemeDialog != null) {
                            mThemeDialog.dismiss();
                        }

                        // In night mode this only warns the user. The chosen theme is still saved
                        // and applied.
                        if (ThemeUtil.isNightMode()) {
                            MyToastUtil.showToastTop("深色模式下切换主题风格没有效果哦，建议先关闭深色模式");
                        }
                        // The grid position itself is saved as the theme id. applyTheme maps ids 0
                        // to 10 to styles, so the order of ThemeUtil.getThemeList must match that
                        // switch.
                        SpUtil.putInt("sp_theme_id", pos);
                        SpUtil.putString("sp_theme_name", item.getThemeName());
                        applyTheme();
                    }
                });
            }
        });

        mLlChapterQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQtyDetails();
            }
        });

        mLlTotalQty.setOnClickListener(v -> showQtyDetails());

        // Tapping anywhere on the row flips the switch. The switch's new state is then what gets
        // saved, so the view and the stored value stay in step.
        mLlDefDefaultLastChapter.setOnClickListener(v -> {
            mSwLastChapter.setChecked(!mSwLastChapter.isChecked());
            WriteSpUtil.setAutoOpenLastChapter(mSwLastChapter.isChecked());
        });
        mLlAddQQGroup.setOnClickListener(v -> getQQGroup());
        // A long press on the character total starts a manual recount, with the completion toast
        // enabled. Returning true consumes the press.
        mTvCharQty.setOnLongClickListener(v -> {
            resetCharAndTextQty(true);
            return true;
        });
        mLlBtnScan.setOnClickListener(v -> scanCode());
        mLlAppFont.setOnClickListener(v -> chooseAppFont());
        // The new value is saved before NavTextVisibleEvent is posted, so any subscriber that
        // reads hide_nav_text sees the updated value.
        mLlHideNavText.setOnClickListener(v -> {
            mSwHideNavText.setChecked(!mSwHideNavText.isChecked());
            SpUtil.putBoolean("hide_nav_text", mSwHideNavText.isChecked());
            EventBusUtil.post(new NavTextVisibleEvent());
        });
        mLlAutoGetDailyTask.setOnClickListener(v -> {
            mSwGetDailyTask.setChecked(!mSwGetDailyTask.isChecked());
            SpUtil.putBoolean("auto_get_task", mSwGetDailyTask.isChecked());
        });
        // Chooses between two flows by whether a gesture password is stored. With no password,
        // action 0 is sent with request 0x104, and onActivityResult then reads the newly stored
        // password. With a password, action 2 is sent with request 0x105, and a successful result
        // removes the password.
        mLlAppLock.setOnClickListener(v -> {
            String gestureLockPwd = SpUtil.getString("sp_key_of_gesture_pwd");
            if (StrUtil.isEmpty(gestureLockPwd)) {
                Intent intent = new Intent(getContext(), GestureLockActivity.class);
                intent.putExtra("action", 0);
                startActWithIntentForResult(intent, 0x104);
            } else {
                Intent intent = new Intent(getContext(), GestureLockActivity.class);
                intent.putExtra("action", 2);
                startActWithIntentForResult(intent, 0x105);
            }
        });

        mRgNightMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reverse of the mapping in initData: auto is 0, off is 1 and on is 2. Any other
                // id saves nothing, but updateDarkMode still runs.
                switch (checkedId) {
                    case R.id.rb_auto_night:
                        SpUtil.putInt("sp_night_mode", 0);
                        break;
                    case R.id.rb_close_night:
                        SpUtil.putInt("sp_night_mode", 1);
                        break;
                    case R.id.rb_open_night:
                        SpUtil.putInt("sp_night_mode", 2);
                        break;
                    default:
                        break;
                }
                MyApp.updateDarkMode();
            }
        });

        mLlFunctionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 0x44 makes onActivityResult recreate the host activity when this screen
                // returns RESULT_OK.
                startActForResult(ModuleSettingActivity.class, 0x44);
            }
        });

        mTvLogin.setOnClickListener(v -> startAct(LoginActivity.class));

        mRlVip.setOnClickListener(v -> startAct(VpActivity.class));

        mLlAbout.setOnClickListener(v -> startAct(AboutActivity.class));

        // Opens the app's own store entry, passing the default store package from DataUtil and
        // null as the third argument.
        mLlGoodRemark.setOnClickListener(v -> AppStoreRemarkUtils.launchAppDetail(getContext().getPackageName(),
                DataUtil.getDefStorePackageName(),
                null));

        mLlShareApp.setOnClickListener(v -> {
            ShareUtil.shareTextToOther(getContext(), "发现一个写作码字神器 - 《锦鲤写作》！下载链接：\nhttps://app.koiwriting.example", "分享到...");
        });

        String desktopUrl = "https://app.koiwriting.example";
        // If openWebUrl returns false, the address is copied to the clipboard instead, and a toast
        // tells the user to open it on a computer.
        mLlDesktop.setOnClickListener(v -> {
            if (!openWebUrl(desktopUrl)) {
                CopyUtil.copyUrl("锦鲤写作官网", desktopUrl);
                MyToastUtil.showToastTop("官网已复制到剪贴板，使用电脑浏览器打开下载桌面端～");
            }
        });

        mLlProtocol.setOnClickListener(v -> {
            openWeb(getString(R.string.koi_writing_user_agreement), "https://www.koiwriting.example/AndCode/FishWriterProtocol", null, true, true);
        });

        mLlPrivacy.setOnClickListener(v -> {
            openWeb(getString(R.string.koi_writing_privacy_policy), "https://www.koiwriting.example/AndCode/FishWriterPrivacy", null, true, true);
        });

        // The user info row leads to the profile screen when logged in and to the login screen
        // otherwise.
        mLlUserInfo.setOnClickListener(v -> {
            if (AccountUtil.isLogin()) {
                startAct(UserInfoActivity.class);
            } else {
                startAct(LoginActivity.class);
            }
        });

        mLlAdviceFeedback.setOnClickListener(v -> {
            // The group lookup runs only when the right button is pressed. The left button does
            // nothing.
            DialogUtils.showMsgDialog(getContext(), getString(R.string.join_qq_group_to_make_suggestions), getString(R.string.are_you_sure_to_join_the_user_exchange_group), new OnTwoBtnClickListener() {
                @Override
                public void onRightClick() {
                    getQQGroup();
                }

                @Override
                public void onLeftClick() {
                }
            });
        });

        mClBackup.setOnClickListener(v -> {
            startAct(BackupActivity.class);
        });

        mLlCheckUpgrade.setOnClickListener(v -> {
            // No upgrade check is made here. The screen only posts UpgradeEvent on the event bus.
            EventBusUtil.post(new UpgradeEvent());
        });
    }

    /**
     * Opens the font chooser. onVisible shows the saved font name again when this screen comes
     * back into view.
     */
    public final void chooseAppFont() {
        startAct(ChooseFontActivity.class);
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        // Updates the label from preferences, using default_white when no name is stored. This
        // runs before the activity check, so the label changes even with no host activity.
        mTvThemeColor.setText(SpUtil.getString("sp_theme_name", getString(R.string.default_white)));
        if (getActivity() == null) {
            return;
        }

        // Maps the saved grid position to a style. For example, position 3 selects Theme4, and a
        // position outside 0 to 10 keeps the current theme.
        int theme = SpUtil.getInt("sp_theme_id", 0);
        switch (theme) {
            case 0:
                MyApp.getINSTANCE().setTheme(R.style.AppTheme);
                break;
            case 1:
                MyApp.getINSTANCE().setTheme(R.style.Theme2);
                break;
            case 2:
                MyApp.getINSTANCE().setTheme(R.style.Theme3);
                break;
            case 3:
                MyApp.getINSTANCE().setTheme(R.style.Theme4);
                break;
            case 4:
                MyApp.getINSTANCE().setTheme(R.style.Theme5);
                break;
            case 5:
                MyApp.getINSTANCE().setTheme(R.style.Theme6);
                break;
            case 6:
                MyApp.getINSTANCE().setTheme(R.style.Theme7);
                break;
            case 7:
                MyApp.getINSTANCE().setTheme(R.style.Theme8);
                break;
            case 8:
                MyApp.getINSTANCE().setTheme(R.style.Theme9);
                break;
            case 9:
                MyApp.getINSTANCE().setTheme(R.style.Theme10);
                break;
            case 10:
                MyApp.getINSTANCE().setTheme(R.style.Theme11);
                break;
            default:
                break;
        }

        // Recreating the activity lets the new theme take effect. Without it, only the label would
        // change until the next restart.
        getActivity().recreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves every setting as it is, including the lock
        // switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x44:
                    // 跳转模块设置回来，进行更新
                    if (getActivity() != null) {
                        getActivity().recreate();
                    }
                    break;
                case 0x104:
                    // After the set-lock flow, the switch is re-read from storage rather than
                    // assumed on. If no password was saved, it stays off and no tip dialog
                    // appears.
                    String gestureLockPwd = SpUtil.getString("sp_key_of_gesture_pwd");
                    mSwAppLock.setChecked(!StrUtil.isEmpty(gestureLockPwd));
                    if (!StrUtil.isEmpty(gestureLockPwd)) {
                        DialogUtils.showConfirmMsgDialog(getContext(), "应用锁已开启", "偷偷告诉你：\n\n" +
                                "【忘记手势密码】时可以【长按手势验证界面的标题】查看手势密码哦~"
                                , "我知道了", false);
                    }
                    break;
                case 0x105:
                    // Reaching this case means the verify flow ended with RESULT_OK, so the stored
                    // password is deleted and the switch turned off.
                    SpUtil.removeKey("sp_key_of_gesture_pwd");
                    mSwAppLock.setChecked(false);
                    MyToastUtil.showToastTop("应用锁已关闭");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes everything that other screens can change, such as the account, the backup setup,
     * the chosen font and the word counts. The null checks skip views that have not been bound
     * yet.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        updateUserInfo();
        // 备份红点
        if (mMvBackup != null) {
            mMvBackup.setVisibility(AccountUtil.isBackupAccountConfigured() ? View.GONE : View.VISIBLE);
        }

        if (mTvAppFont != null) {
            mTvAppFont.setText(SpUtil.getString("sp_key_of_custom_font_name", getString(R.string.xia_wu_wen_kai_gb_regular_default)));
        }

        // The first time this runs, no reset flag is stored, so a silent recount is done. It sets
        // the flag, and every later call only reloads the totals.
        if (!SpUtil.getBoolean("has_reset_count", false)) {
            // 没重置过，先重置一次
            resetCharAndTextQty(false);
        } else {
            updateQtyCount();
        }
    }

    /**
     * Three checks come before the scan. Camera permission is requested first, then the login
     * check runs, and the scan starts only when both pass. A logged-out user is sent to the login
     * screen instead.
     */
    public final void scanCode() {
        getZBaseAct().requestCameraPermission(() -> {
            if (!AccountUtil.isLogin()) {
                MyToastUtil.showToastTop(getString(R.string.please_login_first));
                startAct(LoginActivity.class);
                return;
            }

            // The title background colour from the current theme is used for both the app bar and
            // the scan line.
            int themeColor = ThemeUtil.getAttrTextColor(getContext(), R.attr.title_bg_color);
            CodeUtils.scan(getActivity(), ScanConfig.copy().appBarColor(themeColor).scanLineColor(themeColor),
                    scanResult -> {
                        // A cancelled scan does nothing. A null data object or null contents shows
                        // the not-recognized toast.
                        if (!scanResult.isCancel()) {
                            Object data = scanResult.getData();
                            if (data == null) {
                                ToastUtil.showToast(getString(R.string.content_not_recognized));
                                return;
                            }
                            if (scanResult.getContents() == null) {
                                ToastUtil.showToast(getString(R.string.content_not_recognized));
                                return;
                            }
                            String code = scanResult.getContents();
                            // Only text starting with authCode is sent to the server. Any other
                            // scanned text is dropped without a message.
                            if (code.startsWith("authCode")) {
                                updateCode(code);
                            }
                        }
                    });
        });
    }

    /**
     * Sends the scanned code together with the user id and login style. A loading indicator is
     * shown while the request runs.
     */
    public final void updateCode(String code) {
        getZBaseAct().startLoading();
        // RxHelper.io_main is applied before subscribing. AutoDispose ties the subscription to
        // ON_DESTROY, so the request is disposed when the fragment is destroyed.
        Api.getApi().updateScanCode(AccountUtil.getUserId(), AccountUtil.getLoginStyle(), code).compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
            @Override
            public void accept(SimpleResult simpleResult) throws Throwable {
                // Both the success and error callbacks stop the loading indicator first. On
                // success the server's message is shown, and on error the no-network hint is
                // shown.
                getZBaseAct().stopLoading();
                MyToastUtil.showToastBottom(simpleResult.getMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                getZBaseAct().stopLoading();
                MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
            }
        });
    }

    /**
     * Updates the header from stored account data. The login state decides which views are
     * visible, and the cached vip flag decides which nickname view is shown.
     */
    private void updateUserInfo() {
        boolean isLogin = AccountUtil.isLogin();
        mTvLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        mRlVip.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mIvUserRight.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mIvVipLabel.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        mTvNickNameVp.setText(AccountUtil.getNickname());
        mTvNickName.setText(AccountUtil.getNickname());
        mTvUserNo.setText(AccountUtil.getUserNo());

        boolean vpCache = AccountUtil.isVpCache();
        // This first choice of nickname view uses the cached vip state. getVipLeftDays replaces it
        // once a fresh check reports the current state.
        mTvNickNameVp.setVisibility(vpCache ? View.VISIBLE : View.GONE);
        mTvNickName.setVisibility(vpCache ? View.GONE : View.VISIBLE);

        String headPic = AccountUtil.getAvatar();
        // With no avatar stored, any pending Glide request on the view is cleared before the
        // default image is set, so an earlier load cannot replace it later.
        if (StrUtil.isEmpty(headPic)) {
            Glide.with(this).clear(mIvAvatar);
            mIvAvatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Glide.with(this).load(headPic)
                    .circleCrop()
                    .error(R.drawable.ic_avatar_default)
                    .placeholder(R.drawable.ic_avatar_default)
                    .into(mIvAvatar);
        }

        // The vip check runs only when logged in. A logged-out user keeps the cached nickname view
        // choice.
        if (isLogin) {
            getVipLeftDays();
        }
    }

    /**
     * Runs AccountUtil.checkVp with this fragment's class name as a tag and false as the flag. The
     * callback then updates the label, the text and the nickname views.
     */
    public final void getVipLeftDays() {
        AccountUtil.checkVp(this, FunctionSettingFragment.class.getSimpleName(), false, (isVp, isExpire, restDays, vpFlag, fishPro, nickname) -> {
            mIvVipLabel.setImageResource(isVp ? R.drawable.ic_vp_on : R.drawable.ic_vp_off);
            // The text is chosen in order. A vip user gets my_vip. Otherwise fishPro selects
            // unlock_pro, and any other case shows free_trial_for_3_days.
            mTvVip.setText(getString(isVp ? R.string.my_vip : (fishPro ? R.string.unlock_pro : R.string.free_trial_for_3_days)));
            mTvNickNameVp.setVisibility(isVp ? View.VISIBLE : View.GONE);
            mTvNickName.setVisibility(isVp ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so restore events arrive only while
        // the fragment is started.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreOkEvent(RestoreOkEvent event) {
        onVisible();
    }

    /**
     * 调用QQ加群接口，获取QQ群号
     */
    final void getQQGroup() {
        // Fetches the group list from the dictionary type writerQQGroup, passing the night-mode
        // flag.
        getZBaseAct().startLoading(getString(R.string.loading));
        Api.getApi().getDicByType("writerQQGroup", ThemeUtil.isNightMode()).compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(dicListEntity -> {
                    getZBaseAct().stopLoading();
                    // Success requires a non-null response with code 1. For a failed or empty
                    // result, the loading indicator is stopped and nothing else happens.
                    if (dicListEntity != null && dicListEntity.getCode() == 1) {
                        List<DicListEntity.DataEntity> dataList = dicListEntity.getData();
                        if (!CollectionUtil.isEmpty(dataList)) {
                            // With exactly one group, it is joined directly. With more than one,
                            // the user picks from a list. An entry whose dicNote is empty is
                            // ignored in both cases.
                            if (dataList.size() == 1) {
                                DicListEntity.DataEntity dataEntity = dataList.get(0);
                                if (!StrUtil.isEmpty(dataEntity.getDicNote())) {
                                    joinQQGroup(dataEntity.getDicNote());
                                }
                            } else {
                                DialogUtils.showListDialog(getContext(), dataList, new ListDialogClickListener<DicListEntity.DataEntity>() {
                                    @Override
                                    public void onClick(int pos, DicListEntity.DataEntity item) {
                                        if (!StrUtil.isEmpty(item.getDicNote())) {
                                            joinQQGroup(item.getDicNote());
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, e -> getZBaseAct().stopLoading());
    }

    /**
     * 加入QQ群
     *
     * @param qqGroupId 群号
     * @return 返回false表示呼起失败
     */
    public boolean joinQQGroup(String qqGroupId) {
        // The group key is added to the end of a fixed deep link and opened with an implicit
        // intent.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqGroupId));
        // If no installed app can handle the link, startActivity throws. The catch then shows a
        // toast and returns false; the callers here ignore this result.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            MyToastUtil.showToastTop(getString(R.string.qq_is_not_installed_on_your_mobile_phone));
            return false;
        }
    }

    /**
     * 显示字数详情
     */
    public final void showQtyDetails() {
        CountInfo countData = WriteChapterDao.getCountData();
        DialogUtils.showConfirmMsgDialog(getContext(), "详细信息", "一、我的作品+废纸篓" +
                        "\n   章节个数：" + (countData.myBookChapterQty + countData.trashChapterQty) +
                        "\n   大纲个数：" + (countData.myBookGangQty + countData.trashGangQty) +
                        "\n   章节字数：" + (countData.myBookChapterCharQty + countData.trashChapterCharQty) +
                        "\n   大纲字数：" + (countData.myBookGangCharQty + countData.trashGangCharQty) +
                        "\n   章节+大纲字数：" + (countData.myBookChapterCharQty + countData.trashChapterCharQty + countData.myBookGangCharQty + countData.trashGangCharQty) +
                        "\n\n二、我的作品" +
                        "\n   章节个数：" + countData.myBookChapterQty +
                        "\n   大纲个数：" + countData.myBookGangQty +
                        "\n   章节字数：" + countData.myBookChapterCharQty +
                        "\n   大纲字数：" + countData.myBookGangCharQty +
                        "\n   章节+大纲字数：" + (countData.myBookChapterCharQty + countData.myBookGangCharQty) +
                        "\n\n三、废纸篓" +
                        "\n   章节个数：" + countData.trashChapterQty +
                        "\n   大纲个数：" + countData.trashGangQty +
                        "\n   章节字数：" + countData.trashChapterCharQty +
                        "\n   大纲字数：" + countData.trashGangCharQty +
                        "\n   章节+大纲字数：" + (countData.trashChapterCharQty + countData.trashGangCharQty)
                , new View.OnClickListener() {
                    // The confirm button has no extra action. The dialog only displays the text.
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_setting;
    }
}
