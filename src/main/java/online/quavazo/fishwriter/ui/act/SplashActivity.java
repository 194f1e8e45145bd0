/*
 * Launch screen that decides where the app starts. On creation it hides the system bars, and on
 * Android 12 and later it holds back the first frame until mCanDraw is set. initView runs
 * checkPrivacyPolicy, which either goes straight to next or shows a non-cancelable privacy dialog.
 * Agreeing saves the choice, runs several app-level setup calls and continues; refusing closes the
 * screen. next routes at most once per instance: to the gesture lock screen when a gesture
 * password is stored, otherwise to goMain. goMain migrates document storage if needed, then opens
 * MainActivity and finishes. A RESULT_OK from the lock screen under request code 0x103 also leads
 * to goMain.
 */
package online.quavazo.fishwriter.ui.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Method;

import me.zhouzhuo810.magpiex.app.BaseApplication;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.OSUtils;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;
import me.zhouzhuo810.magpiex.utils.thread.AsyncExecutor;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * 功能：启动界面
 */

public class SplashActivity extends ZBaseActivity {

    /**
     * Kept in a field so the button handlers can dismiss the dialog they belong to.
     */
    public AlertDialog mPrivacyDialog;

    /**
     * Set by next before it routes, so any later call to next does nothing.
     */
    public boolean isJumped;

    /**
     * Gate flag read by checkReady; while it is false, the pre-draw listener from adaptAndroid12
     * keeps the content view from drawing.
     */
    public boolean mCanDraw;

