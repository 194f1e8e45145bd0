/*
 * Checks the profile screen of a signed-in account. Values set on the server user reach the screen
 * and AccountUtil, and a rename goes to both the server and the account. The id can be copied, and
 * logout keeps the server account while deletion removes it.
 */
package online.quavazo.fishwriter.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile page of a signed-in account, with the app's server (its stand-in). */
public class UserInfoActivityTest extends ServerTest {

    /**
     * Used inside await, where it re-reads the view on every poll.
     */
    private static String text(UserInfoActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFromTheServerRenameAndCopyId() {
        String id = signIn("me@mail.example");
        // The nickname changes on the server after sign-in and before the screen starts, so the
        // screen must fetch it.
        server.user(id).put("nickname", "锦鲤作者");
        UserInfoActivity act = start(UserInfoActivity.class, null);
        await(() -> "锦鲤作者".equals(text(act, R.id.tv_nick_name)));
        assertEquals("锦鲤作者", AccountUtil.getNickname());
        assertEquals("10001", text(act, R.id.tv_user_no));
        // the bindings come in an answer of their own
        await(() -> "未绑定".equals(text(act, R.id.tv_bind_qq_result)));

        act.findViewById(R.id.tv_change_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("新名字");
        // The screen text is awaited, as the rename completes asynchronously, before the server
        // and local names are checked.
        name.findViewById(R.id.tv_right).performClick();
        await(() -> "新名字".equals(text(act, R.id.tv_nick_name)));
        assertEquals("新名字", server.user(id).get("nickname"));
        assertEquals("新名字", AccountUtil.getNickname());

        act.findViewById(R.id.tv_copy_user_id).performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logOutKeepsTheAccountDeleteRemovesIt() {
        String id = signIn("me@mail.example");
        // Set first so the logout can be seen to clear it.
        AccountUtil.setVpCache(true);
        UserInfoActivity act = start(UserInfoActivity.class, null);
        // Logout is checked right after the confirm click with no waiting, unlike the deletion
        // below, which is awaited.
        act.findViewById(R.id.ll_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertFalse(AccountUtil.isLogin());
        assertFalse(AccountUtil.isVpCache());
        assertTrue(act.isFinishing());

        signIn("other@mail.example");
        UserInfoActivity again = start(UserInfoActivity.class, null);
        again.findViewById(R.id.ll_unregister).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        await(again::isFinishing);
        assertFalse(AccountUtil.isLogin());
        // The second sign-in is expected to have id u2; deleting it leaves the first account's
        // record intact.
        assertNull(server.user("u2"));
        assertEquals("me@mail.example", server.user(id).get("email"));
    }
}
