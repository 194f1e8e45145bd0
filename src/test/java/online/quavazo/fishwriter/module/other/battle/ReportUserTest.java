/*
 * Signs in against a local server, opens the battle screen with no room, then hands it a room and
 * one chat line parsed from JSON, so the screen shows a joined room without any game server.
 * Clicking the first member row opens a menu whose "举报" entry leads to a report dialog. The test
 * picks a type, writes a reason and submits, then waits for the success toast and checks the one
 * report the server kept.
 */
package online.quavazo.fishwriter.module.other.battle;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.Map;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.data.model.ChatMessage;
import online.quavazo.fishwriter.data.model.Room;
import online.quavazo.fishwriter.module.write.fgm.Taps;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * 举报 a member of a typing-battle room: the report goes to the app's own server (its stand-in). The
 * room is shown as the app shows the room the game server sends; the game server is not needed for it.
 */
public class ReportUserTest extends ServerTest {

    @Test
    public void reportAMemberWithTheLastChat() throws Exception {
        // The id signIn gives back is listed as the second room user, so the viewer is a member
        // and user 2002 is the other member.
        String id = signIn("me@mail.example");
        TypingBattleActivity act = start(TypingBattleActivity.class, null);
        Room room = new Gson().fromJson("{\"room_id\":\"r1\",\"room_name\":\"小红的拼字房间\",\"type\":\"count\",\"goal\":500,\"max_users\":5,"
                + "\"owner\":{\"user_id\":\"2002\"},\"users\":[{\"user_id\":\"2002\",\"nickname\":\"小红\",\"is_owner\":1},"
                + "{\"user_id\":\"" + id + "\",\"nickname\":\"me\"}]}", Room.class);
        // The last argument is passed as false here.
        act.fillMyRoomData(room, ChatMessage.fromJsonList(new JSONArray("[{\"nickname\":\"小红\",\"message\":\"滚\"}]")), false);
        idle();
        // Position 0 is user 2002, the first entry of users, so the report targets that member, as
        // the assertion on targetUserId confirms.
        act.mRvUserList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Taps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");

        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.rb_type_word).performClick();
        ((EditText) report.findViewById(R.id.et_content)).setText("聊天里骂人");
        report.findViewById(R.id.tv_right).performClick();
        // The report is sent asynchronously, so the test polls for the toast before reading what
        // the server kept.
        await(() -> "举报成功，我们会尽快处理".equals(toast()));
        Map<String, String> kept = server.reports().get(0);
        assertEquals("2002", kept.get("targetUserId"));
        assertEquals("不良言论", kept.get("type"));
        assertEquals("聊天里骂人", kept.get("content"));
        // One chat line gives its nickname, a full-width colon, the message and a trailing
        // newline.
        assertEquals("小红：滚\n", kept.get("chatRecord"));
    }
}
