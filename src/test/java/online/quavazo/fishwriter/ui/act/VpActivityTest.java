/*
 * Exercises VpActivity against the server object from ServerTest. plans() seeds two price rows and
 * signs a user in, each test starts the activity, and await() polls until the asynchronous answer
 * shows in a view or a toast. The checks cover the status text, AccountUtil's cached VIP flag, an
 * Alipay order that comes back unpaid, refused trial and code activations, and the support and
 * agreement links.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The VIP page: status and plans from the app's server (its stand-in); paying stays unpaid. */
public class VpActivityTest extends ServerTest {

    /**
     * Stores two rows under writerDonatePrice, each with dicName as the plan label and dicNote as
     * the price. It then signs a user in and returns that user's id, so a test can change the
     * user's VIP days.
     */
    private String plans() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] plan : new String[][]{{"月卡", "12"}, {"年卡", "98"}}) {
            Map<String, String> row = new HashMap<>();
            row.put("dicName", plan[0]);
            row.put("dicNote", plan[1]);
            rows.add(row);
        }
        server.putDic("writerDonatePrice", rows);
        return signIn("vip@mail.example");
    }

    /**
     * Returns the tv_left_days text, which the tests compare with exact strings.
     */
    private static String leftDays(VpActivity act) {
        return ((TextView) act.findViewById(R.id.tv_left_days)).getText().toString();
    }

    @Test
    public void statusAndPlansComeFromTheServer() {
        String id = plans();
        VpActivity act = start(VpActivity.class, null);
        // A signed-in user without VIP days reads 未开通 and has the cached flag off, and both price
        // rows show in rv_price.
        await(() -> "未开通".equals(leftDays(act)));
        assertFalse(AccountUtil.isVpCache());
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv_price)).getAdapter().getItemCount());

        // After setVip(id, 30), only a newly started activity is checked. It must read VIP剩余：30天
        // and turn the cached flag on.
        server.setVip(id, 30);
        VpActivity again = start(VpActivity.class, null);
        await(() -> "VIP剩余：30天".equals(leftDays(again)));
        assertTrue(AccountUtil.isVpCache());
    }

    @Test
    public void alipayOrderStaysUnpaid() {
        plans();
        // A package with this name is registered in the shadow package manager before the pay
        // button is tapped. The toast 支付未完成 is the memo PayTask.payV2 returns with resultStatus
        // 6001 when no test result is set. The server records the order as alipay-1-1.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        VpActivity act = start(VpActivity.class, null);
        shadowOf(act.getPackageManager()).installPackage(alipay);
        await(() -> ((RecyclerView) act.findViewById(R.id.rv_price)).getAdapter().getItemCount() == 2);
        act.findViewById(R.id.tv_ali_pay_free).performClick();
        await(() -> "支付未完成".equals(toast()));
        assertEquals("alipay-1-1", server.orders().get(0));
        assertEquals("未开通", leftDays(act));
        assertFalse(AccountUtil.isVpCache());
    }

    @Test
    public void trialAndCodeAreRefused() {
        plans();
        VpActivity act = start(VpActivity.class, null);
        View trial = act.findViewById(R.id.ll_try_three_day);
        // The trial row is awaited until shown before it is tapped. The tv_ok button of the
        // confirm dialog sends the request, and the server refuses it.
        await(trial::isShown);
        trial.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> "体验开通失败，请稍后再试".equals(toast()));

        // A made-up code typed into et_content is refused with 激活码无效, and both the status text and
        // the cache stay unpaid.
        act.findViewById(R.id.tv_active_code).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.et_content)).setText("ABCD-1234");
        code.findViewById(R.id.tv_right).performClick();
        await(() -> "激活码无效".equals(toast()));
        assertEquals("未开通", leftDays(act));
        assertFalse(AccountUtil.isVpCache());
    }

    @Test
    public void contactSupportAndReadTheAgreement() {
        VpActivity act = start(VpActivity.class, null);
        // Confirming the support dialog must copy 10000000 to the clipboard. With no such app
        // installed in the test, it then toasts that the app is missing.
        act.findViewById(R.id.tv_contact_service_qq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("您好像没有安装手机QQ哦～", toast());

        // The agreement link must open WebActivity with darkmode=0 appended as the url's query.
        act.findViewById(R.id.tv_vip_protocol).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/vip/protocol?darkmode=0", web.getStringExtra("url"));
    }
}
