/*
 * Asks the user to re-enter the password for the email account shown, and reports the result to
 * the caller. initData fills the email label from the last stored login email. Tapping login
 * checks that the field is not empty, then sends three values to the verify endpoint: the current
 * user id, the lowercase MD5 hex of the trimmed password, and the MD5 of the stored gesture
 * password. A response with code 1 sets RESULT_OK and closes the screen, while other codes only
 * show the server message. Forget-password opens ResetPwdActivity.
 */
package online.quavazo.fishwriter.ui.act;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import me.zhouzhuo810.magpiex.utils.ActivityUtil;
import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 邮箱登录验证
 */
public class EmailPwdVerifyActivity extends ZBaseActivity {

    public CustomFontTextView mTvTitle;
    public CustomFontTextView mTvEmail;
    public CustomFontExtendEditText mEtPwd;
    public CustomFontTextView mTvForgetPwd;

    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public LinearLayout mLlInputBox;
    public CustomFontTextView mTvLogin;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlInputBox = findViewById(R.id.ll_input_box);
        mTvEmail = findViewById(R.id.tv_email);
        mEtPwd = findViewById(R.id.et_pwd);
        mTvLogin = findViewById(R.id.tv_login);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_pwd_verify;
    }

    @Override
    public void initData() {
        String email = WriteSpUtil.getLastLoginEmail();
        // When no last login email is stored, the label keeps the text it has from the layout.
        if (!StrUtil.isEmpty(email)) {
            mTvEmail.setText(email);
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        mTvLogin.setOnClickListener(v -> onEmailLogin());

        mTvForgetPwd.setOnClickListener(v -> resetPwd());
    }

    private void onEmailLogin() {
        // This only checks that the field is not empty; emailAuthLogin reads and trims the field
        // again on its own.
        String pwd = mEtPwd.getText().toString().trim();
        if (pwd.isEmpty()) {
            MyToastUtil.showToastTop("请输入登录密码");
            return;
        }
        emailAuthLogin();
    }

    private void emailAuthLogin() {
        String userId = AccountUtil.getUserId();
        String pwd = mEtPwd.getText().toString().trim();
        String gesturePwd = SpUtil.getString("sp_key_of_gesture_pwd");
        startLoading();
        // Only the login password hash is lowercased; the gesture hash keeps whatever letter case
        // EncryptUtil returns. AutoDispose ends the subscription at ON_DESTROY, so a late response
        // is not delivered.
        Api.getApi().emailPwdVerify(userId, EncryptUtil.encryptMD5ToString(pwd).toLowerCase(), EncryptUtil.encryptMD5ToString(gesturePwd))
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(entity -> {
                    stopLoading();
                    // If ActivityUtil reports the activity as destroyed, no toast is shown and no
                    // result is set, even when the code is 1.
                    if (!ActivityUtil.isDestroy(this)) {
                        MyToastUtil.showToastBottom(entity.getMsg());
                        if (entity.getCode() == 1) {
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }, e -> {
                    // Every error, not only a network failure, is reported with the same
                    // no-network hint.
                    stopLoading();
                    MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                });
    }

    public void resetPwd() {
        startAct(ResetPwdActivity.class);
    }
}
