/*
 * Tests LoginActivity's gate and routing against the test server. No sign-in proceeds until the
 * privacy box is ticked, and each choice then confirms a dialog. E-mail opens EmailLoginActivity,
 * QQ reports the app missing, and WeChat's QR path is refused by the server, so no login results.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The login page: the privacy tick first, e-mail leads on; QQ and WeChat sign-in can't be had here. */
public class LoginActivityTest extends ServerTest {

    @Test
    public void privacyTickThenEmailLogin() {
        LoginActivity act = start(LoginActivity.class, null);
        act.findViewById(R.id.ll_email_login).performClick();
        // Without the tick, a toast asks for it and no activity is started.
        assertEquals("请您先勾选并同意隐私政策再登录", toast());
        assertNull(shadowOf(act).getNextStartedActivity());

        ((CheckBox) act.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        assertTrue(AccountUtil.isPrivacyAgree());
        act.findViewById(R.id.ll_email_login).performClick();
        // After the confirm dialog, the e-mail choice opens EmailLoginActivity and closes the
        // login page.
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        assertEquals(EmailLoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void qqAndWechatSignInAreRefused() {
        LoginActivity act = start(LoginActivity.class, null);
        ((CheckBox) act.findViewById(R.id.cb_agree_privacy)).setChecked(true);
        act.findViewById(R.id.ll_qq_login).performClick();
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        // No QQ app is installed, so the toast reports it and nothing is sent to the server.
        assertEquals("您的手机好像未安装手机QQ哦～", toast());

        // no WeChat app: the QR way asks the server to sign, which it refuses
        act.findViewById(R.id.ll_wechat_login).performClick();
        click(ShadowDialog.getLatestDialog(), "同意并登录");
        // The refusal comes from a server reply, so the test awaits the toast rather than reading
        // it at once.
        await(() -> "QQ、微信登录暂不可用".equals(toast()));
        assertFalse(AccountUtil.isLogin());
    }
}
