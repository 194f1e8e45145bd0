/*
 * Drives the Stats tab of a started MainActivity through its radio buttons and checks what each
 * child fragment shows. Each test first writes its records straight through the DAOs, then starts
 * the activity and opens the tab, so the fragments read that data when they load. Text is read
 * from one TextView or, for the reports, from every TextView joined by allText. Counts loaded on
 * worker threads are waited for with until, which runs the main looper between polls.
 */
package online.quavazo.fishwriter.module.count.fgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.AppTest;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.count.fgm.child.CountChartFragment;
import online.quavazo.fishwriter.module.write.data.box.WriteChapterBox;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.module.write.utils.WriteTextCountUtil;
import online.quavazo.fishwriter.ui.act.LoginActivity;
import online.quavazo.fishwriter.ui.act.MainActivity;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.ImportUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Stats tab: the writing calendar with its month summary, the charts (longer ranges for VIP
 * members only), the heat map's top level and the reports; the Settings header's counts.
 */
public class CountFragmentTest extends AppTest {

    /**
     * Clicks the parent of the third tab label, the tab bar's clickable cell, then runs the looper
     * so the fragment exists before it is returned.
     */
    private static CountFragment openStats(MainActivity main) {
        ((View) main.mTabBar.getTv3().getParent()).performClick();
        idle();
        return main.mCountFragment;
    }

    @Test
    public void calendarSumsTheMonthWithOrWithoutOutlines() {
        // Two records for today: 1200 without the outline flag and 300 with it, so the month sum
        // is 1200 while outlines are left out and 1200 + 300 = 1500 once they are counted.
        WriteDayRecordDao.addCharCount(1200, 1000, false);
        WriteDayRecordDao.addCharCount(300, 250, true);
        CountFragment count = openStats(start(MainActivity.class, null));

        View calendar = count.mCountCalendarFragment.getView();
        TextView month = calendar.findViewById(R.id.tv_cur_month_count);
        assertTrue(month.getText().toString(), month.getText().toString().contains("共 1200 字"));

        // Turning the switch on stores the setting and refreshes the summary, so the view is
        // looked up again before it is read.
        calendar.findViewById(R.id.sw_show_gang).performClick();
        idle();
        assertTrue(WriteSpUtil.isCalendarShowOutlineCount());
        month = calendar.findViewById(R.id.tv_cur_month_count);
        assertTrue(month.getText().toString(), month.getText().toString().contains("共 1500 字"));
    }

