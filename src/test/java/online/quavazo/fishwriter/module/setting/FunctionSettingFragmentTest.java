/*
 * Works the Settings tab, reached by clicking the tab bar's fifth child, and the screens it opens.
 * settings() starts a new MainActivity on every call and keeps it in the static main; the intents
 * it records are then started by hand, since Robolectric only records them. Each test checks a
 * preference stored through SpUtil or WriteSpUtil together with what the screen shows. Tests await
 * or poll where the work runs on another thread or on the server.
 */
package online.quavazo.fishwriter.module.setting;

import static online.quavazo.fishwriter.ServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.fgm.WriteFragmentTest;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.act.AboutActivity;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.MainActivity;
import online.quavazo.fishwriter.ui.act.UpdateLogActivity;
import online.quavazo.fishwriter.util.FileUtils;

import org.junit.Test;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab: theme, night mode, tabs, font, switches, about. */
public class FunctionSettingFragmentTest extends AppTest {

    /**
     * Static, so it keeps the last activity settings() started, also across tests.
     */
    static MainActivity main;

    static FunctionSettingFragment settings() {
        main = start(MainActivity.class, null);
        ((ViewGroup) main.mTabBar).getChildAt(4).performClick();
        idle();
        return main.mSettingFragment;
    }

    /**
     * Fixed exact specs make a RecyclerView create its child views, which getChildAt then returns;
     * before layout it has none.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void themeAndNightMode() {
        FunctionSettingFragment fgm = settings();
        fgm.mLlThemeColor.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The color grid is the first RecyclerView met in the dialog's view tree; its child at
        // index 3 stores theme id 3 and closes the dialog.
        RecyclerView grid = (RecyclerView) findGrid(dialog.getWindow().getDecorView());
        layout(grid);
        grid.getChildAt(3).performClick();
        idle();
        assertEquals(3, SpUtil.getInt("sp_theme_id", 0));
        assertFalse(dialog.isShowing());

        fgm = settings();
        // Each radio stores a code under sp_night_mode, 2 for on and 0 for follow-system, and sets
        // the default night mode at once; the getInt default of 1 keeps an unwritten key from
        // passing.
        fgm.mRbOpenNight.performClick();
        assertEquals(2, SpUtil.getInt("sp_night_mode", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        fgm.mRbAutoNight.performClick();
        assertEquals(0, SpUtil.getInt("sp_night_mode", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        fgm.mRbCloseNight.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Searches depth-first, with children in index order, and returns the first RecyclerView
     * found, or null when the tree has none.
     */
    private static View findGrid(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hideATabInModuleSettings() {
        FunctionSettingFragment fgm = settings();
        fgm.mLlFunctionSetting.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ModuleSettingActivity module = start(ModuleSettingActivity.class, intent);
        layout(module.mRvModule);
        // Switching row 2 off removes tab id 2 from the comma-joined sp_opened_tab_ids, leaving
        // 0,1,3,4.
        module.mRvModule.getChildAt(2).findViewById(R.id.rl_switch).performClick();
        assertEquals("0,1,3,4", SpUtil.getString("sp_opened_tab_ids"));
        assertFalse(module.mRvModule.getChildAt(4).findViewById(R.id.rl_switch).isShown());
        // Going back hands RESULT_OK to the caller.
        module.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(module).getResultCode());

        // The tab ids are read when MainActivity starts, so only a new one shows the changed
        // labels.
        MainActivity again = start(MainActivity.class, null);
        assertEquals("统计", again.mTabBar.getTv2().getText().toString());
    }

    @Test
    public void switchesAreStored() {
        FunctionSettingFragment fgm = settings();
        fgm.mLlDefDefaultLastChapter.performClick();
        assertTrue(WriteSpUtil.isAutoOpenLastChapter());
        assertTrue(fgm.mSwLastChapter.isChecked());

        // Unlike the other switches, this one is followed by idle() before the tab bar's first
        // label is checked as gone.
        fgm.mLlHideNavText.performClick();
        idle();
        assertTrue(SpUtil.getBoolean("hide_nav_text", false));
        assertEquals(View.GONE, main.mTabBar.getTv0().getVisibility());

        // The checked switch shows that auto_get_task starts on, so one click turns it off; the
        // default of true passed to getBoolean keeps a missing key from passing.
        assertTrue(fgm.mSwGetDailyTask.isChecked());
        fgm.mLlAutoGetDailyTask.performClick();
        assertFalse(SpUtil.getBoolean("auto_get_task", true));
    }

