/*
 * Shows a weekly writing report for the year and ISO week picked in two spinners. The fragment
 * turns that choice into a Monday-to-Sunday millisecond range. It queries the record, chapter,
 * card, note, timeline and mind-map DAOs for that range, and packs the results into a YearReport
 * of four lists plus a title and a registration line. Each list is bound to its own grid
 * RecyclerView. The spinner positions are the only selection state: the year is the current year
 * minus the year position, and the week is the week position plus one. The static Calendar helpers
 * give ISO week numbers and ranges in the default time zone, and tapping the capture area offers
 * to save the scroll view as an image.
 */
package online.quavazo.fishwriter.module.count.fgm.child;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.SimpleStringSpinner;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.adapter.YearReportRvAdapter;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.count.data.model.YearReport;
import online.quavazo.fishwriter.module.count.widget.GridSpacingItemDecoration;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.MindMapDao;
import online.quavazo.fishwriter.module.write.data.dao.NoteDao;
import online.quavazo.fishwriter.module.write.data.dao.TimeLineDao;
import online.quavazo.fishwriter.module.write.data.dao.WriteChapterDao;
import online.quavazo.fishwriter.module.write.utils.PreviewUtil;
import online.quavazo.fishwriter.module.write.widget.MyNestedScrollView;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.ReportTitleFontTextView;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.ListDialogClickListener;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.BitmapUtil;
import online.quavazo.fishwriter.util.DataUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

/**
 * 周报告
 */
public class CountWeekReportFragment extends ZBaseFragment {

    /**
     * Position 0 is the current year and 1 the previous year; every reader turns the position back
     * into a year as current year minus position.
     */
    public SimpleStringSpinner mSpYears;
    /**
     * Position p stands for ISO week p + 1 of the selected year; refreshWeekSpinner rebuilds its
     * items whenever the year changes.
     */
    public SimpleStringSpinner mSpWeeks;
    public ReportTitleFontTextView mTvReportTitle;
    public RecyclerView mRvYearOverlay;
    public RecyclerView mRvDurations;
    public RecyclerView mRvSpeed;
    public RecyclerView mRvMost;
    public TextView mTvRegisterDays;
    /**
     * Tapping this view opens the save dialog, but the saved image is drawn from mSv, not from
     * this view.
     */
    public View mLlCaptureView;
    public MyNestedScrollView mSv;

