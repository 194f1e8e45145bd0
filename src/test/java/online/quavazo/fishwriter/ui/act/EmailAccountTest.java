/*
 * Runs the e-mail account screens against the test server: registration with a mailed code, login,
 * and password reset. Each test types into fields, clicks and then awaits a toast, a finished
 * activity or AccountUtil's login state, because the requests complete off the main thread. The
 * server object both seeds accounts and reports the codes it mailed.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import me.zhouzhuo810.magpiex.utils.EncryptUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in by e-mail on the app's server (its stand-in): register, log in, reset the password. */
public class EmailAccountTest extends ServerTest {

    /**
     * This sets an EditText by its id in the given activity.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheMailedCode() {
        EmailRegisterActivity act = start(EmailRegisterActivity.class, null);
        type(act, R.id.et_email, "writer@mail.example");
        type(act, R.id.et_pwd, "secret1");
        type(act, R.id.et_pwd_2, "secret1");
        act.findViewById(R.id.tv_get_verify_code).performClick();
        // Sending a code should disable its button and show a toast saying the code was sent.
        await(() -> act.findViewById(R.id.tv_get_verify_code).isEnabled() == false && "验证码已发送，请查收邮件".equals(toast()));

        // A code the server did not send is refused, and the user stays signed out.
        type(act, R.id.et_verify_code, "000000");
        act.findViewById(R.id.tv_register).performClick();
        await(() -> "验证码错误".equals(toast()));
        assertFalse(AccountUtil.isLogin());

        // The code the server recorded for this address is used to complete registration.
        type(act, R.id.et_verify_code, server.sentCode("writer@mail.example"));
        act.findViewById(R.id.tv_register).performClick();
        await(AccountUtil::isLogin);
        // The first account the server creates gets the id u1, and its nickname is the e-mail
        // address.
        assertEquals("u1", AccountUtil.getUserId());
        assertEquals("writer@mail.example", AccountUtil.getNickname());
        assertTrue(act.isFinishing());
    }

    @Test
    public void logInRestoresTheStoredDiskSettings() {
        // The account is stored with the MD5 digest string of its password.
        String userId = server.addAccount("old@mail.example", EncryptUtil.encryptMD5ToString("secret1"));
        // These cloud-disk settings live on the server. A successful login should copy them into
        // local storage.
        server.user(userId).put("diskType", 0);
        server.user(userId).put("webdav_url", "https://dav.example/dav/");
        server.user(userId).put("webdav_username", "old");

        EmailLoginActivity act = start(EmailLoginActivity.class, null);
        type(act, R.id.et_email, "old@mail.example");
        type(act, R.id.et_pwd, "wrong");
        act.findViewById(R.id.tv_login).performClick();
        // no cloud disk on this device yet: the notice asks first
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        // A wrong password gives the 邮箱或密码错误 toast and no login.
        await(() -> "邮箱或密码错误".equals(toast()));
        assertFalse(AccountUtil.isLogin());

        type(act, R.id.et_pwd, "secret1");
        act.findViewById(R.id.tv_login).performClick();
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        await(AccountUtil::isLogin);
        assertEquals(userId, AccountUtil.getUserId());
        // Disk type 0, the WebDAV address and the user name all come from the server's record.
        assertEquals(0, AccountUtil.getDiskType());
        assertEquals("https://dav.example/dav/", SpUtil.getString("sp_key_of_webdav_url"));
        assertEquals("old", AccountUtil.getWebDavUsername());
        assertTrue(act.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        server.addAccount("old@mail.example", EncryptUtil.encryptMD5ToString("secret1"));
        ResetPwdActivity reset = start(ResetPwdActivity.class, null);
        type(reset, R.id.et_email, "old@mail.example");
        reset.findViewById(R.id.tv_get_verify_code).performClick();
        // The reset waits until the server has recorded a code for the address.
        await(() -> server.sentCode("old@mail.example") != null);
        type(reset, R.id.et_pwd, "secret2");
        type(reset, R.id.et_verify_code, server.sentCode("old@mail.example"));
        reset.findViewById(R.id.tv_reset).performClick();
        // The activity finishing marks a successful reset, and the login below proves the new
        // password works.
        await(reset::isFinishing);

        EmailLoginActivity login = start(EmailLoginActivity.class, null);
        type(login, R.id.et_email, "old@mail.example");
        type(login, R.id.et_pwd, "secret2");
        login.findViewById(R.id.tv_login).performClick();
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        await(AccountUtil::isLogin);
    }
}
