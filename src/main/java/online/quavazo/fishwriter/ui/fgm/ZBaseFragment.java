/*
 * Base fragment for the app's screens. When shown, it can refresh the Vp flag through AccountUtil.
 * It sends progress dialogs to the host ZBaseActivity and opens pages either in WebActivity or in
 * an outside app. It shows one child fragment at a time, each tagged with its class's simple name.
 * It also remembers the screen orientation so that onOrientationChanged fires only on a real
 * change between landscape and portrait.
 */
package online.quavazo.fishwriter.ui.fgm;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.ui.act.WebActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.dialog.Utils;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public abstract class ZBaseFragment extends BaseFragment {
    /**
     * Set only by the AccountUtil.checkVp callback, so it stays false until that callback runs,
     * and it is never updated unless shouldCheckVp returns true.
     */
    public boolean mIsVp;

    @Override
    public void onVisible() {
        super.onVisible();
        // Subclasses opt in by overriding shouldCheckVp. shouldReadCache is passed straight to
        // checkVp, and the callback keeps only isVp, dropping the other values.
        if (shouldCheckVp()) {
            AccountUtil.checkVp(this, getClass().getSimpleName(), shouldReadCache(), (isVp, millisToExpireDate, timeType, daysToExpireDate, surplus, updateTime) -> mIsVp = isVp);
        }
    }

    /**
     * These dialog helpers all go through getZBaseAct, so they need the fragment to be attached to
     * a ZBaseActivity.
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, -1);
    }

    public void showProgressDialog(String msg, int cancelTime) {
        getZBaseAct().showProgressDialog(msg, cancelTime);
    }

    public void closeProgressDialog() {
        getZBaseAct().closeProgressDialog();
    }

    public boolean isPad() {
        // The mask keeps only the screen-size bits, so large and extra-large screens count as pads
        // while small and normal ones do not.
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Checks run in order: login first, then the cached Vp state. This reads AccountUtil.isVpCache
     * rather than mIsVp. Each failed check shows a toast, opens the matching screen and returns
     * false.
     */
    public boolean judgeVp() {
        if (!AccountUtil.isLogin()) {
            MyToastUtil.showToastBottom(getString(R.string.this_function_is_an_advanced_function_please_log_in_first));
            startAct(LoginActivity.class);
            return false;
        }

        if (!AccountUtil.isVpCache()) {
            MyToastUtil.showToastBottom(getString(R.string.buy_vip_hint));
            startAct(VpActivity.class);
            return false;
        }

        return true;
    }

    public void openWeb(String title, String url, String params, boolean isPost, boolean addDarkModeParam) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        // The darkmode flag takes '&' when the url already has a query and '?' otherwise. For
        // example, "page?id=3" becomes "page?id=3&darkmode=0" and "page" becomes "page?darkmode=1"
        // in dark mode. The url must be non-null on this path.
        if (addDarkModeParam) {
            if (url.contains("?")) {
                url += "&darkmode=" + (isDarkMode() ? "1" : "0");
            } else {
                url += "?darkmode=" + (isDarkMode() ? "1" : "0");
            }
        }
        intent.putExtra("url", url);
        if (params != null) {
            intent.putExtra("params", params);
        }
        // isPost only sets a boolean "time" extra to true; title and params are added only when
        // they are non-null.
        if (isPost) {
            intent.putExtra("time", true);
        }
        startActWithIntent(intent);
    }

    /**
     * Returns false without starting anything when no activity matches with MATCH_DEFAULT_ONLY.
     * Otherwise it logs each matching package and starts the view intent, which is built from the
     * same uri.
     */
    public boolean openWebUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent checkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> apps = getContext().getPackageManager().queryIntentActivities(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (apps.isEmpty()) {
            Log.e("IntentDebug", "No app available to handle this URL.");
            return false;
        } else {
            // 打印可处理的应用
            for (ResolveInfo app : apps) {
                Log.d("IntentDebug", "App: " + app.activityInfo.packageName);
            }

            getContext().startActivity(intent);
            return true;
        }
    }

    public ZBaseActivity getZBaseAct() {
        // Throws ClassCastException if the host activity is not a ZBaseActivity, and returns null
        // while the fragment is detached.
        return (ZBaseActivity) getActivity();
    }

    public boolean isLandscape() {
        // Only landscape gives true; portrait and any other value give false.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else {
            return false;
        }
    }

    @SuppressWarnings("rawtypes")
    public BaseFragment findFragmentByClazzAsTag(Class clazz) {
        // Lookup uses the class's simple name as the tag, the same tag addOrShowFragment assigns.
        return (BaseFragment) getChildFragmentManager().findFragmentByTag(clazz.getSimpleName());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public BaseFragment addOrShowFragment(int containerId, Class clazz, Bundle bundle) {
        BaseFragment fragment = findFragmentByClazzAsTag(clazz);
        if (fragment == null) {
            fragment = newInstance(clazz, bundle);
            fragment.setArguments(bundle);

            List<Fragment> fragments = getChildFragmentManager().getFragments();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fm : fragments) {
                if (fm != null && fm.isAdded() && !fm.isHidden()) {
                    transaction.hide(fm);
                }
            }
            transaction.add(containerId, fragment, clazz.getSimpleName())
                    .show(fragment)
                    .commitNow();

            return fragment;
        } else {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fm : fragments) {
                if (fm != null && fm.isAdded() && !fm.isHidden()) {
                    transaction.hide(fm);
                }
            }
            transaction.show(fragment).commitNow();

            return fragment;
        }
    }

    /**
     * Null until the first onResume; it is refreshed on each resume and after each configuration
     * change.
     */
    public Integer lastOrientation;

    @Override
    public void onResume() {
        super.onResume();
        lastOrientation = this.getResources().getConfiguration().orientation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The hook fires only when the orientation differs from the recorded one and is landscape
        // or portrait. For example, after resuming in portrait, rotating fires it with landscape,
        // while a later change that stays landscape does not. The new value is recorded either
        // way.
        super.onConfigurationChanged(newConfig);

        // 获取当前屏幕方向
        int currentOrientation = newConfig.orientation;

        // 检查方向是否真的发生了变化
        if (lastOrientation == null || lastOrientation != currentOrientation) {
            // 检查横屏和竖屏的具体方向
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                onOrientationChanged(currentOrientation);
            } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                onOrientationChanged(currentOrientation);
            }
        }

        // 更新上一次屏幕方向
        lastOrientation = currentOrientation;
    }

    /**
     * Empty by default; subclasses override it to react to a rotation.
     */
    @Override
    public void onOrientationChanged(int orientation) {
    }

    /**
     * Default is false, so the Vp check in onVisible stays off unless a subclass enables it.
     */
    public boolean shouldCheckVp() {
        return false;
    }

    /**
     * Passed to AccountUtil.checkVp as its cache flag; it defaults to false.
     */
    public boolean shouldReadCache() {
        return false;
    }

    /**
     * Does nothing for a null dialog or window. For example, with a screen width of 1080 the
     * dialog gets 831 px (0.77 × 1080, truncated), or 540 px for a landscape dialog.
     */
    public void updateDialogSize(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // 获取对话框的布局参数
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 横屏对话框宽度为屏幕宽度的50%，否则为77%
            lp.width = (int) (DisplayUtil.getScreenWidth() * (Utils.isLandscapeDialog(getContext()) ? 0.5F : 0.77F));
            // 高度自动调整
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 应用布局参数
            dialogWindow.setAttributes(lp);
        }
    }
}