    @Test
    public void importLocalFontThenResetToDefault() throws Exception {
        FunctionSettingFragment fgm = settings();
        fgm.mLlAppFont.performClick();
        ChooseFontActivity font = start(ChooseFontActivity.class, shadowOf(main).getNextStartedActivity());

        font.mRlMore.performClick();
        idle();
        // The more button opens a popup, and choosing its local-font entry starts a picker for a
        // result.
        WriteFragmentTest.popupChoose("导入本地字体");
        Intent picker = shadowOf(font).getNextStartedActivityForResult().intent;
        File ttf = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "我的字体.ttf");
        // A four-byte file named as a ttf in the cache directory is handed back, by its file Uri,
        // as the picker's result.
        Files.write(ttf.toPath(), new byte[]{0, 1, 0, 0});
        shadowOf(font).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(ttf)));
        // the font is copied on a worker thread
        for (int i = 0; i < 200 && !"我的字体.ttf".equals(SpUtil.getString("sp_key_of_custom_font_name")); i++) {
            Thread.sleep(50);
            idle();
        }
        // The loop above polls at most 200 times, 50 ms apart, for about 10 seconds, running the
        // looper on each pass; if the name never arrives, this assertion fails.
        assertEquals("我的字体.ttf", SpUtil.getString("sp_key_of_custom_font_name"));
        assertEquals("我的字体.ttf", font.mTvCurFont.getText().toString());

        font.mBtnResetFont.performClick();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        layout(list);
        // The reset dialog's second row, at index 1, stores the system_default string as the font
        // name.
        list.getChildAt(1).performClick();
        idle();
        assertEquals(font.getString(R.string.system_default), SpUtil.getString("sp_key_of_custom_font_name"));
    }

    @Test
    public void downloadAFontTheServerListsThenUseIt() {
        Map<String, String> row = new HashMap<>();
        row.put("dicName", "仿宋");
        row.put("dicNote", "fangsong.ttf");
        row.put("dicNote4", "http://203.0.113.10:8080/AndCode/fonts/fangsong.ttf");
        // One noteFonts row is listed: the downloaded file is named by its dicNote, and putFont
        // serves four bytes at the path that dicNote4 ends in.
        server.putDic("noteFonts", Collections.singletonList(row));
        server.putFont("fonts/fangsong.ttf", new byte[]{0, 1, 0, 0});
        FunctionSettingFragment fgm = settings();
        fgm.mLlAppFont.performClick();
        ChooseFontActivity font = start(ChooseFontActivity.class, shadowOf(main).getNextStartedActivity());
        // The font list loads asynchronously, so the single row is awaited before layout.
        await(() -> font.mAdapter.getData().size() == 1);
        layout(font.mRvFonts);
        TextView button = font.mRvFonts.getChildAt(0).findViewById(R.id.btn_use_or_download);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        File file = new File(FileUtils.getFontDirectory() + "fangsong.ttf");
        // The download counts as done when the file holds all four served bytes and the row's
        // downloading flag is cleared; the same button then reads 应用 and applies the font on a
        // second click.
        await(() -> file.length() == 4 && !font.mAdapter.getData().get(0).isDownloading());
        assertEquals("应用", button.getText().toString());
        button.performClick();
        assertEquals("fangsong.ttf", SpUtil.getString("sp_key_of_custom_font_name"));
        assertEquals("fangsong.ttf", font.mTvCurFont.getText().toString());
    }

    @Test
    public void aboutShowsVersionAndUpdateLog() {
        FunctionSettingFragment fgm = settings();
        fgm.mLlAbout.performClick();
        AboutActivity about = start(AboutActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(about.mTvVersion.getText().toString().startsWith("V "));
        about.mLlUpdateLog.performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(UpdateLogActivity.class.getName(), intent.getComponent().getClassName());
        // the provider the manifest declares for the markdown images
        Robolectric.setupContentProvider(PicassoProvider.class, "online.quavazo.fishwriter.com.squareup.picasso");
        UpdateLogActivity log = start(UpdateLogActivity.class, intent);
        assertTrue(log.mTvMarkdown.getText().length() > 0);
    }

    @Test
    public void scanAsksForTheCameraThenForLogin() {
        FunctionSettingFragment fgm = settings();
        fgm.mLlBtnScan.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), fgm.getString(R.string.permission_application_description)));
        // CAMERA is granted before the permission dialog is confirmed; no sign-in is done in this
        // test, and confirming ends at LoginActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
