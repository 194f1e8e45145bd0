/*
 * Registers an account by email and verification code, and on success stores the returned account
 * in AccountUtil and returns RESULT_OK. The get-code button is disabled while its request runs.
 * After a code 1 reply it stays disabled through a 30-second countdown held in mInterval, and it
 * is enabled again when the countdown completes or the request does not succeed. register runs its
 * input checks in a fixed order and sends the email, the hashed password and the code. onDestroy
 * cancels the countdown, since only the network requests are bound to AutoDispose.
 */
package online.quavazo.fishwriter.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import me.zhouzhuo810.magpiex.utils.ActivityUtil;
import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import me.zhouzhuo810.magpiex.utils.RxHelper;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.ui.widget.CustomFontExtendEditText;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class EmailRegisterActivity extends ZBaseActivity {

    public CustomFontTextView mTvTitle;
    public CustomFontExtendEditText mEtEmail;
    public CustomFontExtendEditText mEtPwd;
    public ImageView mIvPwdVisible;
    public CustomFontExtendEditText mEtPwd2;
    public ImageView mIvPwdVisible2;
    public CustomFontExtendEditText mEtVerifyCode;
    public CustomFontTextView mTvGetVerifyCode;
    public CustomFontTextView mTvCannotGetVerifyCode;
    public CustomFontTextView mTvRegister;

    public RelativeLayout mRlTitle;
    public LinearLayout mLlBack;
    public LinearLayout mLlInputBox;
    /**
     * Holds the countdown started by startTimer, so a later startTimer call or onDestroy can
     * cancel it.
     */
    public Disposable mInterval;

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlInputBox = findViewById(R.id.ll_input_box);
        mEtEmail = findViewById(R.id.et_email);
        mEtPwd = findViewById(R.id.et_pwd);
        mIvPwdVisible = findViewById(R.id.iv_pwd_visible);
        mEtPwd2 = findViewById(R.id.et_pwd_2);
        mIvPwdVisible2 = findViewById(R.id.iv_pwd_visible_2);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mTvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        mTvCannotGetVerifyCode = findViewById(R.id.tv_cannot_get_verify_code);
        mTvRegister = findViewById(R.id.tv_register);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_register;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> closeAct());

        mTvRegister.setOnClickListener(v -> register());

        mTvGetVerifyCode.setOnClickListener(v -> sendEmail());

        // The dialog's confirm listener is empty, so the dialog only shows the message.
        mTvCannotGetVerifyCode.setOnClickListener(v -> {
            DialogUtils.showConfirmMsgDialog(this, getString(R.string.no_verification_code_received), getString(R.string.not_get_ver_code), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        });
    }


    public final void startTimer() {
        // The earlier countdown is handed to cancelDisposable before mInterval is overwritten, so
        // its reference is not lost while it may still be running.
        cancelDisposable(mInterval);
        mInterval = RxHelper.countDown(30L, new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Throwable {
                // The label shows 30 minus the tick value; for example, a tick value of 5 shows
                // "25 s".
                mTvGetVerifyCode.setText(30L - aLong + " s");
            }
        }, new Action() {
            @Override
            public void run() throws Throwable {
                // The button is enabled again only here after a code 1 reply, so a new code cannot
                // be requested until the countdown ends.
                mTvGetVerifyCode.setEnabled(true);
                mTvGetVerifyCode.setText(getString(R.string.get_verification_code));
            }
        });
    }

    public final void sendEmail() {
        String email = mEtEmail.getText().toString().trim();
        if (email.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_e_mail));
            return;
        }
        if (!DataUtil.isValidEmail(email)) {
            MyToastUtil.showToastTop(getString(R.string.incorrect_mailbox_format));
            return;
        }
        // Disabling the button before the request stops repeated taps from sending several
        // requests; each path below that does not succeed enables it again.
        mTvGetVerifyCode.setEnabled(false);
        startLoading();
        Api.getDownloadApi().sendVerifyCode(email)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    stopLoading();
                    MyToastUtil.showToastBottom(result.getMsg());
                    // On code 1 the button stays disabled and the countdown takes over its label.
                    if (result.getCode() == 1) {
                        startTimer();
                    } else {
                        mTvGetVerifyCode.setEnabled(true);
                    }
                }, e -> {
                    stopLoading();
                    mTvGetVerifyCode.setEnabled(true);
                    MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                });
    }

    public final void register() {
        String email = mEtEmail.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        String pwd2 = mEtPwd2.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();

        // Checks run in field order and return at the first failure, so one tap shows at most one
        // toast.
        if (email.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_e_mail));
            return;
        }
        if (!DataUtil.isValidEmail(email)) {
            MyToastUtil.showToastTop(getString(R.string.incorrect_mailbox_format));
            return;
        }
        if (pwd.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_the_password));
            return;
        }
        if (pwd2.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_the_password_again));
            return;
        }
        // Both fields are compared after trimming, so entries that differ only by leading or
        // trailing spaces count as equal, and the trimmed password is what gets hashed.
        if (!pwd.equals(pwd2)) {
            MyToastUtil.showToastTop(getString(R.string.the_two_passwords_entered_do_not_match));
            return;
        }
        if (verifyCode.isEmpty()) {
            MyToastUtil.showToastTop(getString(R.string.please_enter_the_verification_code_1));
            return;
        }
        startLoading();
        // The email is passed as both the first and the fourth argument. The password hash is sent
        // as EncryptUtil returns it, without the lowercasing used on the verify screen.
        Api.getApi().registerUser(email, EncryptUtil.encryptMD5ToString(pwd), verifyCode, email)
                .compose(RxHelper.io_main())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(entity -> {
                    stopLoading();
                    if (!ActivityUtil.isDestroy(EmailRegisterActivity.this)) {
                        MyToastUtil.showToastBottom(entity.getMsg());
                        if (entity.getCode() == 1) {
                            // On code 1 the response data is read without a null check.
                            String userId = entity.getData().getUserId();
                            String userNo = entity.getData().getUserNo();
                            String nickname = entity.getData().getNickname();
                            String avatar = entity.getData().getAvatar();
                            int fishAge = entity.getData().getFishAge();
                            long registerDate = entity.getData().getRegisterDate();

                            // Every account field from the response overwrites what AccountUtil
                            // held, and the open id is set to null. setLogin(true) is called only
                            // after all other fields are stored.
                            AccountUtil.setLoginStyle(0);
                            AccountUtil.setUserNo(userNo);
                            AccountUtil.setUserId(userId);
                            AccountUtil.setFishLevel(fishAge);
                            AccountUtil.setOpenId(null);
                            AccountUtil.setNickName(nickname);
                            AccountUtil.setRegisterDate(registerDate);
                            AccountUtil.setAvatar(avatar);
                            AccountUtil.setLogin(true);
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }, e -> {
                    stopLoading();
                    mTvGetVerifyCode.setEnabled(true);
                    MyToastUtil.showToastBottom(getString(R.string.no_net_hint));
                });
    }

    @Override
    public void onDestroy() {
        // The countdown is not bound to AutoDispose, so it is cancelled here before
        // super.onDestroy runs.
        cancelDisposable(mInterval);
        super.onDestroy();
    }
}
