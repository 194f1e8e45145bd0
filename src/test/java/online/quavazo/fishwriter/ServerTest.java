package online.quavazo.fishwriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.server.OwnServer;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests whose jobs talk to the app's own API server: the stand-in OwnServer runs on
 * 127.0.0.1 as the JVM's HTTP proxy while each test runs (the proxy setting lasts the class).
 */
public abstract class ServerTest extends AppTest {

    private static int port;
    protected OwnServer server;

    /** Set before the app starts, so none of its calls goes to the address the code names. */
    @BeforeClass
    public static void pointProxy() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void startServer() throws IOException {
        server = OwnServer.start(port);
        // new clients, so no connection that an earlier test class made without the proxy is used again
        Api.userApi = null;
        Api.payApi = null;
        Api.downloadApi = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
