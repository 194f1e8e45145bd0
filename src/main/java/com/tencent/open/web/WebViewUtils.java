/*
 * Static helpers that prepare a WebView. setupWebView removes three named JavaScript interfaces
 * first. If settings exist, it then turns off password saving and file access and turns JavaScript
 * on. A null WebView is left untouched.
 */
package com.tencent.open.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.open.log.SLog;

public abstract class WebViewUtils {
    public static void setupWebView(WebView webView) {
        if (webView != null) {
            removeJsInterfaces(webView);
            WebSettings webViewSettings = webView.getSettings();
            if (webViewSettings != null) {
                secureWebSettings(webViewSettings);
                enableJavaScript(webViewSettings);
            }
        }
    }

    public static void secureWebSettings(WebSettings webSettings) {
        // An exception from any setter is logged, and the setters after it in this block are not
        // run.
        try {
            webSettings.setSavePassword(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception e) {
            SLog.e("WebViewUtils", "Exception", e);
        }
    }

    public static void removeJsInterfaces(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static void enableJavaScript(WebSettings webViewSettings) {
        webViewSettings.setJavaScriptEnabled(true);
    }
}
