/*
 * Drives the password-reset screen, where the user enters an email, a new password and a code
 * emailed to them. sendEmail checks the email, disables the get-code button and requests a code;
 * on success startTimer shows a 30-second countdown on that button and re-enables it when the
 * countdown ends. doResetPwd checks all three fields and sends the email, the password's MD5 hash
 * and the code, closing with RESULT_OK when the server answers with code 1. Network calls are
 * disposed at ON_DESTROY through AutoDispose, while the countdown is held in mInterval and
 * cancelled in onDestroy.
 */
package online.quavazo.fishwriter.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.data.model.SimpleResult;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class ResetPwdActivity extends ZBaseActivity {

    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public CustomFontTextView mTvTitle;
    public LinearLayout mLlInputBox;
    public CustomFontExtendEditText mEtEmail;
    public CustomFontExtendEditText mEtPwd;
    public ImageView mIvPwdVisible;
    public CustomFontExtendEditText mEtVerifyCode;
    public CustomFontTextView mTvGetVerifyCode;
    public CustomFontTextView mTvCannotGetVerifyCode;
    public CustomFontTextView mTvReset;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlInputBox = findViewById(R.id.ll_input_box);
        mEtEmail = findViewById(R.id.et_email);
        mEtPwd = findViewById(R.id.et_pwd);
        mIvPwdVisible = findViewById(R.id.iv_pwd_visible);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mTvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        mTvCannotGetVerifyCode = findViewById(R.id.tv_cannot_get_verify_code);
        mTvReset = findViewById(R.id.tv_reset);

    }

    @Override
    public void initData() {
        // Prefills the email with the last login address when one is stored, so the user usually
        // only types the password and code.
        String email = WriteSpUtil.getLastLoginEmail();
        if (!StrUtil.isEmpty(email)) {
            mEtEmail.setText(email);
        }
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());
        mTvGetVerifyCode.setOnClickListener(v -> sendEmail());
        mTvReset.setOnClickListener(v -> doResetPwd());
        mTvCannotGetVerifyCode.setOnClickListener(v -> {
            // A purely informational dialog; its confirm listener does nothing beyond closing it.
            DialogUtils.showConfirmMsgDialog(ResetPwdActivity.this, "收不到验证码", "1. 检查邮箱格式是否正确；\n\n2. 检查是否在邮箱的垃圾箱里；\n\n3. 还不行可以换个邮箱试试。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        });
    }

    /**
     * Checks run in order (email present, email format, password, code), and the first failure
     * shows a top toast and returns before any network call.
     */
    public final void doResetPwd() {
        String email = mEtEmail.getText().toString().trim();
        // The password is trimmed, so leading and trailing spaces never reach the hash.
        String pwd = mEtPwd.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        if (email.isEmpty()) {
            MyToastUtil.showToastTop("请输入邮箱");
            return;
        }
        if (!DataUtil.isValidEmail(email)) {
            MyToastUtil.showToastTop(getString(R.string.incorrect_mailbox_format));
            return;
        }
        if (pwd.isEmpty()) {
            MyToastUtil.showToastTop("请输入密码");
            return;
        }
        if (verifyCode.isEmpty()) {
            MyToastUtil.showToastTop("请输入验证码");
            return;
        }

        startLoading();
        // The raw password is replaced by its MD5 hex string before sending; the server's message
        // is shown for every response.
        Api.getApi().resetPwd(email, EncryptUtil.encryptMD5ToString(pwd), verifyCode)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ResetPwdActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(simpleResult -> {
                    stopLoading();
                    MyToastUtil.showToastBottom(simpleResult.getMsg());
                    // Only code 1 counts as success; any other code leaves the screen open so the
                    // user can correct input and retry.
                    if (simpleResult.getCode() == 1) {
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }, throwable -> {
                    // Every error, whatever its cause, is reported with the no-network hint.
                    stopLoading();
                    MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                });
    }


    /**
     * Kept so a new countdown can cancel the previous one and onDestroy can stop a countdown that
     * is still running.
     */
    public Disposable mInterval;

    private void startTimer() {
        // Cancelling first keeps two countdowns from writing to the button text at once.
        cancelDisposable(mInterval);
        mInterval = RxHelper.countDown(30L, aLong -> {
            // Shows 30 minus the tick value, so a tick of 5 displays "25 s".
            mTvGetVerifyCode.setText((30L - aLong) + " s");
        }, () -> {
            // The button stays disabled for the whole countdown and is re-enabled only here.
            mTvGetVerifyCode.setEnabled(true);
            mTvGetVerifyCode.setText("获取验证码");
        });
    }

    private void sendEmail() {
        String email = mEtEmail.getText().toString().trim();
        if (email.isEmpty()) {
            MyToastUtil.showToastTop("请输入邮箱");
            return;
        }
        if (!DataUtil.isValidEmail(email)) {
            MyToastUtil.showToastTop(getString(R.string.incorrect_mailbox_format));
            return;
        }

        // Disabled before the request to block repeated taps; it is re-enabled on an error, on a
        // non-1 code, or when the countdown finishes.
        mTvGetVerifyCode.setEnabled(false);
        startLoading();
        Api.getDownloadApi().sendVerifyCode(email)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ResetPwdActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(simpleResult -> {
                    stopLoading();
                    MyToastUtil.showToastBottom(simpleResult.getMsg());
                    if (simpleResult.getCode() == 1) {
                        startTimer();
                    } else {
                        mTvGetVerifyCode.setEnabled(true);
                    }
                }, throwable -> {
                    stopLoading();
                    mTvGetVerifyCode.setEnabled(true);
                    MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled by hand here because, unlike the network calls, it is not
        // bound to the lifecycle through AutoDispose.
        cancelDisposable(mInterval);
    }
}
