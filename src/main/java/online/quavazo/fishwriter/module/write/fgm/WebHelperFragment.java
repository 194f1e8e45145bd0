/*
 * Shows the address from the "url" argument either as a zoomable image or as a web page. loadUrl
 * picks the path by file suffix: image URLs go through Glide into a PhotoView with the WebView
 * hidden, and everything else loads in a WebView set up by initWebView. Inside the WebView, link
 * clicks are filtered: app-download schemes and .apk links are blocked with a toast, other
 * non-http schemes are dropped, and direct image links are rewrapped in a small black-background
 * HTML page. Visibility and view lifecycle callbacks pause, resume and destroy the WebView, and
 * back presses walk its history first.
 */
package online.quavazo.fishwriter.module.write.fgm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class WebHelperFragment extends ZBaseFragment {

    public ZzHorizontalProgressBar mPbProgress;
    public WebView mWebView;
    public PhotoView mPhotoView;
    /**
     * Address read from the "url" argument in initData; loadUrl does nothing while it is null or
     * empty.
     */
    public String mUrl;


    @Override
    public void initView(Bundle savedInstanceState) {
        mPbProgress = findViewById(R.id.pb_progress);
        mWebView = findViewById(R.id.web_view);
        mPhotoView = findViewById(R.id.photo_view);
    }

    @Override
    public void initData() {
        // The clients and settings are installed before loadUrl runs, so the very first load
        // already reports progress and has its link clicks filtered.
        initWebView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            loadUrl();
        }
    }

    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbProgress.setProgress(newProgress);
                // The bar tracks 0 to 100. At 100 it is hidden, and any lower value, say 40 after
                // a new link, shows it again, so each navigation gets its own bar.
                if (newProgress == 100) {
                    mPbProgress.setVisibility(View.GONE);
                } else {
                    if (mPbProgress.getVisibility() != View.VISIBLE) {
                        mPbProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // Both overloads route to handleUrl, so the string-based and request-based callbacks
            // apply the same rules.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrl(view, url);
            }

            public final boolean handleUrl(WebView view, String url) {
                if (url == null) return false;
                if (url.startsWith("tmast://") || url.startsWith("ynote://") || url.contains(".apk")) {
                    MyToastUtil.showToastBottom("本应用不支持应用分发，请自行去应用市场下载。");
                    return true;
                }
                // some others protocol should ignore
                if (url.contains(":") && !url.startsWith("http")) {
                    // Example: "mailto:a@b" contains a colon but not the http prefix, so it is
                    // swallowed. Both http and https pass because both start with "http".
                    return true;
                }
                try {
                    // Only a bare suffix counts: ".../a.png?w=200" does not end with .png and
                    // loads as an ordinary page. The URL is HTML-escaped before it goes into the
                    // img attribute, so quotes in it cannot close the attribute early.
                    if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif")) {
                        String data = "<html><body style='margin:0;padding:0;text-align:center;background-color:#000;'><img src='" + TextUtils.htmlEncode(url) + "' style='max-width:100%;height:auto;'/></body></html>";
                        LogUtil.log("xxx", data);
                        // With a null base URL the wrapper page replaces the current one, while
                        // the image itself is fetched from its absolute address.
                        view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        //获取webview的设置
        WebSettings settings = mWebView.getSettings();
        //允许页面运行js
        settings.setJavaScriptEnabled(true);
        //开启dom
        settings.setDomStorageEnabled(true);
        //允许地址获取
        settings.setGeolocationEnabled(true);
        //允许加载图片
        settings.setBlockNetworkImage(false);
        // Lets the page fetch all network resources, not only images.
        settings.setBlockNetworkLoads(false);
        //不使用多窗口，新窗口链接在当前页面打开
        settings.setSupportMultipleWindows(false);
        //支持播放插件
        settings.setPluginState(WebSettings.PluginState.ON);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        // Together with the wide viewport above, this zooms out so a page wider than the screen
        // first appears fitted to it.
        settings.setLoadWithOverviewMode(true);
        //开启缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //允许文件操作
        settings.setAllowFileAccess(true);
        //自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //编码格式
        settings.setDefaultTextEncodingName("utf-8");
    }


    @Override
    public void initEvent() {
    }

    public final void loadUrl() {
        if (StrUtil.isEmpty(mUrl)) {
            return;
        }
        // Same four suffixes as handleUrl. Here the image bypasses the WebView entirely, and the
        // progress bar is hidden because the WebView will report no progress for it.
        if (mUrl.endsWith(".png") || mUrl.endsWith(".jpeg") || mUrl.endsWith(".jpg") || mUrl.endsWith(".gif")) {
            mWebView.setVisibility(View.GONE);
            mPbProgress.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(mUrl)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Refreshes PhotoView's zoom and pan state for the newly set drawable.
                            // Returning false in both callbacks leaves Glide to set the image or
                            // handle the failure itself.
                            mPhotoView.getAttacher().update();
                            return false;
                        }
                    })
                    .into(mPhotoView);

        } else {
            // Each branch sets the WebView and PhotoView visibility explicitly, so a later call
            // with the other kind of URL switches views.
            mWebView.setVisibility(View.VISIBLE);
            mPhotoView.setVisibility(View.GONE);
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_web_helper;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (mWebView != null) {
            // Resumes the WebView paused in onInvisible; the null check skips this when the view
            // has not been bound yet.
            mWebView.onResume();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the WebView's own history and falls through to the base
        // behaviour only when there is nothing to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            // Releases the WebView together with the fragment's view.
            mWebView.destroy();
        }
    }
}
