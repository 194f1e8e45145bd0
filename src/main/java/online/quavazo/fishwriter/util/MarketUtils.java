/*
 * Opens an app's store page in the first installed store from a fixed table. If no listed store is
 * installed, or starting the store intent throws, it opens a web URL instead.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public abstract class MarketUtils {

    // 1. 定义商店配置表
    // 结构： {包名, Intent URL模板, 商店标识}
    public static final String[][] MARKETS = {
            {"com.huawei.appmarket", "appmarket://details?id=%s", "hw"},
            {"com.xiaomi.market", "market://details?id=%s", "xm"},
            {"com.oppo.market", "market://details?id=%s", "oppo"},
            {"com.hihonor.appmarket", "appmarket://details?id=%s", "ry"},
            {"com.bbk.appstore", "market://details?id=%s", "vivo"},
            {"com.tencent.android.qqdownloader", "market://details?id=%s", "tx"},
            {"com.coolapk.market", "market://details?id=%s", "ka"}
    };

    /**
     * 仅仅检测是否有支持的应用商店安装
     *
     * @param context 上下文
     * @return 商店数据 null表示没有
     */
    public static String[] getInstalledStore(Context context) {
        // Returns the whole matching row, so index 2 gives that store's short code; null means
        // none of the rows is installed.
        for (String[] market : MARKETS) {
            if (isAppInstalled(context, market[0])) {
                return market;
            }
        }
        return null;
    }

    /**
     * 跳转应用商店
     *
     * @param context 上下文
     * @param appId   应用ID
     * @param webUrl  应用商店地址
     */
    public static void goToMarket(Context context, String appId, String webUrl) {
        for (String[] market : MARKETS) {
            String pkg = market[0];
            String uriFormat = market[1];

            if (isAppInstalled(context, pkg)) {
                openMarket(context, appId, pkg, uriFormat, webUrl);
                return; // 成功打开后退出，停止循环
            }
        }
        // 如果手机里一个支持的应用市场都没有，最后的回退方案
        openWeb(context, webUrl);
    }

    /**
     * 执行跳转 Intent
     *
     * @param context   上下文
     * @param appId     appId
     * @param pkg       包名
     * @param uriFormat URI 模板
     * @param webUrl    应用商店地址
     */
    public static void openMarket(Context context, String appId, String pkg, String uriFormat, String webUrl) {
        try {
            // 按模板生成 URI
            String uriString = String.format(uriFormat, appId);
            // 创建意图：显式指定包名，防止弹出选择框
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            // The new-task flag allows starting an activity from a non-Activity context, such as
            // the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e) {
            // If no activity handles the URI or the start fails, the web URL is opened instead.
            openWeb(context, webUrl);
        }
    }


    /**
     * 检查包名是否已安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 包名是否已安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        try {
            // 如果不抛出异常，说明应用存在
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openWeb(Context context, String webUrl) {
        // 备选方案：使用浏览器打开指定的 URL
        try {
            Uri webUri = Uri.parse(webUrl);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Failures here are swallowed, so a null, malformed or unhandled URL does nothing.
            context.startActivity(webIntent);
        } catch (Exception e) {
        }
    }
}
