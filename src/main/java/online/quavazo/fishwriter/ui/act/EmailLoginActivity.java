/*
 * Signs a user in with email and password and stores the returned account in AccountUtil and
 * WriteSpUtil. initData pre-fills the last successful login email. onEmailLogin checks the fields
 * in order, and if no backup account is configured it shows an explanation dialog that can lead to
 * BackupActivity or go on to log in. emailAuthLogin sends the email with the hashed password. On a
 * success code it saves the profile, restores disk info, remembers the email and finishes with
 * RESULT_OK for the caller.
 */
package online.quavazo.fishwriter.ui.act;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.functions.Consumer;

import me.zhouzhuo810.magpiex.utils.ActivityUtil;
import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.QqAuthEntity;
import online.quavazo.fishwriter.module.write.act.BackupActivity;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * @Description: 邮箱 登录
 */
public class EmailLoginActivity extends ZBaseActivity {

    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public LinearLayout mLlRegister;
    public LinearLayout mLlInputBox;
    public CustomFontExtendEditText mEtEmail;
    public CustomFontExtendEditText mEtPwd;
    public CustomFontTextView mTvLogin;
    public CustomFontTextView mTvForgetPwd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (CustomFontTextView) findViewById(R.id.tv_title);
        mLlRegister = (LinearLayout) findViewById(R.id.ll_register);
        mLlInputBox = (LinearLayout) findViewById(R.id.ll_input_box);
        mEtEmail = (CustomFontExtendEditText) findViewById(R.id.et_email);
        mEtPwd = (CustomFontExtendEditText) findViewById(R.id.et_pwd);
        mTvLogin = (CustomFontTextView) findViewById(R.id.tv_login);
        mTvForgetPwd = (CustomFontTextView) findViewById(R.id.tv_forget_pwd);
    }

    @Override
    public void initData() {
        String lastLoginEmail = WriteSpUtil.getLastLoginEmail();
        // Only a non-empty saved email is filled in, so a first-time user sees the field's default
        // state.
        if (!StrUtil.isEmpty(lastLoginEmail)) {
            mEtEmail.setText(lastLoginEmail);
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        mTvLogin.setOnClickListener(v -> onEmailLogin());
        mLlRegister.setOnClickListener(v -> goRegister());
        mTvForgetPwd.setOnClickListener(v -> resetPwd());
    }

    public final void onEmailLogin() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String email = mEtEmail.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        // The checks run in a fixed order and stop at the first failure, so only one toast shows:
        // missing email, then bad format, then missing password.
        if (email.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_a_login_mailbox));
            return;
        }
        if (!DataUtil.isValidEmail(email)) {
            MyToastUtil.showToastTop(getString(R.string.incorrect_mailbox_format));
            return;
        }
        if (pwd.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_your_login_password));
            return;
        }

        // Without a configured backup account the user is first shown an explanation. The left
        // button opens BackupActivity without logging in, and the right button logs in anyway.
        if(!AccountUtil.isBackupAccountConfigured()){
            AccountUtil.showLoginDesc(this, new OnTwoBtnClickListener() {
                @Override
                public void onLeftClick() {
                    startAct(BackupActivity.class);
                }

                @Override
                public void onRightClick() {
                    emailAuthLogin();
                }
            });
        }else{
            emailAuthLogin();
        }
    }

    public final void emailAuthLogin(){
        // The fields are read again instead of being passed in, so the request sends whatever the
        // inputs hold when the dialog's right button is pressed.
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPwd.getText().toString().trim();
        startLoading();
        Api.getApi()
                .emailLogin(email, EncryptUtil.encryptMD5ToString(password))
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    stopLoading();
                    // The loading dialog is stopped first. The toast and the state changes then
                    // run only while the activity is still alive.
                    if (!ActivityUtil.isDestroy(this)) {
                        // The server message is shown for both success and failure codes.
                        MyToastUtil.showToastBottom(data.getMsg());
                        if (data.getCode() == 1) {
                            String userId = data.getData().getUserId();
                            String userNo = data.getData().getUserNo();
                            String name = data.getData().getNickname();
                            String avatar = data.getData().getAvatar();
                            int fishAge = data.getData().getFishAge();
                            long registerDate = data.getData().getRegisterDate();

                            // The server's incremental-sync flag replaces the local setting on
                            // every successful login.
                            WriteSpUtil.setIncrementalBackupEnable(data.getData().isEnableIncSync());

                            // Style 0 together with a null open id marks this as an email login,
                            // replacing any earlier third-party login values.
                            AccountUtil.setLoginStyle(0);
                            AccountUtil.setUserNo(userNo);
                            AccountUtil.setUserId(userId);
                            AccountUtil.setFishLevel(fishAge);
                            AccountUtil.setOpenId(null);
                            AccountUtil.setNickName(name);
                            AccountUtil.setRegisterDate(registerDate);
                            AccountUtil.setAvatar(avatar);
                            // The logged-in flag is set only after every profile field has been
                            // stored.
                            AccountUtil.setLogin(true);

                            data.restoreDiskInfo();

                            // Saved only after a successful login, so a failed attempt does not
                            // change the pre-filled email.
                            WriteSpUtil.setLastLoginEmail(email);

                            // Returning RESULT_OK lets the calling screen tell a completed login
                            // from a plain back press.
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // All request errors are reported with the same no-network message.
                        stopLoading();
                        MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                    }
                });
    }

    public void resetPwd() {
        startAct(ResetPwdActivity.class);
    }

    public void goRegister() {
        startAct(EmailRegisterActivity.class);
        // The login screen closes after the register screen is opened, so it is not left on the
        // back stack behind it.
        closeAct();
    }
}
