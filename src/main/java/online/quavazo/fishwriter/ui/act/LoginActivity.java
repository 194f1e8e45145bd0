/*
 * Hosts the login screen, offering email, QQ and WeChat sign-in, each allowed only once the
 * privacy checkbox is ticked. WeChat uses the installed app when present and otherwise falls back
 * to a QR-code scan. For the scan, a server-signed request starts a diff-device auth, and the
 * returned code goes through a static Handler in two network steps: token exchange, then user
 * info. The result comes back as a WxLoginEvent. QQ and WeChat results are both posted to the
 * server, and on success the profile is stored, RESULT_OK is set and the screen closes.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.lihang.ShadowLayout;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import me.zhouzhuo810.magpiex.utils.ActivityUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.WxLoginEvent;
import online.quavazo.fishwriter.module.write.act.BackupActivity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ErrorUtil;
import online.quavazo.fishwriter.util.LogUtil;
import online.quavazo.fishwriter.util.NetworkUtil;
import online.quavazo.fishwriter.util.QQLoginUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own OAuthListener, so the QR-scan callbacks below drive the dialog built from
 * mSlQrcode, mIvQrcode and mViewMask.
 */
public class LoginActivity extends ZBaseActivity implements OAuthListener {

    /**
     * View references bound in initView; they stay null until it runs.
     */
    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public LinearLayout mLlEmailLogin;
    public LinearLayout mLlQqLogin;
    public LinearLayout mLlWechatLogin;
    /**
     * Its checked state gates all three login buttons and is mirrored into AccountUtil on every
     * change.
     */
    public AppCompatCheckBox mCbAgreePrivacy;
    public CustomFontTextView mTvPrivacy;
    public ImageView mIvLogo;
    public CustomFontTextView mTvAppName;
    public CustomFontTextView mTvAppNameHint;
    public LinearLayout mLlPrivacy;
    public ShadowLayout mSlQrcode;
    public AppCompatImageView mIvQrcode;
    public TextView mTvWxLogin;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binds mViewMask here too, although the field is declared further down next to the scan
        // code.
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlEmailLogin = findViewById(R.id.ll_email_login);
        mLlQqLogin = findViewById(R.id.ll_qq_login);
        mLlWechatLogin = findViewById(R.id.ll_wechat_login);
        mCbAgreePrivacy = findViewById(R.id.cb_agree_privacy);
        mTvPrivacy = findViewById(R.id.tv_privacy);
        mIvLogo = findViewById(R.id.iv_logo);
        mTvAppName = findViewById(R.id.tv_app_name);
        mTvAppNameHint = findViewById(R.id.tv_app_name_hint);
        mLlPrivacy = findViewById(R.id.ll_privacy);
        mSlQrcode = findViewById(R.id.sl_qrcode);
        mIvQrcode = findViewById(R.id.iv_qrcode);
        mTvWxLogin = findViewById(R.id.tv_wx_login);
        mViewMask = findViewById(R.id.view_mask);
    }

    @Override
    public void initData() {
        // Assigns the static handler that onAuthFinish and getUserMsg hand to NetworkUtil, so
        // initData must run before any scan finishes. The no-argument Handler constructor binds to
        // the looper of the calling thread, here the UI thread.
        handler = new MyHandler();
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // Turns the HTML hint into clickable spans; setTextViewHTML sets the movement method
        // again, so the call on the line above is repeated.
        setTextViewHTML(mTvPrivacy, getString(R.string.login_agree_privacy_hint));
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        // Persists agreement as soon as it changes, not only when a login button is pressed.
        mCbAgreePrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> AccountUtil.setPrivacyAgree(isChecked));
        // Each login button follows the same order: privacy check first, then a backup-account
        // check. If no backup account is set, a dialog lets the user open BackupActivity on the
        // left button or continue anyway on the right.
        mLlEmailLogin.setOnClickListener(v -> {
            if (!mCbAgreePrivacy.isChecked()) {
                MyToastUtil.showToastBottom("请您先勾选并同意隐私政策再登录");
                return;
            }
            if (AccountUtil.isBackupAccountConfigured()) {
                emailLogin();
            } else {
                AccountUtil.showLoginDesc(LoginActivity.this, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        startAct(BackupActivity.class);
                    }

                    @Override
                    public void onRightClick() {
                        emailLogin();
                    }
                });
            }
        });
        mLlQqLogin.setOnClickListener(v -> {
            if (!mCbAgreePrivacy.isChecked()) {
                MyToastUtil.showToastBottom("请您先勾选并同意隐私政策再登录");
                return;
            }
            if (AccountUtil.isBackupAccountConfigured()) {
                qqAuthLogin();
            } else {
                AccountUtil.showLoginDesc(LoginActivity.this, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        startAct(BackupActivity.class);
                    }

                    @Override
                    public void onRightClick() {
                        qqAuthLogin();
                    }
                });
            }
        });
        // Tapping the dim mask cancels a running QR scan and drops its listener.
        mViewMask.setOnClickListener(v -> hideQrCode());
        mLlWechatLogin.setOnClickListener(v -> {
            if (!mCbAgreePrivacy.isChecked()) {
                MyToastUtil.showToastBottom("请您先勾选并同意隐私政策再登录");
                return;
            }
            if (AccountUtil.isBackupAccountConfigured()) {
                wechatAuthLogin();
            } else {
                AccountUtil.showLoginDesc(LoginActivity.this, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        startAct(BackupActivity.class);
                    }

                    @Override
                    public void onRightClick() {
                        wechatAuthLogin();
                    }
                });
            }
        });
    }

    /**
     * RESULT_OK is set before closing even though the actual login happens in EmailLoginActivity,
     * so the caller treats handing off to email as success.
     */
    public final void emailLogin() {
        startAct(EmailLoginActivity.class);
        setResult(RESULT_OK);
        closeAct();
    }

    /**
     * If the WeChat app is missing, the method switches to QR scanning and returns. Otherwise the
     * auth request goes through the app, and no result comes back to this method.
     */
    public final void wechatAuthLogin() {
        if (!MyApp.getINSTANCE().getWeChatApi().isWXAppInstalled()) {
            wechatScanLogin();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test_writer";
        MyApp.getINSTANCE().getWeChatApi().sendReq(req);
    }

    /**
     * Builds a random nonce and a Unix timestamp in seconds (1700000000123 ms becomes 1700000000),
     * has the server sign them, and passes the same pair to auth so the signature matches. The
     * loading indicator stays up until a scan callback calls stopLoading, or the request fails.
     */
    private void wechatScanLogin() {
        String noncestr = UUID.randomUUID().toString();
        String timestamp = System.currentTimeMillis() / 1000 + "";
        startLoading("正在获取二维码...");
        Api.getApi().wxScanLogin(noncestr, timestamp)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(wxScanLoginResult -> {
                    // A result code of 0 is treated as failure here; any other code is taken to
                    // carry a sign.
                    if (wxScanLoginResult.getCode() == 0) {
                        MyToastUtil.showToastTop(wxScanLoginResult.getMsg());
                        stopLoading();
                    } else {
                        String sign = wxScanLoginResult.getData().getSign();
                        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
                        // Registers this activity as the listener; from here onAuthGotQrcode,
                        // onQrcodeScanned and onAuthFinish drive the flow.
                        diffDevOAuth.auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo", noncestr, timestamp, sign, LoginActivity.this);
                    }
                }, throwable -> {
                    stopLoading();
                    MyToastUtil.showToastBottom("微信扫码登录授权失败，请重试～");
                });
    }

    /**
     * Does nothing when the bitmap is null, for example when decoding the QR bytes failed, so the
     * dialog only appears with a real image.
     */
    private void showWxLoginQrCode(Bitmap bitmap) {
        if (mSlQrcode == null || mViewMask == null) {
            return;
        }
        if (bitmap != null) {
            mViewMask.setVisibility(View.VISIBLE);
            mSlQrcode.setVisibility(View.VISIBLE);
            mTvWxLogin.setText("请使用微信扫码二维码登录");
            mIvQrcode.setImageBitmap(bitmap);
        }
    }

    /**
     * Hiding also removes every listener and stops the auth, so no further scan callbacks reach
     * this activity.
     */
    private void hideQrCode() {
        mViewMask.setVisibility(View.GONE);
        mSlQrcode.setVisibility(View.GONE);
        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        diffDevOAuth.removeAllListeners();
        diffDevOAuth.stopAuth();
    }

    @Override
    public void onDestroy() {
        // Stops the shared diff-device auth before the activity is torn down, so it cannot call
        // back into a destroyed screen.
        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        diffDevOAuth.removeAllListeners();
        diffDevOAuth.stopAuth();
        super.onDestroy();
    }

    /**
     * Only the user-info callback moves the flow on. It forwards the openId and profile to
     * onQqLoginOk, while the openId-only and failure callbacks take no action.
     */
    public final void qqAuthLogin() {
        if (!QQLoginUtil.isQQInstalled(LoginActivity.this)) {
            MyToastUtil.showToastBottom("您的手机好像未安装手机QQ哦～");
            return;
        }
        QQLoginUtil.qqLogin(LoginActivity.this, new QQLoginUtil.OnOpenIdGotListener() {
            @Override
            public void onOpenId(String openId) {

            }
        }, new QQLoginUtil.OnUserInfoListener() {
            @Override
            public void onUserInfo(String openId, String nickname, String gender, String avatarUrl) {
                onQqLoginOk(openId, nickname, gender, avatarUrl);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Delivered on the main thread, so onWxLoginOk can touch views; the event comes from
     * MyHandler's message 4 or from elsewhere in the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLoginEvent(WxLoginEvent event) {
        onWxLoginOk(event.openId, event.nickname, event.avatar);
    }

    /**
     * Guard shared by the WeChat and QQ paths so that only one server login runs at a time. It is
     * cleared at the start of both the success and the error branch.
     */
    public boolean mIsLogin;

    /**
     * Empty openId fails at once. A second call while a login is in flight is ignored. Otherwise
     * the openId, nickname and avatar are posted to the server.
     */
    public final void onWxLoginOk(String openId, String nickname, String avatarUrl) {
        if (StrUtil.isEmpty(openId)) {
            MyToastUtil.showToastBottom("授权登录失败，请重试～");
            return;
        }
        if (mIsLogin) {
            return;
        }
        mIsLogin = true;
        startLoading();
        Api.getApi().wxAuthLogin(openId, nickname, avatarUrl)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginActivity.this)))
                .subscribe(entity -> {
                    mIsLogin = false;
                    // The guard is reset before this check, so a later login can still start even
                    // if the screen is already destroyed and UI work is skipped.
                    if (!ActivityUtil.isDestroy(LoginActivity.this)) {
                        stopLoading();
                        MyToastUtil.showToastBottom(entity.getMsg());
                        // Only code 1 counts as success; any other code just shows the server
                        // message and leaves the screen open.
                        if (entity.getCode() == 1) {

                            String userId = entity.getData().getUserId();
                            String userNo = entity.getData().getUserNo();
                            String wxAvatarUrl = entity.getData().getAvatar();
                            String wxNickName = entity.getData().getNickname();
                            int fishLevel = entity.getData().getFishAge();
                            long registerDate = entity.getData().getRegisterDate();
                            boolean enableIncBackup = entity.getData().isEnableIncSync();
                            WriteSpUtil.setIncrementalBackupEnable(enableIncBackup);

                            // Login style 2 marks a WeChat account; the QQ path stores 1.
                            AccountUtil.setLoginStyle(2);
                            AccountUtil.setUserNo(userNo);
                            AccountUtil.setUserId(userId);
                            AccountUtil.setFishLevel(fishLevel);
                            AccountUtil.setOpenId(openId);
                            AccountUtil.setNickName(wxNickName);
                            AccountUtil.setRegisterDate(registerDate);
                            // Prefers the avatar returned by the server and falls back to the one
                            // from WeChat when the server sends an empty value.
                            AccountUtil.setAvatar(!StrUtil.isEmpty(wxAvatarUrl) ? wxAvatarUrl : avatarUrl);
                            AccountUtil.setLogin(true);
                            // Login state is written before restoreDiskInfo and before closing
                            // with RESULT_OK.
                            entity.restoreDiskInfo();
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }

                }, throwable -> {
                    // Shows the raw throwable text and passes it with the openId to
                    // ErrorUtil.copyErrorInfo.
                    mIsLogin = false;
                    MyToastUtil.showToastBottom(throwable.toString());
                    ErrorUtil.copyErrorInfo(throwable, openId);
                    stopLoading();
                });
    }

    /**
     * Mirrors onWxLoginOk for QQ but with gender added. It calls stopLoading on every exit path,
     * though it never calls startLoading itself.
     */
    public final void onQqLoginOk(String openId, String nickname, String gender, String avatarUrl) {
        if (StrUtil.isEmpty(openId)) {
            stopLoading();
            MyToastUtil.showToastBottom("授权登录失败，请重试～");
            return;
        }
        if (mIsLogin) {
            stopLoading();
            return;
        }
        mIsLogin = true;
        Api.getApi().qqAuthLogin(openId, nickname, gender, avatarUrl)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginActivity.this)))
                .subscribe(entity -> {
                    mIsLogin = false;
                    if (!ActivityUtil.isDestroy(LoginActivity.this)) {
                        stopLoading();
                        MyToastUtil.showToastBottom(entity.getMsg());
                        if (entity.getCode() == 1) {

                            String userId = entity.getData().getUserId();
                            String userNo = entity.getData().getUserNo();
                            String qqAvatarUrl = entity.getData().getAvatar();
                            String qqNickName = entity.getData().getNickname();
                            int fishLevel = entity.getData().getFishAge();
                            long registerDate = entity.getData().getRegisterDate();
                            boolean enableIncBackup = entity.getData().isEnableIncSync();
                            WriteSpUtil.setIncrementalBackupEnable(enableIncBackup);

                            // Login style 1 marks a QQ account.
                            AccountUtil.setLoginStyle(1);
                            AccountUtil.setUserNo(userNo);
                            AccountUtil.setUserId(userId);
                            AccountUtil.setFishLevel(fishLevel);
                            AccountUtil.setOpenId(openId);
                            AccountUtil.setNickName(qqNickName);
                            AccountUtil.setRegisterDate(registerDate);
                            AccountUtil.setAvatar(!StrUtil.isEmpty(qqAvatarUrl) ? qqAvatarUrl : avatarUrl);
                            AccountUtil.setLogin(true);
                            entity.restoreDiskInfo();
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }

                }, throwable -> {
                    mIsLogin = false;
                    MyToastUtil.showToastBottom(throwable.toString());
                    ErrorUtil.copyErrorInfo(throwable, openId);
                    stopLoading();
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ SDK result is parsed before anything else, so QQ callbacks fire whatever the
        // request code is.
        QQLoginUtil.parseActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with request code 1 that returns RESULT_OK makes this screen close
        // with RESULT_OK too.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK);
                    closeAct();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initView, mask and QR views included.
        return R.layout.activity_simple_login;
    }


    /**
     * 设置textview中指定部分显示超链接效果
     *
     * @param tv               谁，可不处理样式，只会把需要处理的自动设置属性
     * @param originStr        全文所有字符串
     */
    public final void setTextViewHTML(TextView tv, String originStr) {
        // Html.fromHtml turns each anchor into a URLSpan. Each one is swapped for a ClickableSpan
        // so taps open the in-app web page instead of the default URL handling.
        CharSequence charSequence = Html.fromHtml(originStr);
        SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
        // The spans are read from the builder over the full length of the parsed text, so every
        // anchor is covered.
        URLSpan[] urls = builder.getSpans(0, charSequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(builder, span);
        }
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The new span reuses the old span's start, end and flags, so the link keeps its range and
     * styling behaviour before the URLSpan is removed.
     */
    public final void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A URL containing "Privacy" opens with the privacy-policy title; every other link
                // gets the user-agreement title.
                if (span.getURL().contains("Privacy")) {
                    openWeb("《锦鲤写作》隐私政策", span.getURL(), null, true, true);
                } else {
                    openWeb("《锦鲤写作》用户协议", span.getURL(), null, true, true);
                }

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /*****************************************
     *             Wechat Scan api           *
     *****************************************/
    public View mViewMask;
    /**
     * Static so the static MyHandler and getUserMsg can reach them. openId carries the value from
     * message 1 over to message 4.
     */
    public static MyHandler handler;
    public static String openId;

    /**
     * Handles two message types from NetworkUtil.sendWxAPI, each carrying the response body under
     * "result". Message 1 reads openid and access_token from the "data" object and requests the
     * user info. Message 4 reads the avatar and nickname and posts a WxLoginEvent. Other message
     * types are ignored.
     */
    public static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Bundle data1 = msg.getData();
                    try {
                        // Any parse failure, including a missing "data", "openid" or
                        // "access_token", ends in the toast below and the chain stops.
                        JSONObject jo = new JSONObject(data1.getString("result"));
                        JSONObject data = jo.getJSONObject("data");
                        openId = data.getString("openid");
                        String token = data.getString("access_token");
                        getUserMsg(token, openId);
                    } catch (Exception e) {
                        Log.e("xxx", "wxAccessToken failed", e);
                        MyToastUtil.showToastBottom("授权登录失败，请重试～");
                    }
                    break;
                case 4:
                    Bundle msgData = msg.getData();
                    try {
                        JSONObject infos = new JSONObject(msgData.getString("result"));
                        final String iconUrl = infos.getString("headimgurl");
                        // getEncode picks the first listed charset that round-trips the nickname.
                        String code = getEncode(infos.getString("nickname"));
                        // The nickname is re-decoded as UTF-8 only when ISO-8859-1 was chosen.
                        // Because GB2312 is tried first, plain ASCII such as "abc" round-trips as
                        // GB2312 and is kept unchanged.
                        final String nickName = "ISO-8859-1".equals(code) ? new String(infos.getString("nickname").getBytes(code), "utf-8") : infos.getString("nickname");

                        // Posting through the handler runs the event dispatch on the handler's
                        // looper thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBusUtil.post(new WxLoginEvent(openId, nickName, iconUrl));
                            }
                        });
                    } catch (JSONException | UnsupportedEncodingException e) {
                        Log.e("xxx", "wx userinfo failed", e);
                        MyToastUtil.showToastBottom("授权登录失败，请重试～");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAuthGotQrcode(String s, byte[] imgBuf) {
        stopLoading();
        //收到二维码
        LogUtil.log("xxx", "onAuthGotQrcode:" + s + "bytes=" + (imgBuf == null ? "null" : new String(imgBuf)));
        if (imgBuf != null) {
            showWxLoginQrCode(BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length));
        }
    }

    @Override
    public void onQrcodeScanned() {
        // The user has scanned but not yet confirmed; only the dialog text changes.
        stopLoading();
        //扫描了正在登录
        LogUtil.log("xxx", "onQrcodeScanned");
        mTvWxLogin.setText("已扫描，正在登录");
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String code) {
        stopLoading();
        LogUtil.log("xxx", "onAuthFinish");
        if (errCode != OAuthErrCode.WechatAuth_Err_OK) {
            hideQrCode();
            MyToastUtil.showToastBottom("微信扫码登录授权失败，请重试～");
            return;
        }
        mTvWxLogin.setText("登录成功");
        String url = String.format("http://203.0.113.10:8080/AndCode/v1/vipUserWriter/wxAccessToken?code=%s", code);
        // The dialog is hidden and listeners dropped before the network call, so the exchange runs
        // without the scan UI.
        hideQrCode();
        NetworkUtil.sendWxAPI(handler, url, 1);
    }

    /**
     * Asks the public WeChat userinfo endpoint for the profile; the reply is handled as message 4.
     */
    private static void getUserMsg(String token, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + token + "&openid=" + openId;
        NetworkUtil.sendWxAPI(handler, url, 4);
    }

    /**
     * Tries each charset in order and returns the first for which encoding and decoding reproduces
     * the input. Charsets that throw are skipped. If none matches the result is an empty string,
     * and the caller then keeps the nickname as-is.
     */
    private static String getEncode(String info) {
        String[] encodes = {"GB2312",
                "ISO-8859-1",
                "UTF-8",
                "GBK",
                "Big5",
                "UTF-16LE",
                "Shift_JIS",//日语
                "EUC-JP"//日语
        };
        for (String code : encodes) {
            try {
                if (info.equals(new String(info.getBytes(code), code))) {
                    return code;//匹配之后返回。
                }
            } catch (Exception ignored) {

            }
        }
        return "";
    }
}
