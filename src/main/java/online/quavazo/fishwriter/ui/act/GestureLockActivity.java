/*
 * Shows a pattern lock screen that either records a new gesture password or checks a drawn one
 * against the value saved in SpUtil under "sp_key_of_gesture_pwd". The int extra "action" picks
 * the mode: 0 runs a two-draw setup, any other value verifies, and 2 also lets the user cancel.
 * GestureLockViewGroup callbacks drive the state, and lastPwd holds the first draw during setup.
 * Verification can also pass through BiometricHelper or, for logged-in users, through
 * EmailPwdVerifyActivity, whose OK result deletes the saved pattern. Successful paths report
 * RESULT_OK to the caller and close the screen.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.lock.GestureLockViewGroup;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.BiometricHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * Desc 手势密码设置/验证界面
 */
public class GestureLockActivity extends ZBaseActivity {

    //action参数，请求手势密码设置
    public static final int ACTION_SETTING = 0;
    //action参数，关闭手势密码（如校验成功后即关闭手势密码）
    public static final int ACTION_CLOSE = 2;

    //请求code，登录账户密码校验
    public static final int REQUEST_EMAIL_PWD_VERIFY = 256 + 2;

    //参数
    public int mAction = ACTION_SETTING;

    //标题控件
    public CustomFontTextView mTvTitle;
    //消息控件
    public CustomFontTextView mTvMsg;

    //返回按钮的容器
    public LinearLayout mLlBack;

    //标题栏
    public RelativeLayout mRlTitle;

    //手势控件
    public GestureLockViewGroup mGestureView;
    //顶部的引导提示控件
    public CustomFontTextView mTvTopHint;

    //底部区域的容器 包含底部控件及下方mBtnBottom
    public LinearLayout mLlBottom;
    //底部的引导提示控件
    public CustomFontTextView mTvBottomHint;
    //底部按钮控件
    public CustomFontTextView mBtnBottom;

    //指纹按钮
    public AppCompatImageView mIvFingerPrinter;
    //是否支持指纹
    public boolean mCanFinger;

    //生物认证帮助类
    public BiometricHelper mHelper;

    //上一次的输入
    public String lastPwd = null;

