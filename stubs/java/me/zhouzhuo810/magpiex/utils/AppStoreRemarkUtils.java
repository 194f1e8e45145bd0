// Stand-in for the magpiex library (me.zhouzhuo810.magpiex): only the members this app calls, written from its callers.
package me.zhouzhuo810.magpiex.utils;

import android.content.Intent;
import android.net.Uri;

public class AppStoreRemarkUtils {

    /**
     * Opens the app's page in the market app marketPkg (any market when it is empty). When no
     * market can open it, webUrl is opened in a browser if given.
     */
    public static void launchAppDetail(String appPkg, String marketPkg, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!StrUtil.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BaseUtil.getApp().startActivity(intent);
        } catch (Exception e) {
            if (!StrUtil.isEmpty(webUrl)) {
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseUtil.getApp().startActivity(web);
            }
        }
    }
}
