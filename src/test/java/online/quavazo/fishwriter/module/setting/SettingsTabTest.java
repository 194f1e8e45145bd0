/*
 * Runs Settings-tab rows against ServerTest's server: settingsTab() switches MainActivity to
 * position 4 by a call, and server data is set before the click. Each test then checks a started
 * intent, the clipboard, a toast or dialog text, or what the server recorded, awaiting answers
 * from background requests.
 */
package online.quavazo.fishwriter.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belnoria.huaweiscan.CodeUtils;

import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.ui.act.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Settings tab's community links (QQ groups from the server, sharing the app, the desktop site),
 * the update check and the desktop sign-in by scanning.
 */
public class SettingsTabTest extends ServerTest {

    /**
     * Switches with changeToPositionBetter(4) instead of a tab-bar click; idle() runs the switch's
     * pending work before the fragment field is read.
     */
    private static FunctionSettingFragment settingsTab(MainActivity main) {
        main.changeToPositionBetter(4);
        idle();
        return main.mSettingFragment;
    }

    @Test
    public void joinAQqGroupTheServerLists() {
        List<Map<String, String>> groups = new ArrayList<>();
        // Each group row keeps its name under dicName and its number under dicNote.
        for (String[] g : new String[][]{{"用户一群", "111"}, {"用户二群", "222"}}) {
            Map<String, String> row = new HashMap<>();
            row.put("dicName", g[0]);
            row.put("dicNote", g[1]);
            groups.add(row);
        }
        server.putDic("writerQQGroup", groups);
        MainActivity main = start(MainActivity.class, null);
        settingsTab(main).mLlAddQQGroup.performClick();
        // A one-slot array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        View[] found = new View[1];
        await(() -> ShadowDialog.getLatestDialog() != null
                && (found[0] = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户二群")) != null);
        View row = found[0];
        // The label itself may have no listener, so the walk climbs to the nearest ancestor that
        // has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        Intent join = shadowOf(main).getNextStartedActivity();
        assertTrue(join.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        // The second group's number 222 ends the link URL-encoded: %26k%3D222 is &k=222.
        assertTrue(join.getDataString().endsWith("%26k%3D222"));
    }

    @Test
    public void shareTheAppAndCopyTheDesktopSite() {
        MainActivity main = start(MainActivity.class, null);
        FunctionSettingFragment tab = settingsTab(main);
        tab.mLlShareApp.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share goes through a chooser, so the actual share intent sits in the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://app.koiwriting.example"));

        // no browser here: the address goes to the clipboard
        tab.mLlDesktop.performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The address is stored as a URI clip item, so getUri reads it back.
        assertEquals("https://app.koiwriting.example", clip.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void checkForUpdateByHand() {
        MainActivity main = start(MainActivity.class, null);
        FunctionSettingFragment tab = settingsTab(main);
        tab.mLlCheckUpgrade.performClick();
        await(() -> "已是最新版本".equals(toast()));

        // The first check, with no update set, ends in a toast; setUpdate then offers 1.1.0, and
        // the second check shows that version in a dialog.
        server.setUpdate(2, "1.1.0", "修正了一些问题", "https://app.koiwriting.example/app.apk", false);
        tab.mLlCheckUpgrade.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "版本：1.1.0") != null);
    }

    @Test
    public void scanSignsInTheDesktop() {
        String id = signIn("scan@mail.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class, null);
        // The scanner returns this code while it is set, and the code is cleared right after the
        // click so the value does not carry into later tests; the server then records which user
        // id scanned it.
        CodeUtils.setScanCodeForTest("authCode-desk1");
        settingsTab(main).mLlBtnScan.performClick();
        CodeUtils.setScanCodeForTest(null);
        await(() -> "扫码登录成功".equals(toast()));
        assertEquals(id, server.scanned("authCode-desk1"));
    }
}
