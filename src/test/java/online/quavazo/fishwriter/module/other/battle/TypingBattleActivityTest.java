package online.quavazo.fishwriter.module.other.battle;

import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.toastText;
import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.server.TypingBattleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 拼字房间, logged in, with the game server's stand-in reached through the JVM's proxy settings.
 */
public class TypingBattleActivityTest extends AppTest {

    private TypingBattleServer server;
    private ActivityController<TypingBattleActivity> controller;
    private TypingBattleActivity act;

    @Before
    public void serverAndLogin() throws Exception {
        server = new TypingBattleServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        SpUtil.putBoolean("sp_is_login", true);
        SpUtil.putString("sp_user_id", "1001");
        SpUtil.putString("sp_user_nick_name", "小鱼");
        controller = Robolectric.buildActivity(TypingBattleActivity.class).setup();
        act = controller.get();
        waitFor(() -> SocketManager.getInstance().isConnected() && act.mLlNoData.getVisibility() == View.VISIBLE);
    }

    @After
    public void stop() throws Exception {
        // the screen closes, so it no longer hears the next test's events
        controller.pause().stop().destroy();
        SocketManager.getInstance().dispose();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    /** Fills the create-room dialog and confirms it. */
    private Dialog createRoom(String target, String users) {
        act.mBtnAdd.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTarget)).setText(target);
        ((EditText) dialog.findViewById(R.id.etMaxUsers)).setText(users);
        dialog.findViewById(R.id.btnConfirm).performClick();
        return dialog;
    }

    @Test
    public void roomSettingsOutOfRangeAreRefused() throws Exception {
        createRoom("100", "5");
        assertEquals("码字目标必须在200～20000字", toastText());
        Dialog dialog = createRoom("500", "51");
        assertEquals("最大人数必须在2～50人", toastText());
        dialog.findViewById(R.id.rbTimeMode).performClick();
        ((EditText) dialog.findViewById(R.id.etTarget)).setText("721");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("码字目标必须在10～720分钟", toastText());
        assertTrue(server.rooms.isEmpty());
    }
}
