/*
 * Starts SplashActivity and works its first-run privacy dialog through tv_msg, tv_ok and
 * tv_cancel. Tapping either of the two links in the message starts WebActivity. Declining finishes
 * the splash with nothing started and the agreement unset, and agreeing stores the agreement and
 * leads to MainActivity. The agree test also seeds a file under the old external-storage folder
 * and checks it ends up under the public Documents folder.
 */
package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: privacy dialog (agree, decline, policy links) and the move of the old data folder. */
public class SplashActivityTest extends AppTest {

    /** The splash goes on once the data folder is moved on a worker thread. */
    private static Intent nextStarted(SplashActivity splash) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, about 10 seconds in all. Each round runs idle()
        // and stops at the first started intent, and null comes back if none arrives in time.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void privacyLinksOpenPagesAndDecliningCloses() {
        SplashActivity splash = start(SplashActivity.class, null);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        // Both ClickableSpans are found in the dialog's Spanned message, and onClick is called on
        // each directly instead of through a touch. Each must start WebActivity with a url extra
        // containing FishWriterP.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(msg);
            Intent web = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").contains("FishWriterP"));
        }
        // the page itself opens with its title
        Intent web = new Intent().putExtra("title", "锦鲤写作隐私政策").putExtra("url", "https://www.koiwriting.example/AndCode/FishWriterPrivacy");
        // WebActivity is started on its own with title and url extras. The check is only that the
        // title text appears in its decor view.
        WebActivity page = start(WebActivity.class, web);
        assertNotNull(findText(page.getWindow().getDecorView(), "锦鲤写作隐私政策"));

        // The privacy dialog is still the latest dialog here, so its cancel button can be reached
        // after the separate page start.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertFalse(AccountUtil.isPrivacyAgree());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingIsStoredAndOldDataFolderMovesToDocuments() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission is granted and the old file written before the splash starts, so both are
        // in place when it runs.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File old = new File(Environment.getExternalStorageDirectory(), "锦鲤写作/backup/a.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "备份".getBytes(StandardCharsets.UTF_8));

        SplashActivity splash = start(SplashActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(AccountUtil.isPrivacyAgree());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The same relative path must exist under Documents and be gone from the old folder, so a
        // copy that leaves the original would fail.
        File moved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "锦鲤写作/backup/a.txt");
        assertTrue(moved.exists());
        assertFalse(old.exists());
    }
}