    /**
     * 在启动 {@code Activity} 的时候调用。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from the system-bar setup is ignored, so the launch carries on with the
        // default bars.
        try {
            hideBottomUIMenu();
        }catch (Exception e){
            //ignore
        }
        super.onCreate(savedInstanceState);
        // The content view is looked up after super.onCreate, and the pre-draw gate is installed
        // from there.
        adaptAndroid12();
    }

    /**
     * On Android 12 and later, the pre-draw listener returns false on each frame of the content
     * view until checkReady is true. It then removes itself, so later frames are not checked. On
     * older versions, nothing is gated.
     */
    public final void adaptAndroid12() {
        if (!OSUtils.isAndroid12()) {
            //低于Android12
            return;
        }
        final View content = findViewById(android.R.id.content);
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Check if the initial data is ready.
                if (checkReady()) {
                    // The content is ready; start drawing.
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                } else {
                    // The content is not ready; suspend.
                    return false;
                }
            }
        };

        content.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public final boolean checkReady(){
        return mCanDraw;
    }

    /**
     * 返回布局资源id。
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * 进行界面控件的初始化。
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Starts the launch flow; every way out of this screen begins with the privacy check.
        checkPrivacyPolicy();
    }

    /**
     * A non-empty stored gesture password sends the user to GestureLockActivity with action 1 and
     * waits for its result under 0x103; an empty one goes straight to goMain. Any exception is
     * shown as a toast with its message. Because isJumped is already set by then, the screen stays
     * where it is.
     */
    private void next(){
        try {

            if (!isJumped) {
                isJumped = true;
                String token = SpUtil.getString("sp_key_of_gesture_pwd");
                if (StrUtil.isEmpty(token)) {
                    goMain();
                } else {
                    Intent intent = new Intent(this, GestureLockActivity.class);
                    intent.putExtra("action", 1);
                    startActWithIntentForResult(intent, 0x103);
                }
            }
        }
        catch (Exception e){
            MyToastUtil.showToastBottom(getString(R.string.launch_error_contact_developer) + e.getMessage());
        }
    }

    /**
     * MainActivity opens and this screen finishes only when the migration listener fires, and that
     * happens after both success and error.
     */
    public final void goMain(){
        moveDocumentDataIfNeeded(new MigrateListener() {
            @Override
            public void onFinish() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * When StorageHelper reports that a migration is needed, the move runs on the AsyncExecutor
     * and the listener is called from inside the migration callback. Otherwise the listener is
     * called at once on the caller's thread. Both onSuccess and onError end in onFinish, so a
     * failed migration does not stop the launch. A null listener is allowed.
     */
    public final void moveDocumentDataIfNeeded(final MigrateListener migrateListener){
        if (StorageHelper.needMigration(this)) {
            AsyncExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    StorageHelper.migrateToDocuments(new StorageHelper.MigrationCallback() {
                        @Override
                        public void onSuccess() {
                            if(migrateListener!=null){
                                migrateListener.onFinish();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if(migrateListener!=null){
                                migrateListener.onFinish();
                            }
                        }
                    });
                }
            });
        } else {
            if(migrateListener!=null){
                migrateListener.onFinish();
            }
        }
    }

    /**
     * Single callback fired once the migration step is over, whatever its outcome.
     */
    public interface MigrateListener{
        void onFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 0x103 continues. A cancel leaves the splash showing, and
        // because isJumped is set, next will not route again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x103:
                    goMain();
                    break;
            }
        }
    }

    /**
     * 检测隐私政策协议是否同意。
     */
    public final void checkPrivacyPolicy() {
        boolean privacyAgree = AccountUtil.isPrivacyAgree();
        // Set before any dialog is built, so the Android 12 pre-draw gate lets both the splash and
        // the dialog draw.
        mCanDraw = true;
        if (!privacyAgree) {
            showPrivacyDialog(new OnPrivacyClickListener() {
                @Override
                public void onAgree() {
                    // 同意了
                    AccountUtil.setPrivacyAgree(true);
                    // Each setup call sits in its own try, so one failing neither skips the others
                    // nor blocks the call to next that follows.
                    try {
                        BaseApplication.configWebViewProcessSuffix(MyApp.getINSTANCE());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        MyApp.getINSTANCE().initBuglyUpgrade();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        MyApp.getINSTANCE().regToWx();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    next();
                }

                @Override
                public void onDisAgree() {
                    // Refusing closes the screen without recording agreement.
                    closeAct();
                }
            });
        }else {
            next();
        }
    }

    /**
     * Outcome of the privacy dialog: each button press dismisses the dialog and then calls one of
     * these two methods.
     */
    public interface OnPrivacyClickListener {
        void onAgree();

        void onDisAgree();
    }

    /**
     * Builds the dialog from layout_dialog_privacy with no title and turns off both back-button
     * and outside-touch dismissal. OK is wired to onAgree and Cancel to onDisAgree.
     */
    public void showPrivacyDialog(final OnPrivacyClickListener onPrivacyClickListener) {
        SplashActivity act = this;
        View content = LayoutInflater.from(act).inflate(R.layout.layout_dialog_privacy, null, false);
        SimpleUtil.scaleView(content);
        mPrivacyDialog = new AlertDialog.Builder(act, R.style.transparentWindow)
                .setTitle(null).setView(content)
                .setCancelable(false).create();
        mPrivacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tvMsg = content.findViewById(R.id.tv_msg);
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // The message is HTML; setTextViewHTML rewrites its links so they open in-app.
        setTextViewHTML(tvMsg, getString(R.string.privacy_content));
        tvMsg.setClickable(true);
        TextView tvCancel = content.findViewById(R.id.tv_cancel);
        TextView tvOk = content.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(v1 -> {
            mPrivacyDialog.dismiss();
            if (onPrivacyClickListener != null) {
                onPrivacyClickListener.onAgree();
            }
        });
        tvCancel.setOnClickListener(v1 -> {
            mPrivacyDialog.dismiss();
            if (onPrivacyClickListener != null) {
                onPrivacyClickListener.onDisAgree();
            }
        });
        mPrivacyDialog.setCanceledOnTouchOutside(false);
        mPrivacyDialog.show();
        Window window = mPrivacyDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is 90% of the screen width, truncated to an int (for example, 1080 px
            // gives 972 px); the height wraps the content.
            layoutParams.width = (int) (DisplayUtil.getScreenWidth() * 0.9f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Parses the HTML, then swaps each URLSpan for a ClickableSpan over the same range, so taps
     * call openWeb instead of the span's default link handling. LinkMovementMethod is what lets
     * the spans receive taps.
     */
    private void setTextViewHTML(TextView tv, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
        URLSpan[] urlSpans = ssb.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            makeLinkClickable(ssb, span);
        }
        tv.setText(ssb);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void makeLinkClickable(SpannableStringBuilder ssb, URLSpan span) {
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // 处理url点击
                if (span.getURL().contains("Privacy")) {
                    openWeb("锦鲤写作隐私政策", span.getURL(), null, true, true);
                } else {
                    openWeb("锦鲤写作用户协议", span.getURL(), null, true, true);
                }
            }
        };
        // The old span's flags are reused so the new span behaves the same way at its edges. The
        // URLSpan is removed only after the replacement is in place.
        ssb.setSpan(clickable, start, end, flags);
        ssb.removeSpan(span);
    }

    @Override
    public void onBackPressed() {
        //屏蔽回退键
    }

    @Override
    public void initData() {

    }

    /**
     * 触发绑定各种事件。
     */
    @Override
    public void initEvent() {

    }

    /**
     * Both branches hide the navigation bar and lay the content out under the system bars. Only
     * the no-navigation-bar branch also hides the status bar; the other keeps the status bar and
     * makes the navigation bar translucent.
     */
    public void hideBottomUIMenu() {
        if (!hasNavBar(this)) {
            //如果没有虚拟按键，则全屏显示。
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE  // 沉浸显示
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 布局延伸到状态栏下
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 布局延伸到导航栏下
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE  // 状态栏paddingTop为状态栏高度
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
            );
        } else {
            //隐藏虚拟按键，并且全屏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE  // 沉浸显示
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 布局延伸到状态栏下
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 布局延伸到导航栏下
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE  // 状态栏paddingTop为状态栏高度
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
            );
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 是否存在虚拟按键
     */
    public static boolean hasNavBar(Context context) {
        // Reads the platform boolean config_showNavigationBar by name. If it exists, the
        // qemu.hw.mainkeys property can override it: "1" means no navigation bar and "0" means
        // there is one. If the resource id is 0 (not found), the method reports a navigation bar
        // exactly when the device has no permanent menu key.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 判断虚拟按键栏是否重写
     */
    public static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Reads the system property through reflection on SystemProperties.get. Any failure is
        // swallowed and null is returned, which hasNavBar treats as no override.
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
        }
        return sNavBarOverride;
    }
}
