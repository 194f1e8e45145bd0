/*
 * Shows the signed-in account's profile and lets the user rename it, change the avatar, copy the
 * id, sign out, delete the account, and bind or unbind QQ and WeChat logins. initView looks up the
 * views, initData fills them from values cached in AccountUtil and then asks the server for bind
 * state and profile, and initEvent wires the clicks. Each server call goes through Api with
 * AutoDispose tied to this activity's lifecycle, and each bind or unbind that succeeds ends in
 * getBindInfo so the labels follow the server. When the WeChat app is absent, binding runs a
 * QR-code chain: wechatScanLogin, the OAuthListener callbacks, MyHandler case 1 then case 4, a
 * WxLoginEvent on EventBus, and finally onBindWx.
 */
package online.quavazo.fishwriter.module.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.bumptech.glide.Glide;
import com.lihang.ShadowLayout;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.zhouzhuo810.magpiex.utils.CopyUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.event.WxLoginEvent;
import online.quavazo.fishwriter.data.model.GetBindInfoEntity;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.data.model.UpdateAvatarEntity;
import online.quavazo.fishwriter.data.model.UserInfoEntity;
import online.quavazo.fishwriter.data.model.WxScanLoginResult;
import online.quavazo.fishwriter.ui.act.ResetPwdActivity;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.NetworkUtil;
import online.quavazo.fishwriter.util.QQLoginUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OAuthListener so the QR-code authorization started in wechatScanLogin reports back
 * through onAuthGotQrcode, onQrcodeScanned and onAuthFinish.
 */
public class UserInfoActivity extends ZBaseActivity implements OAuthListener {

    public AppCompatImageView mIvAvatar;
    public CustomFontTextView mTvNickName;
    public CustomFontTextView mTvChangeName;
    public CustomFontTextView mTvUserId;
    public CustomFontTextView mTvCopyUserId;
    public CustomFontTextView mTvRegisterDate;
    public CustomFontTextView mTvLoginStyle;
    public LinearLayout mLlUnregister;
    public LinearLayout mLlExitLogin;
    public RelativeLayout mRlTitle;
    public CustomFontTextView mTvTitle;
    public LinearLayout mLlBack;
    public LinearLayout mLlAvatar;
    public CustomFontTextView mTvBindQqResult;
    public CustomFontTextView mTvBindQqOrUnbind;
    public CustomFontTextView mTvBindWechatResult;
    public CustomFontTextView mTvBindWechatOrUnbind;
    public View mViewMask;
    public ShadowLayout mSlQrcode;
    public AppCompatImageView mIvQrcode;
    public CustomFontTextView mTvUserNo;
    public TextView mTvWxLogin;
    public LinearLayout mLlBindQq;
    public LinearLayout mLlBindWx;
    public LinearLayout mLlRevisePwd;
    public View mLineRevisePwd;
    public LinearLayout mBtnQuestion;




