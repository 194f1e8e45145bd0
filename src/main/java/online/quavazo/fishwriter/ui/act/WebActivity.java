/*
 * In-app browser driven by intent extras. initData reads title, url, params and time, sets up the
 * WebView through initWebView, and then either POSTs params to the url or loads it with GET,
 * optionally adding a timestamp parameter. The chrome client drives the progress bar and answers
 * page file choosers with one picked image. The view client catches an OAuth callback URL, refuses
 * some links and hands certain schemes and image URLs to other apps. Back navigation walks the
 * WebView history before closing, and the WebView is paused, resumed and destroyed along with the
 * activity.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import java.io.File;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.FileUtils;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WebActivity extends ZBaseActivity {

    public CustomFontTextView mTvTitle;
    public LinearLayout mLlBack;
    public LinearLayout mLlClose;
    public WebView mWebView;
    public ZzHorizontalProgressBar mPbProgress;
    public RelativeLayout mRlTitle;

    @Override
    public boolean shouldSupportMultiLanguage() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mLlClose = (LinearLayout) findViewById(R.id.ll_close);
        mPbProgress = (ZzHorizontalProgressBar) findViewById(R.id.pb_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String postUrlParams = getIntent().getStringExtra("params");
        boolean time = getIntent().getBooleanExtra("time", false);
        mTvTitle.setText(title);
        initWebView();
        // A null url leaves the WebView blank. When params is present it is sent as the POST body,
        // and the time flag is not used.
        if (url != null) {
            if (postUrlParams != null) {
                mWebView.postUrl(url, postUrlParams.getBytes());
            } else {
                boolean contains = url.contains("?");
                // With time true, a url that already holds "?" gets "&t=<millis>" and one without
                // gets "?t=<millis>". Each load therefore has a distinct URL, so it does not match
                // an earlier entry in the LOAD_CACHE_ELSE_NETWORK cache.
                String params = time ? ((contains ? "&" : "?")+"t=" + System.currentTimeMillis()) : "";
                String tUrl = url + params;
                mWebView.loadUrl(tUrl);
            }
        }
    }

    /**
     * Has to run before any load, because it installs the clients and settings; initData calls it
     * first.
     */
    public final void initWebView() {
        // WebView加载web资源
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbProgress.setProgress(newProgress);
                // Progress runs from 0 to 100. The bar hides at 100 and shows again as soon as a
                // later load reports less.
                if (newProgress == 100) {
                    mPbProgress.setVisibility(View.GONE);
                } else {
                    if (mPbProgress.getVisibility() != View.VISIBLE) {
                        mPbProgress.setVisibility(View.VISIBLE);
                    }
                }

            }

            // 网页选择文件时，改为选择图片并回传给网页
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback filePathCallback, WebChromeClient.FileChooserParams params) {
                // Returning true tells the WebView that filePathCallback will be answered. Every
                // listener path answers it once: with a one-item Uri array for a picked image, or
                // with null for a cancel, an error or a missing file. The picker is started with
                // the cache path as its location.
                ImagePickerUtil.getInstance().setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {
                    // The picker keeps this listener after the pick, so later results must not
                    // answer the WebView a second time.
                    boolean mDone;

                    private void receive(Uri[] value) {
                        if (!mDone) {
                            mDone = true;
                            filePathCallback.onReceiveValue(value);
                        }
                    }

                    @Override
                    public void onImagePicked(File img) {
                        if (img.exists()) {
                            receive(new Uri[]{FileUtils.filePathToUri(img)});
                        } else {
                            MyToastUtil.showToastBottom("图片不存在或已被删除~");
                            receive(null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        receive(null);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        receive(null);
                    }
                }).start(WebActivity.this, StorageHelper.getCachePath());
                return true;
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-null URL returns true, so the WebView never loads it on its own; only
                // a null url falls back to default handling.
                if (url == null) return false;
                // An OAuth authorize callback ends the screen. The text after the fixed prefix,
                // including any later query parameters, is returned with RESULT_OK as the "code"
                // extra.
                if (url.startsWith("https://openapi.alipan.com/oauth/authorize/callback?code=")) {
                    String code = url.replace("https://openapi.alipan.com/oauth/authorize/callback?code=", "");
                    setResult(RESULT_OK, new Intent().putExtra("code", code));
                    closeAct();
                    return true;
                } else if (url.startsWith("tmast://") || url.startsWith("ynote://") || url.contains(".apk")) {
                    MyToastUtil.showToastBottom("本应用不支持应用分发，请自行去应用市场下载。");
                    return true;
                }
                try {
                    if (url.startsWith("weixin://") || url.contains(".png") || url.contains(".jpg")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                    // All other URLs load in this same WebView.
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    MyToastUtil.showToastBottom("您手机没有安装该APP");
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        WebSettings settings = mWebView.getSettings();
        //设置webView的一些属性
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBlockNetworkImage(false); // 解决图片不显示
        settings.setBlockNetworkLoads(false);
        settings.setSupportMultipleWindows(false);
        settings.setPluginState(WebSettings.PluginState.ON);

        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);  //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //其他细节操作
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //优先使用缓存
        settings.setAllowFileAccess(true);  //设置可以访问文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void initEvent() {
        WebActivity act = this;
        // The back row steps back through the page history first and closes only when there is
        // none; the close row always closes.
        mLlBack.setOnClickListener(v -> {
            if (act.mWebView.canGoBack()) {
                act.mWebView.goBack();
            } else {
                act.closeAct();
            }
        });

        mLlClose.setOnClickListener(v -> act.closeAct());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity lifecycle so the WebView pauses and resumes its processing along
        // with the screen.
        mWebView.onResume();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and must not be used after this call.
        mWebView.destroy();
    }
}
