package online.quavazo.fishwriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.data.api.Api;
import online.quavazo.fishwriter.module.other.battle.SocketManager;
import online.quavazo.fishwriter.module.write.data.dao.ToolBarDao;
import online.quavazo.fishwriter.server.OwnServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that run the app itself: the application MyApp (which opens the ObjectBox
 * store, so these tests skip where its native library is not served), tests begun behind
 * MainActivity's signature check, a phone-sized screen. The app's own API server is the stand-in
 * OwnServer on 127.0.0.1, reached as the JVM's HTTP proxy, so no call goes to the address the
 * code names (the proxy setting lasts the class, the server each test).
 */
@RunWith(AppRobolectricTestRunner.class)
@Config(application = MyApp.class, shadows = BehindSignCheck.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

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
    public void storeOpens() throws IOException, InterruptedException {
        ObjectBoxTestSupport.assumeObjectBoxNative();
        // MyApp seeds the store's default rows (the toolbar's last) on a worker thread; a user's
        // first screen comes well after them, so a test starts after them too
        int defaults = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tool_bar_function_code).length;
        for (int i = 0; i < 1000 && ToolBarDao.getAll().size() < defaults; i++) {
            Thread.sleep(10);
        }
        server = OwnServer.start(port);
        // new clients, so no connection that an earlier test class made through another port is used again
        Api.userApi = null;
        Api.payApi = null;
        Api.downloadApi = null;
    }

    /** Activities this test started: closed after it, so they hear no later test's events. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @After
    public void stopServer() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already closed by the test or by the app
            }
        }
        STARTED.clear();
        // the typing-battle socket that signing in opens keeps retrying: closed, so it reaches no
        // later test's server, nor the address the code names once the proxy setting is gone
        SocketManager.getInstance().dispose();
        if (server != null) {
            server.stop();
        }
        // the next app gets a new EventBus, as a new process would: this one's main-thread poster may
        // wait for a message that Robolectric's reset of the main looper drops, and then delivers no
        // later event from a worker thread
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs what the main looper has queued, and what worker threads post back for a while. */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /** The shown TextView whose text is text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