    /**
     * One adapter per grid, each fed one list of the YearReport from countDataForWeek: the counts,
     * the three durations, the speed and the two "most" days.
     */
    public YearReportRvAdapter mAdapterYearOverlay;
    public YearReportRvAdapter mAdapterDurations;
    public YearReportRvAdapter mAdapterSpeed;
    public YearReportRvAdapter mAdapterMost;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every later method reads these fields, so they are looked up once here.
        mSpYears = findViewById(R.id.sp_years);
        mSpWeeks = findViewById(R.id.sp_weeks);
        mTvReportTitle = findViewById(R.id.tv_report_title);
        mRvYearOverlay = findViewById(R.id.rv_year_overlay);
        mRvDurations = findViewById(R.id.rv_durations);
        mRvSpeed = findViewById(R.id.rv_speed);
        mRvMost = findViewById(R.id.rv_most);
        mTvRegisterDays = findViewById(R.id.tv_register_days);
        mLlCaptureView = findViewById(R.id.ll_capture_view);
        mSv = findViewById(R.id.sv);
    }

    @Override
    public void initData() {
        // Tablets get twice the columns: 4 instead of 2 for the three stat grids, and 2 instead of
        // 1 for the "most" grid.
        int yearOverlaySpanCount = isPad() ? 4 : 2;
        int durationsSpanCount = isPad() ? 4 : 2;
        int speedSpanCount = isPad() ? 4 : 2;
        int mostSpanCount = isPad() ? 2 : 1;

        // Each decoration receives the same span count as the GridLayoutManager set below, with a
        // 20-unit gap scaled by screen width, so change both counts together.
        mRvYearOverlay.addItemDecoration(new GridSpacingItemDecoration(yearOverlaySpanCount,
                SimpleUtil.getScaledValueByWidth(20), false));
        mRvDurations.addItemDecoration(new GridSpacingItemDecoration(durationsSpanCount,
                SimpleUtil.getScaledValueByWidth(20), false));
        mRvSpeed.addItemDecoration(new GridSpacingItemDecoration(speedSpanCount,
                SimpleUtil.getScaledValueByWidth(20), false));
        mRvMost.addItemDecoration(new GridSpacingItemDecoration(mostSpanCount,
                SimpleUtil.getScaledValueByWidth(20), false));

        mRvYearOverlay.setLayoutManager(new GridLayoutManager(getContext(), yearOverlaySpanCount));
        mRvDurations.setLayoutManager(new GridLayoutManager(getContext(), durationsSpanCount));
        mRvSpeed.setLayoutManager(new GridLayoutManager(getContext(), speedSpanCount));
        mRvMost.setLayoutManager(new GridLayoutManager(getContext(), mostSpanCount));

        mAdapterYearOverlay = new YearReportRvAdapter();
        mRvYearOverlay.setAdapter(mAdapterYearOverlay);
        mAdapterDurations = new YearReportRvAdapter();
        mRvDurations.setAdapter(mAdapterDurations);
        mAdapterSpeed = new YearReportRvAdapter();
        mRvSpeed.setAdapter(mAdapterSpeed);
        mAdapterMost = new YearReportRvAdapter();
        mRvMost.setAdapter(mAdapterMost);

        // Only two years are offered, newest first, so a list index equals the number of years
        // before the current one.
        List<String> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        years.add(currentYear + " 年");
        years.add((currentYear - 1) + " 年");
        mSpYears.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(years);
        // Days before ISO week 1 belong to the last week of the previous year, so that year opens.
        if (isoWeekNumber(Calendar.getInstance()) < 1) {
            mSpYears.setSelection(1);
        }

        // With index 1 selected this builds the weeks of the previous year, otherwise those of the
        // current year.
        refreshWeekSpinner(currentYear - mSpYears.getSelectedItemPosition());
    }

    /**
     * 根据选中年份刷新周期下拉列表
     */
    public final void refreshWeekSpinner(int year) {
        // The count is 52 or 53 and decides how many labels the week spinner gets.
        int totalWeeks = isoWeeksInYear(year);
        List<String> weeks = new ArrayList<>();
        for (int w = 1; w <= totalWeeks; w++) {
            // Each label shows the Monday and the Sunday as zero-padded month/day, with the
            // 0-based Date month raised by one. Week 2 starting on Monday the 8th of January reads
            // 第2周 (01/08-01/14).
            List<Date> range = weekDateRange(year, w);
            weeks.add("第" + w + "周 ("
                    + String.format("%02d/%02d", range.get(0).getMonth() + 1, range.get(0).getDate())
                    + "-"
                    + String.format("%02d/%02d", range.get(1).getMonth() + 1, range.get(1).getDate())
                    + ")");
        }
        mSpWeeks.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(weeks);

        // 默认选中当前周
        int currentWeek = isoWeekNumber(Calendar.getInstance());
        // Today's week number is used for whichever year is shown. If today falls before week 1
        // (result 0) and an earlier year is shown, that year's last week, totalWeeks, is chosen
        // instead, since those days belong to it.
        if (currentWeek < 1 && year < Calendar.getInstance().get(Calendar.YEAR)) {
            currentWeek = totalWeeks;
        }
        // Nothing is selected when the number is 0 or exceeds this year's week count, for example
        // today in week 53 while a 52-week year is shown.
        if (currentWeek > 0 && currentWeek <= weeks.size()) {
            mSpWeeks.setSelection(currentWeek - 1);
        }
    }

    @Override
    public void initEvent() {
        mSpYears.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, Object item) {
                // The week list is rebuilt before refreshData so that the week position it reads
                // refers to the new year's weeks.
                int year = Calendar.getInstance().get(Calendar.YEAR) - position;
                refreshWeekSpinner(year);
                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpWeeks.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id, Object item) {
                // A new week only needs new figures; the year and its week list stay as they are.
                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mLlCaptureView.setOnClickListener(v -> showSavePicDialog());
    }

    private void showSavePicDialog() {
        List<Object> items = new ArrayList<>();
        items.add("保存为图片到相册");

        // The list has a single entry, so any click saves the image without checking position.
        DialogUtils.showListDialog(getContext(), items, new ListDialogClickListener() {
            @Override
            public void onClick(int position, Object item) {
                saveImg();
            }
        });
    }

    private void saveImg() {
        int yearsPos = mSpYears.getSelectedItemPosition();
        int weeksPos = mSpWeeks.getSelectedItemPosition();
        // Year and week are derived as in refreshData, so the name matches the report on screen.
        int year = Calendar.getInstance().get(Calendar.YEAR) - yearsPos;
        String suf = AccountUtil.getNickname() + "的" + year + "年第" + (weeksPos + 1) + "周写作数据_锦鲤写作";
        Bitmap bitmap = BitmapUtil.getScrollViewBitmapNoBorder(mSv, 0, System.currentTimeMillis(), ThemeUtil.isNightMode());
        // The bitmap and the name suffix are handed to a preview screen hosted by this fragment's
        // activity.
        PreviewUtil.previewImgWithAct(getZBaseAct(), bitmap, suf);
    }

    @Override
    public void refreshData(String... phrase) {
        super.refreshData(phrase);

        // The report is rebuilt from the spinners on every call: when the fragment becomes visible
        // and after either spinner changes.
        int yearsPos = mSpYears.getSelectedItemPosition();
        int weeksPos = mSpWeeks.getSelectedItemPosition();
        int year = Calendar.getInstance().get(Calendar.YEAR) - yearsPos;
        int weekNo = weeksPos + 1;

        YearReport report = countDataForWeek(year, weekNo);
        bindReport(report);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }

    /**
     * Every DAO call gets the same bounds from weekDateRange: Monday at 00:00:00.000 and Sunday at
     * 23:59:59.000. Every figure below covers that range except registerDays.
     */
    public YearReport countDataForWeek(int year, int weekNo) {
        List<Date> range = weekDateRange(year, weekNo);
        long startAt = range.get(0).getTime();
        long endAt = range.get(1).getTime();

        WriteDayRecordBox writeDayRecordBox = WriteDayRecordDao.countRangeData(startAt, endAt);
        long cardSum = CardDao.getCountByCreateTime(startAt, endAt);
        long timeLineSum = TimeLineDao.getCountByCreateTime(startAt, endAt);
        long mindMapSum = MindMapDao.getCountByCreateTime(startAt, endAt);
        long noteSum = NoteDao.getCountByCreateTime(startAt, endAt);
        long writeDays = WriteDayRecordDao.writeDaysOfDuration(startAt, endAt);
        // Counts days since registration, regardless of the chosen week.
        long registerDays = DataUtil.daysFromToday(AccountUtil.getRegisterDate());
        long createGangQty = WriteChapterDao.findGangCreateQtyOfDuration(startAt, endAt);
        long createChapterQty = WriteChapterDao.findChapterCreateQtyOfDuration(startAt, endAt);

        String duration = DataUtil.formatHourMinute(writeDayRecordBox.getRealWriteDuration());
        String stayDuration = DataUtil.formatHourMinute(writeDayRecordBox.getWriteDuration());
        String idleDuration = DataUtil.formatHourMinute(writeDayRecordBox.getIdleDuration());
        String moreQtyDay = WriteDayRecordDao.mostQtyDayOfDuration(startAt, endAt);
        String moreTimeDay = WriteDayRecordDao.mostTimeDayOfDuration(startAt, endAt);

        long writeCharCount = writeDayRecordBox.getWriteCharCount();
        // The daily average always divides by all 7 days, not by writing days: 1000 characters
        // give 1000 / 7 = 142.86, rounded to 143.
        long perDayChar = Math.round(writeCharCount / 7.0D);
        // 3 writing days give 4 days without writing.
        long noWriteDays = 7 - writeDays;

        YearReport result = new YearReport();
        // year % 100 is printed as an int, so a year ending in 05 appears as 5.
        result.reportTitle = AccountUtil.getNickname() + "的" + (year % 100) + "年第" + weekNo + "周写作数据";

        List<YearReport.YearReportData> dataList = new ArrayList<>();
        // Zero counts are left out, so this grid holds up to eleven items, in the order added
        // here.
        if (writeCharCount > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_baseline_edit_note, 0xffff5722, "码字总数", writeCharCount + " 字"));
        }
        if (perDayChar > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_baseline_auto_graph, 0xff00bcd4, "日均字数", perDayChar + " 字"));
        }
        if (writeDays > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_mdi_calendar, 0xff4caf50, "码字天数", writeDays + " 天"));
        }
        if (noWriteDays > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_mdi_calendar, 0xff9e9e9e, "未码字天数", noWriteDays + " 天"));
        }
        if (writeDayRecordBox.getCreateBookCount() > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_baseline_book, 0xff2196f3, "新建作品", writeDayRecordBox.getCreateBookCount() + " 本"));
        }
        if (createChapterQty > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_baseline_list_alt, 0xff9c27b0, "新建章节", createChapterQty + " 章"));
        }
        if (createGangQty > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_round_description, 0xff009688, "新建大纲", createGangQty + " 个"));
        }
        if (cardSum > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_baseline_style, 0xfff44336, "新建卡片", cardSum + " 个"));
        }
        if (noteSum > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_outline_note_alt, 0xffe91e63, "新建灵感", noteSum + " 个"));
        }
        if (timeLineSum > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_baseline_timeline, 0xff3f51b5, "新建时间轴", timeLineSum + " 个"));
        }
        if (mindMapSum > 0) {
            dataList.add(new YearReport.YearReportData(R.drawable.ic_outline_account_tree, 0xff795548, "新建导图", mindMapSum + " 个"));
        }
        result.yearOverlay = dataList;

        // Unlike the first grid, the three durations are always shown, even at zero, formatted as
        // hours and minutes.
        List<YearReport.YearReportData> durations = new ArrayList<>();
        durations.add(new YearReport.YearReportData(R.drawable.ic_baseline_play_circle, 0xff673ab7, "活跃", duration));
        durations.add(new YearReport.YearReportData(R.drawable.ic_baseline_pause_circle, 0xff757575, "空闲", idleDuration));
        durations.add(new YearReport.YearReportData(R.drawable.ic_baseline_timelapse, 0xff607d8b, "停留", stayDuration));
        result.durations = durations;

        // Speed uses the real (active) writing time, the same value shown as 活跃, not the stay
        // time.
        int writingSpeed = calcWritingSpeed(writeCharCount, writeDayRecordBox.getRealWriteDuration());

        List<YearReport.YearReportData> speeds = new ArrayList<>();
        speeds.add(new YearReport.YearReportData(R.drawable.baseline_speed_24, 0xff009688, "平均时速", writingSpeed + " 字/小时"));
        result.speed = speeds;

        List<YearReport.YearReportData> most = new ArrayList<>();
        // Both "most" entries show the DAO's strings as they come, with no empty check.
        most.add(new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, 0xffff5722, "码字最多的一天", moreQtyDay));
        most.add(new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, 0xff4caf50, "码字最久的一天", moreTimeDay));
        result.yearMost = most;

        result.registerDays = "与锦鲤写作相识 " + registerDays + " 天";

        return result;
    }

    private void bindReport(YearReport report) {
        // A null report leaves the previous content on screen.
        if (report == null) {
            return;
        }
        mTvReportTitle.setText(report.reportTitle);
        mAdapterYearOverlay.setList(report.yearOverlay);
        mAdapterDurations.setList(report.durations);
        mAdapterSpeed.setList(report.speed);
        mAdapterMost.setList(report.yearMost);
        mTvRegisterDays.setText(report.registerDays);
    }

    /**
     * 计算时速，返回 字/小时
     */
    public static int calcWritingSpeed(long wordCount, long durationMs) {
        // Zero or negative input gives 0. Otherwise milliseconds become hours: 3000 characters
        // over 5,400,000 ms is 1.5 hours, which gives 2000 characters per hour.
        if (wordCount > 0 && durationMs > 0) {
            double d = durationMs / 3600000.0;
            if (d == 0.0) {
                return 0;
            }
            return (int) Math.round(wordCount / d);
        } else {
            return 0;
        }
    }

    /**
     * 获取一个 Calendar 所属的 ISO 周数
     */
    public static int isoWeekNumber(Calendar cal) {
        Calendar tmp = Calendar.getInstance();
        // January 4 always lies in ISO week 1, so the week containing it, taken at midnight in the
        // default time zone, is the anchor.
        tmp.set(cal.get(Calendar.YEAR), 0, 4, 0, 0, 0);
        tmp.set(Calendar.MILLISECOND, 0);
        int dow = tmp.get(Calendar.DAY_OF_WEEK);
        // Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7, so stepping back dowMon
        // - 1 days reaches that week's Monday. A Thursday gives 4 and moves back 3 days; a Sunday
        // gives 7 and moves back 6, possibly into the previous December.
        int dowMon = (dow == Calendar.SUNDAY) ? 7 : dow - 1;
        Calendar firstMon = (Calendar) tmp.clone();
        firstMon.add(Calendar.DAY_OF_MONTH, -(dowMon - 1));
        long diff = cal.getTimeInMillis() - firstMon.getTimeInMillis();
        // The difference is grouped into whole weeks, rounding down so that dates before the first
        // Monday give week 0. A date 10 days after the first Monday gives 10 / 7 + 1 = week 2.
        return (int) Math.floor(diff / (86400000.0 * 7)) + 1;
    }

    /**
     * 获取某年 ISO 周数（该年 12 月 28 日所在的 ISO 周号）
     */
    public static int isoWeeksInYear(int year) {
        // December 28 always falls in the last ISO week of its year, so its week number is the
        // year's week count.
        Calendar dec28 = Calendar.getInstance();
        dec28.set(year, Calendar.DECEMBER, 28, 0, 0, 0);
        return isoWeekNumber(dec28);
    }

    /**
     * 获取某年第 weekNo 个 ISO 周的日期范围，返回 [开始, 结束] 的 Date 列表
     */
    public static List<Date> weekDateRange(int year, int weekNo) {
        // The first Monday is found the same way as in isoWeekNumber; keep the two in step so the
        // labels, the default selection and the queried ranges all refer to the same week.
        Calendar tmp = Calendar.getInstance();
        tmp.set(year, Calendar.JANUARY, 4, 0, 0, 0);
        tmp.set(Calendar.MILLISECOND, 0);
        int dow = tmp.get(Calendar.DAY_OF_WEEK);
        int dowMon = (dow == Calendar.SUNDAY) ? 7 : dow - 1;
        Calendar firstMon = (Calendar) tmp.clone();
        firstMon.add(Calendar.DAY_OF_MONTH, -(dowMon - 1));

        Calendar weekStart = (Calendar) firstMon.clone();
        // Week n starts (n - 1) * 7 days after the first Monday, so week 3 starts 14 days later;
        // Calendar carries the addition across months and years.
        weekStart.add(Calendar.DAY_OF_MONTH, (weekNo - 1) * 7);
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DAY_OF_MONTH, 6);
        // Milliseconds stay 0 from the cloned start, so the range ends at Sunday 23:59:59.000.
        weekEnd.set(Calendar.HOUR_OF_DAY, 23);
        weekEnd.set(Calendar.MINUTE, 59);
        weekEnd.set(Calendar.SECOND, 59);

        List<Date> result = new ArrayList<>();
        result.add(weekStart.getTime());
        result.add(weekEnd.getTime());
        return result;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every view id looked up in initView.
        return R.layout.fgm_count_week_report;
    }
}
