/*
 * Tests the gesture app lock end to end with Robolectric: setting it, turning it off, and
 * verifying at launch and on return to the app. draw feeds synthetic touch events to
 * GestureLockViewGroup, and hint reads the activity's message. The pattern is kept under KEY in
 * SpUtil as its digit string, where null means no lock. Results from GestureLockActivity are
 * handed back to the starting activity by hand with receiveResult. ServerTest's signIn and await
 * cover the password way out.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.module.setting.FunctionSettingFragment;
import online.quavazo.fishwriter.ui.widget.lock.GestureLockViewGroup;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app lock: set and turn off from the settings tab, unlock at launch and on return from the
 * background, the forgotten-pattern ways out.
 */
public class AppLockTest extends ServerTest {

    /**
     * The stored pattern is its cells' digits, for example 0124. A missing value means the lock is
     * off.
     */
    private static final String KEY = "sp_key_of_gesture_pwd";

    /** Draws the pattern whose cells (0..8, row by row) are the digits; at a '-' the finger rests a second. */
    static void draw(GestureLockViewGroup group, String digits) {
        // All events share one timestamp. Only their order and positions matter here.
        long t = SystemClock.uptimeMillis();
        // The press lands 1 px inside the first cell's top-left corner.
        View first = group.getChildAt(digits.charAt(0) - '0');
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getX() + 1, first.getY() + 1, 0));
        // The first digit is visited again here, which moves the finger to that cell's centre.
        for (char c : digits.toCharArray()) {
            if (c == '-') {
                // This advances the main looper by one second, so any work delayed on it runs, as
                // if the finger rested.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                continue;
            }
            View cell = group.getChildAt(c - '0');
            group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f, 0));
        }
        // The finger lifts back at the first cell's corner. Only the cells passed through make up
        // the pattern.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, first.getX() + 1, first.getY() + 1, 0));
        idle();
    }

    static String hint(GestureLockActivity lock) {
        return lock.mTvTopHint.getText().toString();
    }

    private static FunctionSettingFragment settings(MainActivity main) {
        ((View) main.mTabBar.getTv4().getParent()).performClick();
        idle();
        return main.mSettingFragment;
    }

    @Test
    public void setLockFromSettingsDrawingTwice() {
        MainActivity main = start(MainActivity.class, null);
        FunctionSettingFragment fgm = settings(main);
        fgm.getView().findViewById(R.id.ll_app_lock).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(0, intent.getIntExtra("action", -1));

        GestureLockActivity lock = start(GestureLockActivity.class, intent);
        // Three points are too few, and the hint asks for at least four.
        draw(lock.mGestureView, "012");
        assertEquals("至少连续绘制4个点", hint(lock));
        // begun within a second of the error, the next pattern keeps its first points
        draw(lock.mGestureView, "01-24");
        // The first pattern was accepted, since the title now asks to confirm it.
        assertEquals("确认手势密码", lock.mTvTitle.getText().toString());
        // The second drawing differs (5 instead of 4), so nothing is stored yet.
        draw(lock.mGestureView, "0125");
        assertEquals("两次绘制不一致，请重新绘制", hint(lock));
        assertNull(SpUtil.getString(KEY));
        // A matching second drawing stores 0124, sets RESULT_OK and finishes.
        draw(lock.mGestureView, "0124");
        assertEquals("0124", SpUtil.getString(KEY));
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());

        // The result is handed back to MainActivity, which ticks the switch and shows a dialog.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(fgm.mSwAppLock.isChecked());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void turnLockOffAfterVerifying() {
        SpUtil.putString(KEY, "0124");
        MainActivity main = start(MainActivity.class, null);
        FunctionSettingFragment fgm = settings(main);
        assertTrue(fgm.mSwAppLock.isChecked());
        fgm.getView().findViewById(R.id.ll_app_lock).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // With a pattern stored, the same row starts the lock in ACTION_CLOSE mode.
        assertEquals(GestureLockActivity.ACTION_CLOSE, intent.getIntExtra("action", -1));

        GestureLockActivity lock = start(GestureLockActivity.class, intent);
        assertEquals("关闭应用锁", lock.mTvTitle.getText().toString());
        // These are the same cells in reverse order, and they are rejected. The lock stays open.
        draw(lock.mGestureView, "4210");
        assertEquals("手势验证错误", hint(lock));
        assertFalse(lock.isFinishing());
        draw(lock.mGestureView, "0124");
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        // On the OK result the settings page removes the stored pattern and unticks the switch.
        assertNull(SpUtil.getString(KEY));
        assertFalse(fgm.mSwAppLock.isChecked());
    }

    @Test
    public void launchAsksForThePatternThenOpensMain() {
        // Agreeing to privacy beforehand keeps the splash from showing its dialog, so it goes
        // straight to the lock.
        AccountUtil.setPrivacyAgree(true);
        SpUtil.putString(KEY, "3678");
        SplashActivity splash = start(SplashActivity.class, null);
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(GestureLockActivity.class.getName(), intent.getComponent().getClassName());
        // Action 1 is verification, titled 验证手势密码.
        assertEquals(1, intent.getIntExtra("action", -1));

        GestureLockActivity lock = start(GestureLockActivity.class, intent);
        assertEquals("验证手势密码", lock.mTvTitle.getText().toString());
        draw(lock.mGestureView, "3678");
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        shadowOf(splash).receiveResult(intent, Activity.RESULT_OK, null);
        Intent next = null;
        // Up to 50 idle rounds let the splash finish any background work before it starts
        // MainActivity.
        for (int i = 0; i < 50 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returnAfterFiveSecondsInBackgroundLocks() {
        SpUtil.putString(KEY, "0124");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // a short trip to the background does not lock
        controller.pause().stop();
        // The stop and restart happen within the same instant, so no lock activity is started.
        controller.restart().resume();
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        controller.pause().stop();
        // Moving the recorded background time 6000 ms earlier makes the absence longer than the
        // five seconds the test's name gives.
        MyApp.sLastBgTime -= 6000;
        controller.restart().resume();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GestureLockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("action", -1));
    }

    @Test
    public void forgottenPatternNotShownOnLongPressButClearedByPassword() {
        // The stored pattern is 2468, so 0124 below is wrong.
        SpUtil.putString(KEY, "2468");
        GestureLockActivity lock = start(GestureLockActivity.class, new Intent().putExtra("action", 1));
        // A long press on the title opens no dialog.
        lock.mTvTitle.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());

        // signed in by e-mail: a wrong pattern offers the account password, checked by the server
        signIn("lock@mail.example");
        draw(lock.mGestureView, "0124");
        // After a wrong pattern from a signed-in user, the bottom bar offers the account password.
        assertEquals(View.VISIBLE, lock.mLlBottom.getVisibility());
        lock.mBtnBottom.performClick();
        Intent intent = shadowOf(lock).getNextStartedActivityForResult().intent;
        EmailPwdVerifyActivity verify = start(EmailPwdVerifyActivity.class, intent);
        verify.mEtPwd.setText("pwd123");
        verify.mTvLogin.performClick();
        // The password check needs the server's answer, so the test waits for the verify screen to
        // close.
        await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // An OK result from the password check clears the pattern and ends the lock with
        // RESULT_OK.
        shadowOf(lock).receiveResult(intent, Activity.RESULT_OK, null);
        assertNull(SpUtil.getString(KEY));
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