    /**
     * Static and shared by every instance: initData replaces it each time it runs, and getUserMsg
     * and onAuthFinish send their requests with whichever handler was set last.
     */
    public static MyHandler handler;
    /**
     * Written by MyHandler case 1 and read by case 4 when it posts the WxLoginEvent, so the
     * access-token reply must be handled before the user-info reply.
     */
    public static String openId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvNickName = findViewById(R.id.tv_nick_name);
        mTvChangeName = findViewById(R.id.tv_change_name);
        mTvUserId = findViewById(R.id.tv_user_id);
        mTvCopyUserId = findViewById(R.id.tv_copy_user_id);
        mTvUserNo = findViewById(R.id.tv_user_no);
        mTvRegisterDate = findViewById(R.id.tv_register_date);
        mTvLoginStyle = findViewById(R.id.tv_login_style);
        mLlUnregister = findViewById(R.id.ll_unregister);
        mLlExitLogin = findViewById(R.id.ll_exit_login);
        mLlAvatar = findViewById(R.id.ll_avatar);
        mTvBindQqResult = findViewById(R.id.tv_bind_qq_result);
        mTvBindQqOrUnbind = findViewById(R.id.tv_bind_qq_or_unbind);
        mTvBindWechatResult = findViewById(R.id.tv_bind_wechat_result);
        mTvBindWechatOrUnbind = findViewById(R.id.tv_bind_wechat_or_unbind);
        mViewMask = findViewById(R.id.view_mask);
        mSlQrcode = findViewById(R.id.sl_qrcode);
        mIvQrcode = findViewById(R.id.iv_qrcode);
        mTvWxLogin = findViewById(R.id.tv_wx_login);
        mLlBindQq = findViewById(R.id.ll_bind_qq);
        mLlBindWx = findViewById(R.id.ll_bind_wx);
        mLlRevisePwd = findViewById(R.id.ll_revise_pwd);
        mLineRevisePwd = findViewById(R.id.line_revise_pwd);
        mBtnQuestion = findViewById(R.id.btn_question);
    }

    @Override
    public void initData() {
        handler=new MyHandler();
        updateUserInfo();
        getBindInfo();
        getUserInfo();
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mTvChangeName.setOnClickListener(v -> updateNickname());
        mTvCopyUserId.setOnClickListener(v -> {
            CopyUtil.copyPlainText("锦鲤写作用户id", AccountUtil.getUserId());
            MyToastUtil.showToastBottom(getString(R.string.copied_to_clipboard));
        });
        mLlUnregister.setOnClickListener(v -> confirmUnregister());
        mLlExitLogin.setOnClickListener(v -> exitLogin());
        mLlAvatar.setOnClickListener(v -> changeUserAvatar());
        mBtnQuestion.setOnClickListener(v -> showWhy());




        mLlRevisePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startAct(ResetPwdActivity.class);
            }
        });




        // The button's current text picks the action: getBindInfo sets it to R.string.binding when
        // not bound and to R.string.untie when bound, and the WeChat button below follows the same
        // rule.
        mTvBindQqOrUnbind.setOnClickListener(v -> {
            if (mTvBindQqOrUnbind.getText().toString().equals(getString(R.string.binding))) {
                // 绑定
                bindQQ();
            } else {
                // 解绑
                unBindQQ();
            }
        });
        mTvBindWechatOrUnbind.setOnClickListener(v -> {
            if (mTvBindWechatOrUnbind.getText().toString().equals(getString(R.string.binding))) {
                // 绑定
                bindWx();
            } else {
                // 解绑
                unBindWx();
            }
        });

    }
    /**
     * Explains why the bind rows appear only for email login; this matches updateUserInfo, which
     * shows them only when the login style is 0.
     */
    public final void showWhy() {

        DialogUtils.showConfirmMsgDialog(this, "如何绑定其他登录方式？", "1. 邮箱登录为主账号\n\n" +
                "2. 因此，只有使用邮箱登录时，才可以绑定QQ、微信等登录方式\n\n" +
                "3. 如果没有注册邮箱账号，可以先退出登录，注册一下再使用邮箱登录\n\n" +
                "4. 绑定的登录方式之间可共享Vip特权", "我知道了",null);
    }
    /**
     * Returns with a toast if the QQ app is missing. Otherwise it starts QQ login, and only the
     * user-info callback passes the openId and access token on to onBindQQ, while the openId
     * callback does nothing.
     */
    public final void bindQQ() {
        if (!QQLoginUtil.isQQInstalled(UserInfoActivity.this)) {
            MyToastUtil.showToastBottom("您的手机好像未安装手机QQ哦～");
            return;
        }
        QQLoginUtil.qqLogin(UserInfoActivity.this,
                new QQLoginUtil.OnOpenIdGotListener() {

                    @Override
                    public void onOpenId(String openId) {

                    }
                },
                new QQLoginUtil.OnUserInfoListener() {

            @Override
            public void onUserInfo(String openId, String access_token, String nickname, String avatarUrl) {
                onBindQQ(openId, access_token);
            }

            @Override
            public void onFail() {
                stopLoading();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QQLoginUtil.parseActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Code 1 counts as success and triggers getBindInfo to refresh the labels, and the server
     * message is shown either way. A null result only stops loading, and a network error shows the
     * no-network hint.
     */
    public final void onBindQQ(String openId, String accessToken) {
        Api.getApi()
                .bindQQ(AccountUtil.getUserId(), openId, accessToken)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        if (simpleResult != null) {
                            if (simpleResult.getCode() == 1) {
                                // 刷新绑定结果
                                getBindInfo();
                            }
                            MyToastUtil.showToastTop(simpleResult.getMsg());
                        }
                    }
                }, e -> {
                    MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                    stopLoading();
                });
    }

    /**
     * Only the right button calls onUnBindQQ; the left button just closes the dialog.
     */
    public final void unBindQQ() {
        DialogUtils.showMsgDialog(getContext(), "解绑QQ",
                "确定解除绑定吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        onUnBindQQ();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });

    }

    /**
     * Both paths end in onBindWx. With no app installed it goes through the QR scan; with the app
     * installed it sends a SendAuth request with the user-info scope.
     */
    public final void bindWx() {
        if (!MyApp.getINSTANCE().getWeChatApi().isWXAppInstalled()) {
            //未安装微信时，拉取二维码进行扫码登录
            wechatScanLogin();
        } else {
            //已安装微信APP，则通过微信APP授权，返回参数在WxLoginEvent事件中接收
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_writer";
            MyApp.getINSTANCE().getWeChatApi().sendReq(req);
        }
    }


    /**
     * The nonce comes from a random UUID and the timestamp is in whole seconds, so 12345678 ms
     * becomes "12345". The server signs these two values, and the same nonce and timestamp must be
     * handed to auth together with that sign.
     */
    public final void wechatScanLogin() {
        UUID uuid = UUID.randomUUID();
        final String noncestr = uuid.toString();
        final String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        // The loading started here stays until the error branch, the code-0 branch or one of the
        // OAuthListener callbacks stops it.
        startLoading("正在获取二维码...");
        Api.getApi()
                .wxScanLogin(noncestr, timestamp)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<WxScanLoginResult>() {
                    @Override
                    public void accept(WxScanLoginResult result) {
                        // In this endpoint, code 0 means failure, unlike the code-1 success checks
                        // elsewhere; the server message is shown and the QR flow never starts.
                        if (result.getCode() == 0) {
                            MyToastUtil.showToastTop(result.getMsg());
                            stopLoading();
                            return;
                        }
                        String sign = result.getData().getSign();
                        // This activity is passed as the listener, so the QR image, the scan and
                        // the final result all come back through its OAuthListener methods.
                        DiffDevOAuthFactory.getDiffDevOAuth().auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo",
                                noncestr, timestamp, sign, UserInfoActivity.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading();
                        MyToastUtil.showToastBottom("微信扫码登录授权失败，请重试～");
                    }
                });
    }

    /**
     * The openId comes from a WxLoginEvent, and onWxLoginEvent passes null as accessToken, so only
     * the openId identifies the WeChat account. Success handling matches onBindQQ: code 1
     * refreshes via getBindInfo, and the message is shown in all cases.
     */
    public final void onBindWx(String openId, String accessToken) {
        startLoading();
        Api.getApi()
                .bindWechat(AccountUtil.getUserId(), openId, accessToken)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        if (simpleResult != null) {
                            if (simpleResult.getCode() == 1) {
                                // 刷新绑定结果
                                getBindInfo();
                            }
                            MyToastUtil.showToastTop(simpleResult.getMsg());
                        }
                    }
                }, e -> {
                    MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                    stopLoading();
                });
    }

    /**
     * Only the right button goes on to onUnBindWx.
     */
    public final void unBindWx() {
        DialogUtils.showMsgDialog(getContext(), "解绑微信",
                "确定解除绑定吗？",
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        onUnBindWx();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });

    }

    /**
     * Unbinds WeChat for the current user id; code 1 refreshes the labels through getBindInfo, and
     * the server message is shown whatever the code.
     */
    public final void onUnBindWx() {
        startLoading();
        Api.getApi()
                .unBindWeChat(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        if (simpleResult != null) {
                            if (simpleResult.getCode() == 1) {
                                // 刷新绑定结果
                                getBindInfo();
                            }
                            MyToastUtil.showToastTop(simpleResult.getMsg());
                        }
                    }
                }, e -> {
                    MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                    stopLoading();
                });
    }
    /**
     * Mirror of onUnBindWx for QQ, with the same refresh on code 1 and the same error hint.
     */
    public final void onUnBindQQ() {
        startLoading();
        Api.getApi()
                .unBindQQ(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        if (simpleResult != null) {
                            if (simpleResult.getCode() == 1) {
                                // 刷新绑定结果
                                getBindInfo();
                            }
                            MyToastUtil.showToastTop(simpleResult.getMsg());
                        }
                    }
                }, e -> {
                    MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                    stopLoading();
                });
    }
    /**
     * Opens the picker with a 1:1 crop, writing into the cache path, and sends the picked file's
     * path to updateAvatar. Cancel and error do nothing, so the avatar stays unchanged.
     */
    public final void changeUserAvatar() {
        ImagePickerUtil.getInstance()
                .enableCrop(1, 1)
                .setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {

                    @Override
                    public void onImagePicked(File file) {
                        updateAvatar(file.getPath());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String error) {

                    }
                })
                .start(this, StorageHelper.getCachePath());
    }

    /**
     * On code 1 with non-null data, each result label shows bound or not bound and each button
     * shows untie or binding, which is the text the click handlers in initEvent test. Any other
     * code shows the server message, and null data leaves the labels unchanged.
     */
    public final void getBindInfo() {
        startLoading();
        Api.getApi()
                .getBindInfo(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserInfoActivity.this)))
                .subscribe(
                        new Consumer<GetBindInfoEntity>() {
                            @Override
                            public void accept(GetBindInfoEntity getBindInfoEntity) {
                                stopLoading();
                                if (getBindInfoEntity != null) {
                                    if (getBindInfoEntity.getCode() == 1) {
                                        GetBindInfoEntity.DataEntity data = getBindInfoEntity.getData();
                                        if (data != null) {
                                            boolean hasBindQQ = data.isHasBindQQ();
                                            boolean hasBindWx = data.isHasBindWx();
                                            mTvBindQqResult.setText(hasBindQQ ? "已绑定" : "未绑定");
                                            mTvBindWechatResult.setText(hasBindWx ? "已绑定" : "未绑定");

                                            mTvBindQqOrUnbind.setText(hasBindQQ ? getString(R.string.untie) : getString(R.string.binding));
                                            mTvBindWechatOrUnbind.setText(hasBindWx ? getString(R.string.untie) : getString(R.string.binding));
                                        }
                                    } else {
                                        MyToastUtil.showToastTop(getBindInfoEntity.getMsg());
                                    }
                                }
                            }
                        },
                        e -> {
                            MyToastUtil.showToastTop(getString(R.string.no_net_hint));
                            stopLoading();
                        }
                );
    }

    /**
     * An empty path returns before any loading or request. The multipart body holds a plain-text
     * userId field and an image/jpeg part named "avatar". If the file no longer exists, part stays
     * null and only userId is sent.
     */
    public final void updateAvatar(String avatarFilePath) {
        if (StrUtil.isEmpty(avatarFilePath)) {
            return;
        }
        startLoading();
        Map<String, RequestBody> params = new HashMap<>();
        File file = new File(avatarFilePath);
        MultipartBody.Part part = null;
        if (file.exists()) {
            part = MultipartBody.Part.createFormData("avatar", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        params.put("userId", RequestBody.create(MediaType.parse("text/plain"), AccountUtil.getUserId()));
        Api.getApi()
                .updateAvatar(params, part)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<UpdateAvatarEntity>() {
                    @Override
                    public void accept(UpdateAvatarEntity updateAvatarEntity) {
                        stopLoading();
                        MyToastUtil.showToastBottom(updateAvatarEntity.getMsg());
                        // On code 1 the returned URL is stored in AccountUtil and read back from
                        // there, so the view shows the same value updateUserInfo will later load.
                        // An empty URL gives the default drawable; otherwise Glide loads it
                        // circle-cropped, with the default as placeholder and error image.
                        if (updateAvatarEntity.getCode() == 1) {
                            // 更新头像
                            AccountUtil.setAvatar(updateAvatarEntity.getData().getAvatar());
                            String avatar = AccountUtil.getAvatar();
                            if (mIvAvatar != null) {
                                if (StrUtil.isEmpty(avatar)) {
                                    mIvAvatar.setImageResource(R.drawable.ic_avatar_default);
                                } else {
                                    Glide.with(UserInfoActivity.this)
                                            .load(avatar).circleCrop()
                                            .error(R.drawable.ic_avatar_default)
                                            .placeholder(R.drawable.ic_avatar_default)
                                            .into(mIvAvatar);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading();
                        MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                    }
                });
    }

    /**
     * 确认注销
     */
    public final void confirmUnregister() {
        DialogUtils.showMsgDialog(UserInfoActivity.this,
                getString(R.string.account_cancellation),
                getString(R.string.unregister_hint), "取消", getString(R.string.immediate_logoff),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        unregisterNow();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * 注销
     */
    public final void unregisterNow() {
        startLoading();
        Api.getApi()
                .unregisterAccount(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult simpleResult) {
                        stopLoading();
                        MyToastUtil.showToastBottom(simpleResult.getMsg());
                        if (simpleResult.getCode() == 1) {
                            // 退出登录
                            AccountUtil.exitLogin();
                            closeAct();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading();
                        MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                    }
                });
    }

    /**
     * 退出登录
     */
    public final void exitLogin() {
        DialogUtils.showMsgDialog(getContext(),
                getString(R.string.log_out),
                getString(R.string.exit_login_hint),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        AccountUtil.exitLogin();
                        // 退出登录
                        closeAct();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
    }

    /**
     * 填充用户信息
     */
    public final void updateUserInfo() {
        mTvUserId.setText(AccountUtil.getUserId());
        mTvNickName.setText(AccountUtil.getNickname());
        mTvUserNo.setText(AccountUtil.getUserNo());

        mLlBindQq.setVisibility(View.GONE);
        mLlBindWx.setVisibility(View.GONE);
        mLlRevisePwd.setVisibility(View.GONE);
        mLineRevisePwd.setVisibility(View.GONE);
        int loginStyle = AccountUtil.getLoginStyle();
        switch (loginStyle) {
            case 0:
                mTvLoginStyle.setText(getString(R.string.e_mail));
                mLlBindQq.setVisibility(View.VISIBLE);
                mLlBindWx.setVisibility(View.VISIBLE);
                mLlRevisePwd.setVisibility(View.VISIBLE);
                mLineRevisePwd.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTvLoginStyle.setText("QQ");
                break;
            case 2:
                mTvLoginStyle.setText(getString(R.string.wechat));
                break;
            case 3:
                mTvLoginStyle.setText("Apple");
                break;
            case 4:
                mTvLoginStyle.setText(getString(R.string.huawei));
                break;
        }
        mTvRegisterDate.setText(DateUtil.formatDate(AccountUtil.getRegisterDate(), "yyyy-MM-dd"));
        String avatar = AccountUtil.getAvatar();
        if (StrUtil.isEmpty(avatar)) {
            mIvAvatar.setImageResource(R.drawable.ic_avatar_default);
        } else {
            Glide.with(UserInfoActivity.this)
                    .load(avatar).circleCrop()
                    .error(R.drawable.ic_avatar_default)
                    .placeholder(R.drawable.ic_avatar_default)
                    .into(mIvAvatar);
        }
    }

    /**
     * 弹窗输入修改昵称
     */
    public final void updateNickname() {
        DialogUtils.showOneLineEditDialog(UserInfoActivity.this,
                getString(R.string.modify_nickname),
                getString(R.string.please_enter), AccountUtil.getNickname(), true,
                new OnEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        if (StrUtil.isEmpty(content.trim())) {
                            MyToastUtil.showToastBottom(getString(R.string.nickname_cannot_be_empty));
                        } else {
                            // 调用修改昵称接口
                            startLoading();
                            Api.getApi()
                                    .updateNickname(AccountUtil.getUserId(), content)
                                    .compose(RxHelper.io_main())
                                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserInfoActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(new Consumer<SimpleResult>() {
                                        @Override
                                        public void accept(SimpleResult simpleResult) {
                                            stopLoading();
                                            MyToastUtil.showToastBottom(simpleResult.getMsg());
                                            if (simpleResult.getCode() == 1) {
                                                // 保存
                                                AccountUtil.setNickName(content);
                                                // 刷新
                                                mTvNickName.setText(content);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            stopLoading();
                                            MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onLeftClick(String content) {

                    }
                });
    }

    @Override
    public void onAuthGotQrcode(String s, byte[] imgBuf) {
        stopLoading();
        if (imgBuf != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length);
            showWxLoginQrCode(bitmap);
        }
    }

    /**
     * Returns if the QR views are missing. A null bitmap, which BitmapFactory returns when
     * decoding fails, leaves the QR hidden; otherwise the mask, the container and the prompt
     * become visible.
     */
    public final void showWxLoginQrCode(Bitmap bitmap) {
        if(mSlQrcode==null || mViewMask==null){
            return;
        }
        if (bitmap != null) {
            mViewMask.setVisibility(View.VISIBLE);
            mSlQrcode.setVisibility(View.VISIBLE);
            mTvWxLogin.setText("请使用微信扫码二维码登录");
            mIvQrcode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onQrcodeScanned() {
        stopLoading();
        mTvWxLogin.setText("已扫描，正在绑定");
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
        stopLoading();
        if (oAuthErrCode != OAuthErrCode.WechatAuth_Err_OK) {
            hideQrCode();
            MyToastUtil.showToastBottom("微信扫码登录授权失败，请重试～");
            return;
        }
        String url = String.format("http://203.0.113.10:8080/AndCode/v1/vipUserWriter/wxAccessToken?code=%s",s);
        hideQrCode();
        NetworkUtil.sendWxAPI(handler,url,1);

    }

    /**
     * Besides hiding the mask and QR, it detaches every listener from the scan authorization and
     * stops it, so no more callbacks arrive for this session.
     */
    public final void hideQrCode() {
        mViewMask.setVisibility(View.GONE);
        mSlQrcode.setVisibility(View.GONE);
        DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners();
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLoginEvent(final WxLoginEvent event) {
        //获取到openId后绑定微信
        onBindWx(event.openId,null);
    }


    /**
     * 获取字符串的编码类型
     * @param str   需要判断的字符串
     * @return  返回字符串的编码类型;如果都不是以下8种,则返回空字符串
     */
    public static String getEncode(String str) {
        String[] encodes = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE","Shift_JIS","EUC-JP"};
        for (String e : encodes) {
            try {
                if (str.equals(new String(str.getBytes(e), e))) {
                    return e;
                }
            } catch (Exception e1 ) {
            }
        }
        return "";
    }
    /**
     * Static so MyHandler case 1 can call it. The reply goes through the static handler with code
     * 4, so it is handled by case 4.
     */
    public static void getUserMsg(String accessToken,String openId){

        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId;
        NetworkUtil.sendWxAPI(handler,url,4);

    }

    /**
     * A static nested class holds no activity reference and works only through the static fields
     * handler and openId. It is created with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that runs initData.
     */
    public static class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what){
                // Expects a body shaped like {"data":{"openid":..,"access_token":..}}. It saves
                // openid in the static field and then asks for the user info. A missing key or bad
                // JSON is logged and shown as a toast, and the chain stops there.
                case 1:
                    bundle = msg.getData();
                    try {
                        //返回openid，接下来使用openid作为参数
                        JSONObject object =new JSONObject(bundle.getString("result"));
                        JSONObject data = object.getJSONObject("data");
                        openId = data.getString("openid");
                        //返回access_token和openid，获取用户信息
                        getUserMsg(data.getString("access_token"),openId);
                    } catch (Exception e) {
                        Log.e("xxx", "wxAccessToken failed", e);
                        MyToastUtil.showToastBottom("微信扫码登录授权失败，请重试～");
                    }
                    break;





                // Reads headimgurl and nickname. If getEncode reports ISO-8859-1, the nickname's
                // ISO-8859-1 bytes are decoded again as UTF-8; any other result keeps the nickname
                // as is, as with an ASCII name that reports GB2312.
                case 4:
                    bundle = msg.getData();
                    try {
                        JSONObject object =new JSONObject(bundle.getString("result"));
                        String image = object.getString("headimgurl");
                        String charsetName = getEncode(object.getString("nickname"));
                        final String finalName = "ISO-8859-1".equals(charsetName) ? new String(object.getString("nickname").getBytes(charsetName), "utf-8") : object.getString("nickname");
                        // Posting through the handler sends the event on a later turn of its
                        // looper, not from inside handleMessage. It uses the openId saved by case
                        // 1.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBusUtil.post(new WxLoginEvent(openId,finalName,image));
                            }
                        });

                    } catch (JSONException | UnsupportedEncodingException e) {
                        Log.e("xxx", "wx userinfo failed", e);
                        MyToastUtil.showToastBottom("微信扫码登录授权失败，请重试～");
                    }
                    break;

            }
        }
    }


    @Override
    public void onDestroy() {
        DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners();
        DiffDevOAuthFactory.getDiffDevOAuth().stopAuth();
        super.onDestroy();
    }

    /**
     * 获取用户信息
     */
    public final void getUserInfo() {
        Api.getApi()
                .getUserInfo(AccountUtil.getUserId())
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<UserInfoEntity>() {
                    @Override
                    public void accept(UserInfoEntity userInfoEntity) {
                        String nickname = userInfoEntity.getNickname();
                        String avatar = userInfoEntity.getAvatar();
                        if (!StrUtil.isEmpty(nickname)) {
                            AccountUtil.setNickName(nickname);
                            // 刷新界面
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            if(mTvNickName!=null){
                                mTvNickName.setText(nickname);
                            }

                        }
                        if (!StrUtil.isEmpty(avatar)) {
                            AccountUtil.setAvatar(avatar);
                            // 刷新界面
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            if(mIvAvatar!=null){
                                if (StrUtil.isEmpty(avatar)) {
                                    mIvAvatar.setImageResource(R.drawable.ic_avatar_default);
                                } else {
                                    Glide.with(UserInfoActivity.this)
                                            .load(avatar).circleCrop()
                                            .error(R.drawable.ic_avatar_default)
                                            .placeholder(R.drawable.ic_avatar_default)
                                            .into(mIvAvatar);
                                }
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {


                    }
                });
    }
}