    /** Runs the main looper for up to 2 s until done holds: the counts are read on worker threads. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 100 rounds of 20 ms; the assertion that follows each call is
        // what then fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void chartRangesBeyondThreeDaysAreForMembers() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        CountFragment count = openStats(main);
        count.getView().findViewById(R.id.rb_chart).performClick();
        idle();
        CountChartFragment chart = count.mCountChartFragment;
        // the counts are read on a worker thread
        until(() -> chart.mCharCount != null);
        // Without membership the chart starts with three days of counts.
        assertEquals(3, chart.mCharCount.size());

        chart.getView().findViewById(R.id.rb_seven_day).performClick();
        idle();
        // A non-member tapping seven days is sent to sign in, and the chart keeps its three days.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, chart.mCharCount.size());

        // a member as the app caches it after the server's answer
        AccountUtil.setLogin(true);
        AccountUtil.setVpCache(true);
        chart.getView().findViewById(R.id.rb_fifteen_day).performClick();
        // With both flags set before the tap, the fifteen-day range is allowed and its counts
        // arrive from a worker thread.
        until(() -> chart.mCharCount.size() == 15);
        assertEquals(15, chart.mCharCount.size());
    }

    @Test
    public void heatMapTopLevelAboveNineIsKept() {
        CountFragment count = openStats(start(MainActivity.class, null));
        count.getView().findViewById(R.id.rb_heat).performClick();
        idle();
        View heat = count.mCountHeatMapFragment.getView();

        // For 5 the assertion only requires that the stored level is not 8000; for 8000 the value
        // must be stored, and the label then shows it.
        for (String typed : new String[]{"5", "8000"}) {
            heat.findViewById(R.id.tv_set_max_level).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_content)).setText(typed);
            dialog.findViewById(R.id.tv_right).performClick();
            idle();
            assertEquals(!"5".equals(typed), 8000 == WriteSpUtil.getMaxHeatLevelQty());
        }
        assertEquals("8000字", ((TextView) heat.findViewById(R.id.tv_max_level_qty)).getText().toString());
    }

    /**
     * Walks the tree depth first and puts each TextView's text on its own line, so a value and its
     * caption appear as "value\ncaption"; other views add nothing.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void weekMonthAndYearReportsCountTodaysWriting() {
        // One day of 1400 characters: the week report shows 1400 in total and 1400 / 7 = 200 as
        // the daily average, and the month and year reports show the same total.
        WriteDayRecordDao.addCharCount(1400, 1400, false);
        CountFragment count = openStats(start(MainActivity.class, null));

        count.getView().findViewById(R.id.rb_week_report).performClick();
        idle();
        String week = allText(count.mCountWeekReportFragment.getView());
        assertTrue(week, week.contains("1400 字\n码字总数") && week.contains("200 字\n日均字数"));
        count.getView().findViewById(R.id.rb_month_report).performClick();
        idle();
        String month = allText(count.mCountMonthReportFragment.getView());
        assertTrue(month, month.contains("1400 字\n码字总数"));
        count.getView().findViewById(R.id.rb_year_report).performClick();
        idle();
        String year = allText(count.mCountYearReportFragment.getView());
        assertTrue(year, year.contains("1400 字\n码字个数"));
    }

    @Test
    public void yearReportCountsWritingJustAfterMidnightOnNewYearsDay() {
        Calendar newYear = Calendar.getInstance();
        // One second after midnight on January 1 of the current year, the earliest moment the year
        // report must include.
        newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 1);
        WriteDayRecordBox record = new WriteDayRecordBox();
        record.setId(1);
        record.setDate(DateUtil.get_yMd(newYear.getTime()));
        record.setCreateTime(newYear.getTimeInMillis());
        record.setUpdateTime(newYear.getTimeInMillis());
        record.setWriteCharCount(600);
        // Stored directly with id 1 instead of through addCharCount, so the record carries exactly
        // this date and time.
        WriteDayRecordDao.update(record);
        CountFragment count = openStats(start(MainActivity.class, null));

        count.getView().findViewById(R.id.rb_year_report).performClick();
        idle();
        String year = allText(count.mCountYearReportFragment.getView());
        assertTrue(year, year.contains("600 字\n码字个数"));
    }

    @Test
    public void settingsHeaderDetailsAndRecount() throws InterruptedException {
        long bookId = ImportUtil.importTxtBookWithContent("第1章 起\n一二三\n第2章 承\n四五\n", "统计作品", 0);
        List<WriteChapterBox> chapters = WriteChapterDao.getAllChapter(bookId);
        long expected = 0;
        for (WriteChapterBox chapter : chapters) {
            expected += WriteTextCountUtil.charCount(chapter.getContent());
            // Each stored count becomes 999, so the details dialog, which reads the stored counts,
            // shows 2 × 999 = 1998, while expected holds the count of the real content.
            chapter.setCharCount(999);
        }
        WriteChapterDao.putAll(chapters);
        WriteSpUtil.setTextCountShowType(1);
        // the once-only automatic recount has already run
        SpUtil.putBoolean("has_reset_count", true);

        MainActivity main = start(MainActivity.class, null);
        ((View) main.mTabBar.getTv4().getParent()).performClick();
        idle();
        View settings = main.mSettingFragment.getView();
        settings.findViewById(R.id.ll_total_qty).performClick();
        String details = allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(details, details.contains("二、我的作品\n   章节个数：2"));
        assertTrue(details, details.contains("章节字数：1998"));

        // a long press on the word total counts every chapter again
        settings.findViewById(R.id.tv_total_char_qty).performLongClick();
        TextView total = settings.findViewById(R.id.tv_total_char_qty);
        String want = String.valueOf(expected);
        until(() -> want.contentEquals(total.getText()));
        assertEquals(String.valueOf(expected), total.getText().toString());
        // The recount writes the new counts back to the chapters, so the DAO total equals expected
        // too.
        assertEquals(expected, WriteChapterDao.charCount(false));
    }
}
