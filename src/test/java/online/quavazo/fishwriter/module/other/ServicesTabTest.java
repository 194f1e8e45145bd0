package online.quavazo.fishwriter.module.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.module.write.act.RandomNameActivity;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.MainActivity;
import online.quavazo.fishwriter.ui.act.VpActivity;
import online.quavazo.fishwriter.ui.act.WebActivity;
import online.quavazo.fishwriter.util.AccountUtil;

import org.junit.Test;

/** The Services tab: banner and lessons from the server's dictionaries, and the VIP gate of a menu item. */
public class ServicesTabTest extends ServerTest {

    /**
     * One dictionary row of name, note and note4, wrapped in a one-element list as the server's
     * answer for a dictionary key.
     */
    private static List<Map<String, String>> row(String name, String note, String note4) {
        Map<String, String> row = new HashMap<>();
        row.put("dicName", name);
        row.put("dicNote", note);
        row.put("dicNote4", note4);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }

    private static ComServiceFragment servicesTab(MainActivity main) {
        // Position 2 is the Services tab; the looper runs so the fragment exists before it is
        // returned.
        main.changeToPositionBetter(2);
        idle();
        return main.mOtherFragment;
    }

    /** Taps the menu item of the given code (the banner is the list's header). */
    private static void tapMenu(ComServiceFragment tab, int code) {
        RecyclerView rv = tab.mRvFunctions;
        // Item code n sits at adapter position n + 1, behind the banner; scrolling first lays it
        // out, because findViewHolderForAdapterPosition returns null for a position that has no
        // view.
        rv.scrollToPosition(code + 1);
        idle();
        rv.findViewHolderForAdapterPosition(code + 1).itemView.performClick();
        idle();
    }

    private static String next(MainActivity main) {
        // Returns null when nothing was started, so the assertion names the class that was
        // expected.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bannerAndLessonComeFromTheServer() {
        server.putDic("fishBanner", row("开通会员", "", "vp"));
        server.putDic("fishWriterLessonOfPhone", row("写作课堂", "https://lesson.example/a", null));
        MainActivity main = start(MainActivity.class, null);
        ComServiceFragment tab = servicesTab(main);
        await(() -> tab.mClRoot.getVisibility() == View.VISIBLE);
        RecyclerView pages = (RecyclerView) tab.mBanner.getViewPager2().getChildAt(0);
        // The banner row's note4 is "vp", and tapping the banner opens VpActivity.
        pages.getChildAt(0).performClick();
        assertEquals(VpActivity.class.getName(), next(main));

        tapMenu(tab, 12);
        // An array lets the lambda keep the intent: getNextStartedActivity takes it off the queue,
        // so a second call would not find it.
        Intent[] web = new Intent[1];
        await(() -> (web[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
        // The lesson URL is opened with "?darkmode=0" added.
        assertEquals("https://lesson.example/a?darkmode=0", web[0].getStringExtra("url"));
    }

    @Test
    public void nameHelperIsBehindLoginAndVip() {
        MainActivity main = start(MainActivity.class, null);
        ComServiceFragment tab = servicesTab(main);
        // Item 5 sends a guest to sign in and a signed-in non-member to VpActivity, and opens
        // RandomNameActivity only for a member.
        tapMenu(tab, 5);
        assertEquals(LoginActivity.class.getName(), next(main));

        signIn("me@mail.example");
        tapMenu(tab, 5);
        assertEquals(VpActivity.class.getName(), next(main));

        // the gate passed as the app records it after the server's answer
        AccountUtil.setVpCache(true);
        tapMenu(tab, 5);
        assertEquals(RandomNameActivity.class.getName(), next(main));
    }
}