    /**
     * Time of the last accepted fingerprint-icon tap in epoch milliseconds; 0 means no tap yet,
     * and taps closer than 300 ms to it are dropped.
     */
    public long lastClickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initData and initEvent use these views without null checks, so this lookup has to run
        // before them.
        mTvTitle = findViewById(R.id.tv_title);
        mTvMsg = findViewById(R.id.tv_msg);
        mGestureView = findViewById(R.id.gestureView);
        mTvTopHint = findViewById(R.id.tv_hint);
        mLlBottom = findViewById(R.id.ll_bottom);
        mTvBottomHint = findViewById(R.id.tv_bottom_hint);
        mBtnBottom = findViewById(R.id.btn_bottom);
        mRlTitle = findViewById(R.id.rl_title);
        mLlBack = findViewById(R.id.ll_back);
        mIvFingerPrinter = findViewById(R.id.iv_finger_printer);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra falls back to setup mode; every nonzero value, not only ACTION_CLOSE,
        // takes the verification branch.
        mAction = intent.getIntExtra("action", ACTION_SETTING);
        if (mAction != ACTION_SETTING) {
            try {
                // If the availability check throws, mCanFinger stays false and no biometric prompt
                // is built.
                mCanFinger = BiometricHelper.isBiometricAvailable(this);
            } catch (Exception e) {

            }
            boolean canFinger = false;
            if (mCanFinger) {
                // Enrollment is queried only after availability passed, so canFinger being true
                // implies mCanFinger is true.
                canFinger = BiometricHelper.isBiometricEnrolled(this);
            }
            if (canFinger) {
                // mHelper is created only here, so it stays null in setup mode or when no
                // biometric is enrolled, which startFingerReg relies on.
                mHelper = new BiometricHelper(this, "验证身份", "请使用指纹/人脸进行验证", "取消", new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onSuccess() {
                        // A biometric success ends the screen the same way as a correct pattern.
                        setResult(RESULT_OK);
                        closeAct();
                    }

                    @Override
                    public void onFailed() {
                        MyToastUtil.showToastTop("指纹/人脸验证失败");
                    }

                    @Override
                    public void onError(int resultCode, CharSequence reason) {
                        MyToastUtil.showToastTop(reason);
                    }
                });
                // The prompt opens as soon as the screen starts; the fingerprint icon lets the
                // user reopen it after cancelling.
                mHelper.authenticate();
            }
            mIvFingerPrinter.setVisibility((mCanFinger && canFinger) ? View.VISIBLE : View.GONE);
            mIvFingerPrinter.setImageResource(R.drawable.ic_fingerprint_black_24dp);
        }

        mTvTitle.getPaint().setFakeBoldText(true);
        mBtnBottom.getPaint().setFakeBoldText(true);

        mTvTitle.setText(mAction == ACTION_SETTING ? "设置手势密码" : "输入手势密码");

        if (mAction == ACTION_SETTING) {
            mLlBack.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.INVISIBLE);

            mTvTitle.setText("设置手势密码");
        } else {
            // Only action 2 shows the back arrow; in other verification modes the title bar offers
            // no way out.
            mLlBack.setVisibility(mAction == ACTION_CLOSE ? View.VISIBLE : View.GONE);
            mTvTitle.setText(mAction == ACTION_CLOSE ? "关闭应用锁" : "验证手势密码");
            // Here any logged-in user sees the forgot-password area; after a wrong draw the
            // condition also requires getLoginStyle() to be 0.
            mLlBottom.setVisibility(AccountUtil.isLogin() ? View.VISIBLE : View.INVISIBLE);
            mTvBottomHint.setText("忘记手势密码？");
            mBtnBottom.setText("验证登录密码");
            mBtnBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result comes back in onActivityResult, where an OK result clears the
                    // saved pattern.
                    startActForResult(EmailPwdVerifyActivity.class, REQUEST_EMAIL_PWD_VERIFY);
                }
            });
        }

        // 长按标题显示已保存的手势密码
        mTvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String gesturePwd = SpUtil.getString("sp_key_of_gesture_pwd");
                // Returning false leaves the long press unconsumed outside setup mode or when no
                // pattern is saved yet.
                if (mAction != ACTION_SETTING || StrUtil.isEmpty(gesturePwd)) {
                    return false;
                }
                // The dialog maps pattern digits to grid cells row by row, so a saved "036" means
                // the left column drawn from top to bottom.
                DialogUtils.showConfirmMsgDialog(GestureLockActivity.this, "应用锁密码", "您的密码为：" + gesturePwd
                        + "\n\n请按照如下数字对应您的手势：\n0 1 2\n3 4 5\n6 7 8", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
    }

    @Override
    public void initEvent() {
        mLlBack.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            closeAct();
        });
        mIvFingerPrinter.setOnClickListener(view -> {
            // Example: a tap at 1000 ms is accepted, one at 1200 ms is dropped (200 < 300), and
            // one at 1350 ms is accepted (350 ms after 1000).
            if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < 300) {
                return;
            }
            startFingerReg();
            // The timestamp is updated only for accepted taps, so dropped taps do not extend the
            // 300 ms window.
            lastClickTime = System.currentTimeMillis();
        });
        mGestureView.setOnPatternListener(new GestureLockViewGroup.OnPatternListener() {
            @Override
            public void onStartGesture() {
                mTvTopHint.setText("");
            }

            @Override
            public void onPatternDetected(List<Integer> patternPassList, String pattern) {
                // Setup works as two steps keyed on lastPwd: null means waiting for the first
                // draw, non-null means waiting for the confirmation.
                if (mAction == ACTION_SETTING) {
                    //首次绘制手势
                    if (lastPwd == null) {
                        //记录第一次手势
                        lastPwd = pattern;
                        mTvTitle.setText("确认手势密码");
                        mTvTopHint.setTextColor(Color.parseColor("#70CD98"));
                        mTvTopHint.setText("继续输入第二次手势");
                        mLlBottom.setVisibility(View.VISIBLE);

                        mTvBottomHint.setText("忘记之前的手势？");
                        mBtnBottom.setText("重新设置");
                        // The listener is replaced on each first draw; it clears lastPwd so the
                        // next draw counts as a new first pattern.
                        mBtnBottom.setOnClickListener(v -> {
                            //重置
                            lastPwd = null;
                            mGestureView.reset();
                            mTvTopHint.setText("");
                            mTvTitle.setText("设置手势密码");
                            mLlBottom.setVisibility(View.INVISIBLE);
                        });
                        //重绘
                        mGestureView.reset();
                    } else {
                        //第二次绘制手势
                        if (lastPwd.equals(pattern)) {
                            // The pattern is written to storage only once two consecutive draws
                            // match.
                            mTvTopHint.setTextColor(Color.parseColor("#70CD98"));
                            mTvTopHint.setText("手势验证正确");
                            SpUtil.putString("sp_key_of_gesture_pwd", pattern);
                            setResult(RESULT_OK);
                            closeAct();
                        } else {
                            // lastPwd is kept on mismatch, so each further draw is compared with
                            // the same first pattern until the user taps reset.
                            mGestureView.reset();
                            mTvTopHint.setTextColor(Color.parseColor("#EF805B"));
                            mTvTopHint.setText("两次绘制不一致，请重新绘制");
                        }
                    }
                } else {
                    // The null check makes a missing saved value fail the match instead of
                    // throwing.
                    String gesturePwd = SpUtil.getString("sp_key_of_gesture_pwd");
                    if (gesturePwd != null && gesturePwd.equals(pattern)) {
                        mTvTopHint.setTextColor(Color.parseColor("#70CD98"));
                        mTvTopHint.setText("手势验证正确");
                        setResult(RESULT_OK);
                        closeAct();
                    } else {
                        mGestureView.reset();
                        mTvTopHint.setTextColor(Color.parseColor("#EF805B"));
                        mTvTopHint.setText("手势验证错误");

                        // After a wrong draw the fallback button appears only for logged-in users
                        // whose getLoginStyle() returns 0.
                        mLlBottom.setVisibility(AccountUtil.isLogin() && AccountUtil.getLoginStyle() == 0
                                ? View.VISIBLE : View.INVISIBLE);

                        mTvBottomHint.setText("忘记手势密码？");
                        mBtnBottom.setText("账号密码验证");
                        mBtnBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActForResult(EmailPwdVerifyActivity.class, REQUEST_EMAIL_PWD_VERIFY);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPatternError(String message) {
                // Errors reported by the gesture view are shown as they are, and the view is not
                // reset here.
                mTvTopHint.setTextColor(Color.parseColor("#EF805B"));
                mTvTopHint.setText(message);
            }
        });
    }

    public final void startFingerReg() {
        // This does nothing while mHelper is null, which covers setup mode and devices with no
        // enrolled biometric.
        if (mHelper != null) {
            mHelper.authenticate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLand = isLandscape();
        if (mGestureView != null) {
            ViewGroup.LayoutParams layoutParams = mGestureView.getLayoutParams();
            // Width and height get the same scaled value, 650 in landscape and 800 in portrait, so
            // the grid stays square.
            layoutParams.width = SimpleUtil.getScaledValue(isLand ? 650 : 800);
            layoutParams.height = SimpleUtil.getScaledValue(isLand ? 650 : 800);
            mGestureView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as a cancelled password check, leave this screen open and
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EMAIL_PWD_VERIFY:
                    MyToastUtil.showToastTop("验证成功，手势密码已关闭");
                    // Removing the key turns the lock off; the caller receives RESULT_OK, just as
                    // after a correct pattern.
                    SpUtil.removeKey("sp_key_of_gesture_pwd");
                    setResult(RESULT_OK, null);
                    closeAct();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Setup and close modes cancel on back; plain verification sends the task to the
        // background, so the lock screen stays on top of it.
        if (mAction == ACTION_SETTING || mAction == ACTION_CLOSE) {
            setResult(RESULT_CANCELED, null);
            closeAct();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.colorPureBg;
    }
}
