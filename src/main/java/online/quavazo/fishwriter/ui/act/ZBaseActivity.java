/*
 * Base activity that the app's screens extend, adding theme and system-bar styling, progress and
 * upgrade dialogs, permission flows and an optional membership check on top of BaseActivity.
 * onCreate applies the theme before super.onCreate and then styles the system bars unless a
 * subclass takes that over. When a subclass opts in, onResume runs checkVp and stores the result
 * in mIsVp, which judgeVp later reads. onResume also records the orientation that
 * onConfigurationChanged compares against. Subclasses change behaviour through hook methods with
 * default answers, and the dialogs are torn down in onStop and onDestroy.
 */
package online.quavazo.fishwriter.ui.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;
import me.zhouzhuo810.magpiex.ui.dialog.TwoBtnTextDialog;
import me.zhouzhuo810.magpiex.utils.ActivityUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.OSUtils;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.module.write.data.model.MenuData;
import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.SetInputTextEvent;
import online.quavazo.fishwriter.module.write.widget.DialogEditMoreMenu;
import online.quavazo.fishwriter.ui.widget.MyProgressDialog;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnCustomClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ZBaseActivity extends BaseActivity {

    /**
     * Created on first use and then reused across calls; closed again from onDestroy.
     */
    public MyProgressDialog mProgressDialog;
    /**
     * Set to this activity in onCreate before super.onCreate, so getContext returns null only if
     * it is called before that point.
     */
    public Context mContext;
    /**
     * Replaced by a new Dialog on each showUpgradeDialog call made while none is visible;
     * dismissed through dismissUpgrade, which onStop also calls.
     */
    public Dialog mUpgradeDialog;

    /**
     * Passes -1 as the progress value; how that value is drawn is left to MyProgressDialog.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, -1);
    }

    public void showProgressDialog(String message, int progress) {
        // Skipped while finishing or destroyed, so no dialog is attached to a window that is going
        // away.
        if (!isFinishing() && !isDestroyed()) {
            if (mProgressDialog == null) {
                mProgressDialog = new MyProgressDialog(this);
            }
            mProgressDialog.showProgressDialog();
            mProgressDialog.setMessage(message);
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Dismisses an existing dialog; when none exists yet, it builds one without showing it, and a
     * later showProgressDialog reuses that instance.
     */
    public void closeProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(this);
        } else {
            mProgressDialog.dismissProgressDialog();

        }
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy so the dialog does not outlive the activity's window.
        this.closeProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme is applied before super.onCreate so that any views created during super.onCreate
        // use it.
        applyNightMode();
        mContext = this;
        super.onCreate(savedInstanceState);
        // A subclass that returns true from customStatusBar must set up the status and navigation
        // bars itself.
        if (!customStatusBar()) {
            immersiveBar();
        }
    }

    public void immersiveBar() {
        // Font and status bar colour come from the sp_night_mode preference through isDarkFont and
        // getStatusBarColorRes. The navigation bar is black in night mode and white otherwise.
        // keyboardEnable lets a subclass have the bar library adjust the layout for the soft
        // keyboard.
        ImmersionBar.with(this)
                .autoDarkModeEnable(false)
                .fitsSystemWindows(true)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(isDarkFont())
                .statusBarColor(getStatusBarColorRes())
                .navigationBarColor(isNightMode() ? R.color.black : R.color.white)
                .init();

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Reads sp_night_mode, which defaults to 1 when unset. Value 1 always uses the theme colour.
     * Value 0 uses colorTitleBg4 when MyApp.isNightNow() is true and the theme colour otherwise.
     * Any other value forces colorTitleBg4. For example, a stored 0 at night returns
     * colorTitleBg4.
     */
    public int getStatusBarColorRes() {
        int darkMode = SpUtil.getInt("sp_night_mode", 1);
        switch (darkMode) {
            case 1:
                return getThemeStatusBarColor();
            case 0:
                return MyApp.isNightNow() ? R.color.colorTitleBg4 : getThemeStatusBarColor();
            default:
                return R.color.colorTitleBg4;
        }
    }

    /**
     * Follows the same cases as getStatusBarColorRes. Dark font tracks the theme for 1, applies
     * for 0 only outside night time and when the theme asks for it, and never applies for other
     * values, so the font stays light over colorTitleBg4.
     */
    public boolean isDarkFont() {
        int darkMode = SpUtil.getInt("sp_night_mode", 1);
        switch (darkMode) {
            case 1:
                return isThemeDarkFont();
            case 0:
                return !MyApp.isNightNow() && isThemeDarkFont();
            default:
                return false;
        }
    }

    /**
     * Hook, false by default; passed to the bar library as its keyboard setting.
     */
    public boolean keyboardEnable() {
        return false;
    }

    public boolean customStatusBar() {
        return false;
    }


    /**
     * Starts false and is written only by the checkVp callback in onResume, so it stays false in
     * screens that do not opt in through shouldCheckVp.
     */
    public boolean mIsVp;

    /**
     * Returns true only for a logged-in user with mIsVp set. Otherwise it shows a toast, opens
     * LoginActivity or VpActivity, and returns false. Login is checked first, so a logged-out user
     * is always sent to LoginActivity and never to VpActivity.
     */
    public boolean judgeVp() {
        if (!AccountUtil.isLogin()) {
            MyToastUtil.showToastBottom(getString(R.string.this_function_is_an_advanced_function_please_log_in_first));
            startAct(LoginActivity.class);
            return false;
        }
        if (!mIsVp) {
            MyToastUtil.showToastBottom(getString(R.string.buy_vip_hint));
            startAct(VpActivity.class);
            return false;
        }
        return true;
    }

    public boolean isNightMode() {
        return ThemeUtil.isNightMode();
    }

    public boolean isThemeDarkFont() {
        return ThemeUtil.isThemeDarkFont();
    }

    public int getThemeStatusBarColor() {
        return ThemeUtil.getThemeStatusBarColor();
    }

    /**
     * Delegates to applyTheme; onCreate calls it before super.onCreate.
     */
    public void applyNightMode() {
        applyTheme();
    }

    public void applyTheme() {
        ThemeUtil.applyTheme(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both the image picker and the storage helper, so image
        // selections and folder grants started from any subclass come back without the subclass
        // handling them.
        ImagePickerUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
        StorageHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void async(Runnable ioTask, Runnable uiTask) {
        // The destroyed check happens once, when the background job starts. ioTask runs on the
        // executor thread, and uiTask is posted to the main thread only after ioTask returns.
        // Either task may be null.
        AsyncExecutor.getInstance().execute(() -> {
            if (!ActivityUtil.isDestroy(this)) {
                if (ioTask != null) {
                    ioTask.run();
                }
                if (uiTask != null) {
                    runOnUiThread(uiTask);
                }
            }
        });
    }

    /**
     * Called only when the permission is already held or newly granted; a denial or cancel never
     * reaches it.
     */
    public interface PermissionListener {
        void onGrantedAll();
    }

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    /**
     * 打开网页
     */
    public void openWeb(String title, String url, String params, boolean showTime, boolean darkMode) {
        // When darkMode is true, the url gets darkmode=1 or 0 from isDarkMode(), joined with & if
        // it already contains ? and with ? otherwise; for example "a.html?id=3" becomes
        // "a.html?id=3&darkmode=1". The title, params and time extras are added only when they are
        // given.
        Intent intent = new Intent(getContext(), WebActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        if (darkMode) {
            if (url.contains("?")) {
                url = url + "&darkmode=" + (isDarkMode() ? "1" : "0");
            } else {
                url = url + "?darkmode=" + (isDarkMode() ? "1" : "0");
            }
        }
        intent.putExtra("url", url);
        if (params != null) {
            intent.putExtra("params", params);
        }
        if (showTime) {
            intent.putExtra("time", true);

        }
        startActWithIntent(intent);
    }

    /**
     * Shows the progress dialog with the generic waiting text; stopLoading closes it again.
     */
    public void startLoading() {
        showProgressDialog(getString(R.string.later_please));
    }

    public void startLoading(String text) {
        showProgressDialog(text);
    }

    public void stopLoading() {
        closeProgressDialog();
    }

    public interface CheckVpListener {
        void onResult(boolean isVp, boolean fromCache, int errCode, boolean existVp, boolean existWebDav, String msg);
    }

    /**
     * The subclass's simple class name is handed to AccountUtil together with readCache, and the
     * listener receives the outcome.
     */
    public void checkVp(boolean readCache, CheckVpListener l) {
        AccountUtil.checkVp(this, getClass().getSimpleName(), readCache, l);
    }

    /**
     * 根据方向返回监听
     *
     * @param ori Configuration.ORIENTATION_LANDSCAPE
     */
    @Override
    public void onOrientationChanged(int ori) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when a subclass opts in. isVp is stored before onVpResult is called, so the
        // hook sees the fresh value; the other callback arguments are ignored here.
        if (shouldCheckVp()) {
            checkVp(shouldReadCache(), (isVp, fromCache, errCode, existVp, existWebDav, msg) -> {
                mIsVp = isVp;
                onVpResult();
            });
        }
        // Recorded on each resume so that onConfigurationChanged reports only orientations that
        // differ from the one on screen.
        lastOrientation = getResources().getConfiguration().orientation;
    }


    /**
     * Hook: return true to run checkVp on every resume; shouldReadCache and onVpResult adjust that
     * check.
     */
    public boolean shouldCheckVp() {
        return false;
    }

    public boolean shouldReadCache() {
        return false;
    }

    /**
     * Hook called after mIsVp has been updated from checkVp.
     */
    public void onVpResult() {

    }

    /**
     * Thin wrappers over DialogUtils that use this activity as the host.
     */
    public void showConfirmDialog(String msg, String rightBtnText, OnTwoBtnClickListener l) {
        DialogUtils.showMsgDialog(this, msg, rightBtnText, l, null);
    }

    public void showCustomDialog(String title, List<View> items, OnTwoBtnCustomClickListener l) {
        DialogUtils.showCustomDialog(this, title, items, null, l);
    }

    /**
     * isValidStatus is its exact negation; the permission helpers return early without calling
     * back while this is true.
     */
    public boolean invalidStatus() {
        return isFinishing() || isDestroyed();
    }

    public void requestCameraPermission(PermissionListener onPermissionCallback) {
        if (invalidStatus()) {
            return;
        }
        // When camera access is missing, a confirmation dialog comes first and the system request
        // starts only from the right button. The left button does nothing, so the listener is not
        // called. When access is already granted, the listener is called at once.
        if (!XXPermissions.isGrantedPermission(this, PermissionLists.getCameraPermission())) {
            DialogUtils.showMsgDialog(this, getString(R.string.permission_application_description), getString(R.string.storage_permission_desc), new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    requestCameraPermissionNoConfirm(onPermissionCallback);
                }
            }, null);
        } else {
            if (onPermissionCallback != null) {
                onPermissionCallback.onGrantedAll();
            }
        }
    }

    /**
     * Sends the system request directly, with no confirmation dialog.
     */
    public void requestCameraPermissionNoConfirm(PermissionListener onPermissionCallback) {
        if (invalidStatus()) {
            return;
        }
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .request((grantedList, deniedList) -> {
                    // The listener runs only when nothing was denied.
                    if (deniedList.isEmpty()) {
                        // 申请成功
                        if (onPermissionCallback != null) {
                            onPermissionCallback.onGrantedAll();
                            return;
                        }
                    } else {
                        // A denial shows the toast and opens the system permission page only when
                        // OSUtils.isAndroid11() returns false and the denial is permanent; in
                        // every other denial case nothing visible happens.
                        if (!OSUtils.isAndroid11()) {
                            //大于等于安卓11时候当用户拒绝后就一直拒绝了（也就没有不再询问这个说法了）
                            boolean doNotAskAgain = XXPermissions.isDoNotAskAgainPermissions(this, deniedList);
                            if (doNotAskAgain) {
                                MyToastUtil.showToastBottom(getString(R.string.open_the_camera_permission_to_scan_the_code_oh));
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(this, deniedList);
                            }
                        }
                    }
                });
    }

    public void requestDocumentsPermission(PermissionListener onPermissionCallback) {
        if (invalidStatus()) {
            return;
        }
        // Uses StorageHelper's own grant check instead of a runtime permission. The dialog's steps
        // differ on API 26 and above, where the user may need to create the folder, from older
        // versions, where the user picks it. The right button starts folder authorization; success
        // calls the listener, and a cancel shows StorageHelper's message.
        if (!StorageHelper.hasValidPermission()) {
            DialogUtils.showMsgDialog(this, getString(R.string.permission_application_description),
                    """
                    【锦鲤写作】需要您授权访问「Documents」目录，用于数据备份、数据同步、导出文件到外部存储。
                                    
                    点击「去授权」，""" +
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "如果当前不是 Documents 文件夹，则新建一个，" : "选择「Documents」目录，") +
                            "点击底部的「使用此文件夹」，再点击「允许」即可完成授权。",
                    null, "去授权", new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            StorageHelper.requestAuthorization(ZBaseActivity.this, new StorageHelper.AuthorizationCallback() {
                                @Override
                                public void onAuthorized() {
                                    if (onPermissionCallback != null) {
                                        onPermissionCallback.onGrantedAll();
                                    }
                                }

                                @Override
                                public void onCanceled(String message) {
                                    MyToastUtil.showToastTop(message);
                                }
                            });
                        }
                    }, null);
        } else {
            if (onPermissionCallback != null) {
                onPermissionCallback.onGrantedAll();
            }
        }

    }

    public void requestReadImagePermission(PermissionListener onPermissionCallback) {
        if (invalidStatus()) {
            return;
        }
        // Follows the same confirm-then-request pattern as the camera flow. Here the left button
        // shows a cancel toast, and a permanent denial always leads to a toast and the settings
        // page, with no OS version check.
        if (!XXPermissions.isGrantedPermission(this, PermissionLists.getReadMediaImagesPermission())) {
            DialogUtils.showMsgDialog(this, getString(R.string.permission_application_description),
                    """
                            【锦鲤写作】需要您授权读取照片和视频，用于作品封面、自定义背景图片、自定义头像等图片选择。
                            
                            点击「去授权」，开始申请权限。""",
                    null, "去授权", new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                            MyToastUtil.showToastTop("操作已取消");
                        }

                        @Override
                        public void onRightClick() {
                            XXPermissions.with(ZBaseActivity.this)
                                    .permission(PermissionLists.getReadMediaImagesPermission())
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onResult(List<String> grantedList, List<String> deniedList) {
                                            if (deniedList.isEmpty()) {
                                                // 申请成功
                                                if (onPermissionCallback != null) {
                                                    onPermissionCallback.onGrantedAll();
                                                    return;
                                                }
                                            } else {
                                                boolean doNotAskAgain = XXPermissions.isDoNotAskAgainPermissions(ZBaseActivity.this, deniedList);
                                                if (doNotAskAgain) {
                                                    MyToastUtil.showToastBottom("打开读取照片和视频权限才能选择图片哦～");
                                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                    XXPermissions.startPermissionActivity(ZBaseActivity.this, deniedList);
                                                }
                                            }
                                        }
                                    });
                        }
                    }, null);
        } else {
            if (onPermissionCallback != null) {
                onPermissionCallback.onGrantedAll();
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // The upgrade dialog closes whenever the activity leaves the foreground, so callers must
        // show it again after returning.
        dismissUpgrade();
    }

    /**
     * 显示升级对话框
     */
    public void showUpgradeDialog(String version, String msg, String leftText, String rightText, boolean canceled, TwoBtnTextDialog.OnTwoBtnTextClick click) {
        // Does nothing while an upgrade dialog is already visible, so repeated calls do not stack
        // dialogs.
        if (mUpgradeDialog == null || !mUpgradeDialog.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_upgrade, null);
            SimpleUtil.scaleView(view);

            TextView tvTitle = view.findViewById(R.id.beta_title);
            TextView tvVersion = view.findViewById(R.id.beta_upgrade_info);
            TextView tvMsg = view.findViewById(R.id.beta_upgrade_feature);
            TextView tvLeft = view.findViewById(R.id.beta_cancel_button);
            TextView tvRight = view.findViewById(R.id.beta_confirm_button);

            tvTitle.setText(getString(R.string.discover_new_versions));
            tvVersion.setText(getString(R.string.version) + version);
            tvMsg.setText(msg);

            // A null button text keeps the layout's default text.
            if (leftText != null) {
                tvLeft.setText(leftText);
            }
            if (rightText != null) {
                tvRight.setText(rightText);
            }

            // Each button calls the listener first and then dismisses, so the listener cannot keep
            // the dialog open.
            tvLeft.setOnClickListener(v -> {
                if (click != null) {
                    click.onLeftClick(tvLeft);
                }
                dismissUpgrade();
            });

            tvRight.setOnClickListener(v -> {
                if (click != null) {
                    click.onRightClick(tvRight);
                }
                dismissUpgrade();
            });

            mUpgradeDialog = new Dialog(this, R.style.transparentWindow);
            mUpgradeDialog.setContentView(view);
            // canceled controls only touches outside the dialog.
            mUpgradeDialog.setCanceledOnTouchOutside(canceled);
            mUpgradeDialog.setTitle(null);
            mUpgradeDialog.show();

            // The size is set after show(). The width is the shorter screen side capped at 1080
            // px: a 1440x3200 screen gives 1080, and a 720x1600 screen gives 720.
            Window window = mUpgradeDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = Math.min(1080, Math.min(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()));
                // 高度包裹内容
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wl);
            }
        }
    }

    /**
     * Does nothing when no upgrade dialog is showing; being final, subclasses cannot change what
     * onStop tears down.
     */
    public final void dismissUpgrade() {
        if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
            mUpgradeDialog.dismiss();
        }
    }

    public boolean isLandscape() {
        int ori = getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isShowMore = false;

    /**
     * isShowMore blocks a second menu while one is open and is cleared by the dismiss listener;
     * title is passed as the fragment tag.
     */
    public void showMoreMenuPop(List<MenuData> menus, String title) {
        if (isShowMore) {
            return;
        }
        isShowMore = true;
        DialogEditMoreMenu dialogEditMoreMenu = new DialogEditMoreMenu(menus);
        dialogEditMoreMenu.setDismissListener(dialog -> isShowMore = false);
        dialogEditMoreMenu.show(getSupportFragmentManager(), title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetInputTextEvent(SetInputTextEvent event) {
        View currentFocus = getCurrentFocus();
        // Only acts when the focused view is an EditText. The text is appended at the end of the
        // field rather than at the cursor.
        if (currentFocus != null && currentFocus instanceof EditText editText) {
            editText.getEditableText().append(event.text);
        }
    }

    /**
     * An Integer, so null means no orientation has been recorded yet; it is updated in onResume
     * and on every configuration change.
     */
    public Integer lastOrientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;
        // Only a real change to landscape or portrait triggers the hook. Other values are recorded
        // silently. For example, a last value of portrait followed by landscape calls
        // onOrientationChanged with ORIENTATION_LANDSCAPE.
        if (lastOrientation == null || lastOrientation != ori) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                onOrientationChanged(ori);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                onOrientationChanged(ori);
            }
        }
        lastOrientation = ori;
    }


    public boolean isValidStatus() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * The masked screenLayout size class is compared against SCREENLAYOUT_SIZE_LARGE, so both
     * large and xlarge screens count.
     */
    public boolean isPad() {
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
