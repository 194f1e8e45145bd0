/*
 * Drives the typing-battle screen under Robolectric against a local game server, reached because
 * the JVM's http proxy properties point at its port. Before each test the server starts, the login
 * keys are written to shared preferences and the activity is built; setup waits until the
 * SocketManager singleton is connected and the empty-room placeholder shows. Helpers create a room
 * through its dialog, refresh until a room row appears and start a round, and the tests compare
 * the screen with the rooms the server holds. After each test the activity is destroyed, the
 * singleton disposed, the proxy cleared and the server closed, in that order.
 */
package online.quavazo.fishwriter.module.other.battle;

import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.toastText;
import static online.quavazo.fishwriter.module.write.act.BackupActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.act.EditChapterActivity;
import online.quavazo.fishwriter.module.write.data.box.WriteBookBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteJuanDao;
import online.quavazo.fishwriter.module.write.fgm.Taps;
import online.quavazo.fishwriter.server.TypingBattleServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 拼字房间, logged in, with the game server's stand-in reached through the JVM's proxy settings.
 */
public class TypingBattleActivityTest extends AppTest {

    /**
     * A fresh server per test; its rooms map is read directly to check what the screen sent.
     */
    private TypingBattleServer server;
    /**
     * Kept so teardown can take the activity through pause, stop and destroy, and so the reopen
     * test can rebuild it.
     */
    private ActivityController<TypingBattleActivity> controller;
    /**
     * Replaced when the reopen test builds a new activity.
     */
    private TypingBattleActivity act;

    @Before
    public void serverAndLogin() throws Exception {
        server = new TypingBattleServer();
        // Both proxy properties are set before the activity is built, since the screen connects
        // during setup with no click.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // User 1001 with nickname 小鱼 is what the room name "小鱼的拼字房间" and the chat and leaderboard
        // nicknames are later checked against.
        SpUtil.putBoolean("sp_is_login", true);
        SpUtil.putString("sp_user_id", "1001");
        SpUtil.putString("sp_user_nick_name", "小鱼");
        controller = Robolectric.buildActivity(TypingBattleActivity.class).setup();
        act = controller.get();
        // Each test then begins from a connected socket and an empty room list.
        waitFor(() -> SocketManager.getInstance().isConnected() && act.mLlNoData.getVisibility() == View.VISIBLE);
    }

