package online.quavazo.fishwriter.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.dao.WriteBookDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its user starts it: MyApp, the launcher SplashActivity with its privacy dialog, then
 * MainActivity with its tabs. Also the README's start command: it writes target/app-start.png.
 */
public class AppStartTest extends AppTest {

    @Test
    public void splashLeadsToMainWithTheStoredWork() throws IOException {
        WriteBookDao.addBook("测试作品", "作者", null, "", "", 0);

        SplashActivity splash = start(SplashActivity.class, null);
        // first run: the privacy dialog is agreed to as a person would
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.tv_ok).performClick();

        // the splash may first move old data on a worker thread, then goes on to the main screen
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);

        View root = main.getWindow().getDecorView();
        assertNotNull(findText(root, "测试作品"));
        writePng(root, new File("app-start.png"));
    }

    private static void writePng(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
