/*
 * Sends text or a file to a given messaging app through ACTION_SEND intents aimed at its package,
 * or at one fixed activity inside it. Each entry point first asks MarketUtils whether the target
 * package is installed and shows a bottom toast instead if it is not. Every launch goes through
 * start, so a missing activity or a refused launch ends in a failure toast and not a crash. Text
 * is sent through a chooser, while files go as a content URI from FileUtils with read permission
 * granted to the receiver.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Shares a text or a file straight to QQ, WeChat or DingTalk through the system's share intent.
 */
public abstract class ShareUtil {

    /**
     * Package names of the target apps; every intent built here is limited to one of them.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";
    private static final String DING_TALK = "com.alibaba.android.rimet";

    public static void shareTextToQQ(Context context, String text, String notInstalledMsg, String chooserTitle) {
        shareText(context, QQ, text, notInstalledMsg, chooserTitle);
    }

    public static void shareTextToWeChat(Context context, String text, String notInstalledMsg, String chooserTitle) {
        shareText(context, WECHAT, text, notInstalledMsg, chooserTitle);
    }

    /**
     * 分享给微信好友
     */
    public static void shareFileToWx(Activity activity, String title, File file) {
        // The explicit component skips the app's own picker and opens the share screen it names.
        shareFile(activity, new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"), title, file, "image/*");
    }

    /**
     * 分享到朋友圈
     */
    public static void shareFileToWxTimeLine(Activity activity, String title, File file) {
        shareFile(activity, new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"), title, file, "image/*");
    }

    public static void shareFileToDingTalk(Activity activity, String title, File file, String mimeType) {
        if (!MarketUtils.isAppInstalled(activity, DING_TALK)) {
            MyToastUtil.showToastBottom("未安装钉钉");
            return;
        }
        Intent intent = fileIntent(title, file, mimeType);
        intent.setPackage(DING_TALK);
        start(activity, intent);
    }

    private static void shareText(Context context, String pkg, String text, String notInstalledMsg, String chooserTitle) {
        if (!MarketUtils.isAppInstalled(context, pkg)) {
            MyToastUtil.showToastBottom(notInstalledMsg);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(pkg);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(context, chooser);
    }

    private static void shareFile(Activity activity, ComponentName component, String title, File file, String mimeType) {
        if (!MarketUtils.isAppInstalled(activity, component.getPackageName())) {
            // Both callers pass the WeChat component, so this message names WeChat.
            MyToastUtil.showToastBottom("未安装微信");
            return;
        }
        Intent intent = fileIntent(title, file, mimeType);
        intent.setComponent(component);
        start(activity, intent);
    }

    private static Intent fileIntent(String title, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.filePathToUri(file));
        // Without this flag the receiving app could not open the URI in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            MyToastUtil.showToastBottom("分享失败，请重试");
        }
    }
}