    @After
    public void stop() throws Exception {
        // the screen closes, so it no longer hears the next test's events
        controller.pause().stop().destroy();
        // The singleton outlives the activity, so its connection is disposed here; otherwise the
        // next test would inherit a connection to this test's closed server.
        SocketManager.getInstance().dispose();
        // Cleared so later tests in the same JVM do not route HTTP to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    /**
     * Refreshes the list until the first room's row shows, and gives it (the list's footer holds row 0 until
     * the room comes; an answer to the screen's own earlier request may come in after a refresh's).
     */
    private View firstRoomRow() throws InterruptedException {
        // A one-element array so the lambda can count its own polls.
        int[] waited = {0};
        waitFor(() -> {
            boolean shown = act.mRvRooms.findViewHolderForAdapterPosition(0) != null
                    && act.mRvRooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_room_name) != null;
            // The post-increment only runs on polls where the row is missing, so refresh is
            // clicked on the 1st, 21st, 41st such poll (counts 0, 20, 40), not on every poll.
            if (!shown && waited[0]++ % 20 == 0) {
                act.mBtnRefresh.performClick();
            }
            return shown;
        });
        return act.mRvRooms.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Fills the create-room dialog and confirms it. */
    private Dialog createRoom(String target, String users) {
        act.mBtnAdd.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTarget)).setText(target);
        ((EditText) dialog.findViewById(R.id.etMaxUsers)).setText(users);
        // The dialog is returned so a caller can change its fields and confirm again after a
        // refusal.
        dialog.findViewById(R.id.btnConfirm).performClick();
        return dialog;
    }

    /** The owner starts the round of the room they created. */
    private void startRound() throws InterruptedException {
        waitFor(() -> act.mTvStart.isShown());
        act.mTvStart.performClick();
        // The round counts as begun once SocketManager reports it, which
        // writingTheGoalEndsTheRound relies on before writing.
        waitFor(() -> SocketManager.getInstance().isGameStarted());
    }

    @Test
    public void createdRoomOpensWithItsTarget() throws Exception {
        createRoom("500", "5");
        waitFor(() -> act.mClMyRoom.getVisibility() == View.VISIBLE);
        // The server holds only the room created above, so the first value of its map is that
        // room.
        JSONObject room = server.rooms.values().iterator().next();
        assertEquals("小鱼的拼字房间", room.getString("room_name"));
        assertEquals(500, room.getInt("goal"));
        assertEquals(5, room.getInt("max_users"));
        // A room made without choosing time mode is a count room, shown under the "字数模式·" prefix.
        assertTrue(act.mTvBattleTarget.getText().toString().startsWith("字数模式·"));
    }

    @Test
    public void leavingTheRoomGoesBackToTheList() throws Exception {
        createRoom("500", "5");
        waitFor(() -> act.mClMyRoom.getVisibility() == View.VISIBLE);
        act.mBtnExit.performClick();
        // tv_right confirms the leave dialog; the server then removes the room, leaving its map
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Back on the list, the placeholder shows again because the only room is gone.
        waitFor(() -> act.mClRoomList.getVisibility() == View.VISIBLE && act.mLlNoData.getVisibility() == View.VISIBLE);
        assertTrue(server.rooms.isEmpty());
    }

    /** A member's 准备 marks them ready, counted in the room; only the owner sees 开始, which starts the game for the room. */
    @Test
    public void memberGetsReady() throws Exception {
        // The room is opened on the server for user 2002, so this user joins it as a member, not
        // as owner.
        server.open(new JSONObject().put("user_id", "2002").put("nickname", "小红").put("room_name", "小红的拼字房间")
                .put("type", "count").put("goal", 500).put("max_users", 5).put("is_public", true));
        firstRoomRow().performClick();
        waitFor(() -> act.mTvPrepare.isShown() && act.mTvStart.getVisibility() == View.GONE);
        act.mTvPrepare.performClick();
        waitFor(() -> "取消准备".equals(act.mTvPrepare.getText().toString()));
        // Two online, owner 2002 and this user 1001, and only 1001 has readied.
        assertEquals("2人在线，1人已准备", act.mTvUsersQty.getText().toString());
        // The title count follows ready members, not online ones: the password test shows (0/5)
        // with two members present, here one ready gives (1/5).
        assertEquals("小红的拼字房间(1/5)", act.mTv.getText().toString());
    }

    @Test
    public void ownerStartsTheGame() throws Exception {
        createRoom("500", "5");
        // Created by this user, the room shows 开始 and hides 准备.
        waitFor(() -> act.mTvStart.isShown() && act.mTvPrepare.getVisibility() == View.GONE);
        act.mTvStart.performClick();
        // 开始 hides once the game starts; the server's room then carries game_started true.
        waitFor(() -> act.mTvStart.getVisibility() == View.GONE);
        assertTrue(server.rooms.values().iterator().next().getBoolean("game_started"));
    }

    @Test
    public void joiningARoomAsksItsPassword() throws Exception {
        server.open(new JSONObject().put("user_id", "2002").put("nickname", "小红").put("room_name", "小红的拼字房间")
                .put("type", "count").put("goal", 500).put("max_users", 5).put("is_public", true).put("password", "123456"));
        // The row is kept and clicked twice; each click opens a fresh password dialog.
        View row = firstRoomRow();
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("654321");
        dialog.findViewById(R.id.tv_right).performClick();
        // A wrong password is refused with this toast and the screen stays on the list, so the
        // same row can be clicked again.
        waitFor(() -> "房间不存在或密码错误".equals(toastText()));
        row.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("123456");
        dialog.findViewById(R.id.tv_right).performClick();
        waitFor(() -> act.mClMyRoom.getVisibility() == View.VISIBLE && act.mUserRvAdapter.getData().size() == 2);
        // Two members are present but none is ready, hence (0/5).
        assertEquals("小红的拼字房间(0/5)", act.mTv.getText().toString());
    }

    @Test
    public void chatMessageReachesTheRoom() throws Exception {
        createRoom("500", "5");
        waitFor(() -> act.mClMyRoom.getVisibility() == View.VISIBLE);
        act.mTvSend.performClick();
        // An empty message is refused with an immediate toast, so no wait is needed before the
        // check.
        assertEquals("请输入消息内容", toastText());
        act.mEtMsg.setText("加油");
        act.mTvSend.performClick();
        waitFor(() -> act.mChatRvAdapter.getData().size() == 1);
        assertEquals("小鱼", act.mChatRvAdapter.getData().get(0).getNickname());
        assertEquals("加油", act.mChatRvAdapter.getData().get(0).getMessage());
        // The input is cleared once the message is sent.
        assertEquals("", act.mEtMsg.getText().toString());
    }

    @Test
    public void roomSettingsOutOfRangeAreRefused() throws Exception {
        // Target 100 is below the count range of 200 to 20000, so creation is refused.
        createRoom("100", "5");
        assertEquals("码字目标必须在200～20000字", toastText());
        // Target 500 passes, but 51 users is above the 2 to 50 range.
        Dialog dialog = createRoom("500", "51");
        assertEquals("最大人数必须在2～50人", toastText());
        // Time mode changes the target range to 10 to 720 minutes; with 721 and still 51 users
        // both values are out of range, and the target message is the one shown, so the target is
        // checked first.
        dialog.findViewById(R.id.rbTimeMode).performClick();
        ((EditText) dialog.findViewById(R.id.etTarget)).setText("721");
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("码字目标必须在10～720分钟", toastText());
        // None of the three confirms reached the server.
        assertTrue(server.rooms.isEmpty());
    }

    /**
     * In a running round the owner writes in a chapter; writing the room's goal ends the round and shows its result,
     * which does not count what was written before the round.
     */
    @Test
    public void writingTheGoalEndsTheRound() throws Exception {
        createRoom("200", "5");
        // A work, a volume and a chapter are stored so the chapter editor has a chapter to open;
        // ids come from nanoTime.
        WriteBookBox book = new WriteBookBox();
        book.setId(System.nanoTime());
        book.setName("测试作品");
        WriteBookDao.put(book);
        long chapterId = System.nanoTime();
        WriteChapterDao.addChapter(book.getId(), WriteJuanDao.addJuan(book.getId(), "第一卷"), chapterId, 0, false, false, "第1章", "");
        EditChapterActivity edit = start(EditChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditChapterActivity.class).putExtra("chapter_id", chapterId));
        // written before the round: its count's timer comes and goes
        Object timer = SocketManager.getInstance().sendTimer;
        ((EditText) edit.findViewById(R.id.et_write)).getText().append("开场前写的");
        // The wait needs both parts: a different timer object, showing the append scheduled one,
        // and that timer disposed, showing its work finished before startRound.
        waitFor(() -> SocketManager.getInstance().sendTimer != timer && SocketManager.getInstance().sendTimer.isDisposed());
        startRound();
        StringBuilder text = new StringBuilder();
        // Exactly 200 characters, the room's goal, because the text written before the round is
        // not counted.
        for (int i = 0; i < 200; i++) {
            text.append("字");
        }
        ((EditText) edit.findViewById(R.id.et_write)).getText().append(text);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小鱼率先写满200字，赢得本轮拼字！") != null);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "200字") != null);
    }

    /** The owner sets a new room password, which joins then need, and kicks a member out. */
    @Test
    public void ownerChangesThePasswordAndKicksAMember() throws Exception {
        createRoom("500", "5");
        waitFor(() -> act.mClMyRoom.getVisibility() == View.VISIBLE);
        JSONObject room = server.rooms.values().iterator().next();
        // User 2002 joins on the server side only; the screen learns of it after the refresh
        // below.
        server.join(room.getString("room_id"), new JSONObject().put("user_id", "2002").put("nickname", "小红"));
        act.mBtnRefresh.performClick();
        // Row 1 appearing means the second member is listed; it is the row kicked below.
        waitFor(() -> act.mRvUserList.findViewHolderForAdapterPosition(1) != null);
        act.mBtnLock.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("654321");
        dialog.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "密码修改成功！".equals(toastText()));
        // room is the server's own object, read once earlier; these checks rely on the server
        // changing it in place.
        assertEquals("654321", room.getString("password"));
        assertTrue(room.getBoolean("has_password"));

        act.mRvUserList.findViewHolderForAdapterPosition(1).itemView.performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The menu's entries can appear after the dialog does, so the kick entry is awaited before
        // tapping it.
        waitFor(() -> findText(menu, "踢出房间") != null);
        Taps.tap(menu, "踢出房间");
        waitFor(() -> act.mUserRvAdapter.getData().size() == 1);
        // Only this user, the owner, remains in the server's users.
        assertEquals("1001", room.getJSONArray("users").getJSONObject(0).getString("user_id"));
    }

    /** Opened again after its connection closed, the screen rejoins the running round: its leaderboard and chat come back. */
    @Test
    public void reopenedScreenRejoinsTheRound() throws Exception {
        createRoom("500", "5");
        startRound();
        // Closing the screen and disposing the singleton, as teardown does, drops the connection
        // while the round still runs on the server.
        controller.pause().stop().destroy();
        SocketManager.getInstance().dispose();
        controller = Robolectric.buildActivity(TypingBattleActivity.class).setup();
        act = controller.get();
        // The new screen rejoins without any click; the leaderboard's one row is this user.
        waitFor(() -> act.mLeaderboardRvAdapter.getData().size() == 1);
        assertEquals("小鱼", act.mLeaderboardRvAdapter.getData().get(0).getNickname());
        act.mEtMsg.setText("回来了");
        act.mTvSend.performClick();
        waitFor(() -> act.mChatRvAdapter.getData().size() == 1);
    }
}
