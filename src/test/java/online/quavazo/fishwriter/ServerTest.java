package online.quavazo.fishwriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import online.quavazo.fishwriter.util.AccountUtil;

import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests whose jobs talk to the app's own API server (the stand-in OwnServer that
 * AppTest runs): waiting for answers, signing in, dialogs and toasts.
 */
public abstract class ServerTest extends AppTest {

    /** Runs the main looper until done holds: the answers come back from worker threads. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time, last toast: " + toast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    /** An account on the server, signed in on the device the way EmailLoginActivity stores it. */
    protected String signIn(String email) {
        String userId = server.addAccount(email, EncryptUtil.encryptMD5ToString("pwd123"));
        AccountUtil.setLoginStyle(0);
        AccountUtil.setUserId(userId);
        AccountUtil.setUserNo((String) server.user(userId).get("userNo"));
        AccountUtil.setNickName(email);
        AccountUtil.setLogin(true);
        return userId;
    }

    /** Clicks the shown view of dialog whose text is text. */
    public static void click(Dialog dialog, String text) {
        findText(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** The text of the latest toast (ToastUtils shows it in a TextView of its own). */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
