/*
 * Shows a monthly writing report: two spinners pick the year (this year or last) and the month.
 * Each spinner selection, and each time the fragment becomes visible, runs refreshData.
 * refreshData turns the spinner positions into a year and month, calls countDataForMonth to query
 * the DAOs over that month's millisecond range and build a YearReport, then hands the result to
 * bindReport, which fills four grid adapters and two text views. Tapping the capture view offers
 * to render the scroll view into a bitmap and preview it under a generated name. initData and
 * initEvent use the views that initView looks up.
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

public class CountMonthReportFragment extends ZBaseFragment {

    /**
     * Receives the report's registerDays line, which counts days since registration rather than
     * anything about the chosen month.
     */
    public TextView mTvRegisterDays;

    /**
     * Holds two entries: position 0 is the current year and position 1 the year before, so callers
     * subtract the position from the current year.
     */
    public SimpleStringSpinner mSpYears;
   /**
    * Positions 0 to 11 stand for months 1 to 12, the same zero-based scheme as Calendar.MONTH.
    */
   public SimpleStringSpinner mSpMonths;
    public ReportTitleFontTextView mTvReportTitle;
    public RecyclerView mRvYearOverlay;
    public RecyclerView mRvDurations;
    public RecyclerView mRvSpeed;
    public RecyclerView mRvMost;
    /**
     * Click target that opens the save-as-image dialog.
     */
    public View mLlCaptureView;

    /**
     * There is one adapter per RecyclerView, and bindReport replaces each adapter's list on every
     * refresh.
     */
    public YearReportRvAdapter mAdapterYearOverlay;
    public YearReportRvAdapter mAdapterDurations;
    public YearReportRvAdapter mAdapterSpeed;
    public YearReportRvAdapter mAdapterMost;
    /**
     * The whole content of this scroll view, not just its visible part, is what saveImg turns into
     * a bitmap.
     */
    public MyNestedScrollView mSv;

    @Override
    public void initView(Bundle savedInstanceState) {
        mSpYears = findViewById(R.id.sp_years);
        mSpMonths = findViewById(R.id.sp_months);
        mTvReportTitle = findViewById(R.id.tv_report_title);
        mRvYearOverlay = findViewById(R.id.rv_year_overlay);
        mRvDurations = findViewById(R.id.rv_durations);
        mRvSpeed = findViewById(R.id.rv_speed);
        mRvMost = findViewById(R.id.rv_most);
        mTvRegisterDays = findViewById(R.id.tv_register_days);
        mLlCaptureView = findViewById(R.id.ll_capture_view);
        mSv=findViewById(R.id.sv);


    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_count_month_report;
    }

    @Override
    public void initData() {

        // Each column count goes to both the spacing decoration and the GridLayoutManager of the
        // same list, so gaps line up with the spans. Pads get twice as many columns.
        int overlayRvCol = isPad() ? 4 : 2;
        int durationCol = isPad() ? 4 : 2;
        int speedCol = isPad() ? 4 : 2;
        int mostRvCol = isPad() ? 2 : 1;
        // The spacing is scaled from a base of 20 according to the screen width.
        int divider = SimpleUtil.getScaledValueByWidth(20);
        mRvYearOverlay.addItemDecoration(new GridSpacingItemDecoration(overlayRvCol, divider, false));
        mRvDurations.addItemDecoration(new GridSpacingItemDecoration(durationCol, divider, false));
        mRvSpeed.addItemDecoration(new GridSpacingItemDecoration(speedCol, divider, false));
        mRvMost.addItemDecoration(new GridSpacingItemDecoration(mostRvCol, divider, false));

        mRvYearOverlay.setLayoutManager(new GridLayoutManager(getContext(), overlayRvCol));
        mRvDurations.setLayoutManager(new GridLayoutManager(getContext(), durationCol));
        mRvSpeed.setLayoutManager(new GridLayoutManager(getContext(), speedCol));
        mRvMost.setLayoutManager(new GridLayoutManager(getContext(), mostRvCol));

        mAdapterYearOverlay = new YearReportRvAdapter();
        mRvYearOverlay.setAdapter(mAdapterYearOverlay);

        mAdapterDurations = new YearReportRvAdapter();
        mRvDurations.setAdapter(mAdapterDurations);

        mAdapterSpeed = new YearReportRvAdapter();
        mRvSpeed.setAdapter(mAdapterSpeed);

        mAdapterMost = new YearReportRvAdapter();
        mRvMost.setAdapter(mAdapterMost);

        /*
        * the chosen month belongs to the year picked here: this year or last year
        * */

        List<String> yearStr = new ArrayList<>();
        // The same Calendar instance is read again below to pick the default month.
        Calendar instance = Calendar.getInstance();
        int year ;
        year = instance.get(Calendar.YEAR);
        // The current year must come first, because list position is used as the offset back from
        // the current year.
        yearStr.add(year+ " 年");
        year = year-1;
        yearStr.add(year+ " 年");

        mSpYears.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(yearStr);

        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i+ " 月");
        }
        mSpMonths.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(months);
        // Calendar.MONTH is zero-based, so it maps straight to a spinner position. For example,
        // the value 2 selects "3 月", which is March.
        int month = instance.get(Calendar.MONTH);
        mSpMonths.setSelection(month);
    }

    @Override
    public void initEvent() {
        // Any change of year re-queries the report for the newly selected year and the current
        // month selection.
        mSpYears.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id, String selectedValue) {

                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });
        // Any change of month re-queries the report in the same way as a change of year.
        mSpMonths.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id, String selectedValue) {

                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });
        mLlCaptureView.setOnClickListener(view -> {

            showSavePicDialog();

        });
    }

    /**
     * The dialog has a single option, so whichever entry is clicked, saveImg runs without checking
     * the position.
     */
    public final void showSavePicDialog() {
        List<String> list = new ArrayList<>();
        list.add("保存为图片到相册");
        DialogUtils.showListDialog(getContext(), list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int position, String string) {
                saveImg();
            }
        });
    }

    /**
     * Rebuilds the year and month from the spinners the same way refreshData does. For example,
     * year position 1 and month position 4 give last year and month 5 in the file name.
     */
    public final void saveImg() {
        int yearPosition = mSpYears.getSelectedItemPosition();
        int monthPosition = mSpMonths.getSelectedItemPosition();
        Calendar instance = Calendar.getInstance();
        int currYear = instance.get(Calendar.YEAR);
        int year = currYear- yearPosition;
        String name = AccountUtil.getNickname() + "的" + year+ "年" + (monthPosition+1)+ "月写作数据_锦鲤写作";

        // Captures the scroll view with the current night-mode flag, then passes the bitmap and
        // the name to the preview screen.
        Bitmap bitmap = BitmapUtil.getScrollViewBitmapNoBorder(mSv, 0, System.currentTimeMillis(), ThemeUtil.isNightMode());
        PreviewUtil.previewImgWithAct(getZBaseAct(), bitmap, name);
    }

    @Override
    public void refreshData(String... data) {
        super.refreshData(data);

        // Reads both spinners at the moment of the call, so the report always matches what the
        // user currently sees selected.
        int yearPosition = mSpYears.getSelectedItemPosition();
        int monthPosition = mSpMonths.getSelectedItemPosition();
        Calendar instance = Calendar.getInstance();
        int currYear = instance.get(Calendar.YEAR);
        int year = currYear- yearPosition;

        // The spinner position is zero-based, but countDataForMonth expects a month from 1 to 12.
        YearReport report = countDataForMonth(year,monthPosition+1);
        bindReport(report);
    }

    /**
     * Re-querying each time the fragment becomes visible picks up writing records added while it
     * was hidden.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
    }


    /**
     * Builds the report by first working out the month's inclusive start and end in milliseconds
     * (local time zone), then running every DAO count over that range. Only items with a value
     * above zero go into the overview list, while the duration, speed and most-day lists are
     * always filled.
     */
    public YearReport countDataForMonth(int year, int month) {

        Calendar instance = Calendar.getInstance();
        // Set the date to the start of the month
        instance.set(year, month - 1,1, 0, 0, 0);
        // set(year, month, day, h, m, s) leaves milliseconds untouched. Without this line,
        // startTime would keep the current time's millisecond part.
        instance.set(Calendar.MILLISECOND, 0);
        long startTime = instance.getTimeInMillis();

        // Get the last day of the month
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        // endTime is 23:59:59 on the last day, with the milliseconds still 0 from the earlier set.
        long endTime = instance.getTimeInMillis();
        // Get the number of days in the month
        int daysInMonth = instance.getActualMaximum(Calendar.DAY_OF_MONTH);

        WriteDayRecordBox rangeRecordBox = WriteDayRecordDao.countRangeData(startTime, endTime);
        long cardCountOfDuration = CardDao.getCountByCreateTime(startTime, endTime);
        long timeLineCountOfDuration = TimeLineDao.getCountByCreateTime(startTime, endTime);
        long mindMapCountOfDuration = MindMapDao.getCountByCreateTime(startTime, endTime);
        long noteCountOfDuration = NoteDao.getCountByCreateTime(startTime, endTime);
        long writeDaysOfDuration = WriteDayRecordDao.writeDaysOfDuration(startTime, endTime);
        // This counts days from the registration date to today and ignores the chosen month.
        long howMuchDay = DataUtil.daysFromToday(AccountUtil.getRegisterDate());
        long createQtyOfDuration = WriteChapterDao.findGangCreateQtyOfDuration(startTime, endTime);
        long chapterCountOfDuration = WriteChapterDao.findChapterCreateQtyOfDuration(startTime, endTime);

        String realWriteStr = DataUtil.formatHourMinute(rangeRecordBox.getRealWriteDuration());
        String writeDurationStr = DataUtil.formatHourMinute(rangeRecordBox.getWriteDuration());
        String idleDurationStr = DataUtil.formatHourMinute(rangeRecordBox.getIdleDuration());
        String mostQtyDay = WriteDayRecordDao.mostQtyDayOfDuration(startTime, endTime);
        String yearMostQtyDay = mostQtyDay;
        String yearMostTimeDay = WriteDayRecordDao.mostTimeDayOfDuration(startTime, endTime);

        long totalWriteCharCount = rangeRecordBox.getWriteCharCount();
        // The total is divided by every day of the month, not only the days with writing. For
        // example, 31000 characters in a 31-day month give 1000; the double division plus
        // Math.round rounds to the nearest whole number.
        long averageWords = (long) Math.round(totalWriteCharCount / (double)daysInMonth);
        // Days of the month minus days with writing records. For example, a 30-day month with 12
        // writing days gives 18.
        long noWriteDays = daysInMonth - writeDaysOfDuration;
        YearReport report = new YearReport();
        report.reportTitle = AccountUtil.getNickname() + "的" + year + "年" + month + "月写作数据";
        List<YearReport.YearReportData> list1 = new ArrayList<>();

        // Each overview item appears only when its value is positive, so the grid can hold
        // anywhere from zero to eleven cells, always in this fixed order.
        if (totalWriteCharCount > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_baseline_edit_note, 0xFFFF5722, "码字总数", totalWriteCharCount + " 字");
            list1.add(dataItem);
        }
        if (averageWords > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_baseline_auto_graph, 0xFF00BCD4, "日均字数", averageWords + " 字");
            list1.add(dataItem);
        }
        if (writeDaysOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_mdi_calendar, 0xFF4CAF50, "码字天数", writeDaysOfDuration + " 天");
            list1.add(dataItem);
        }
        if (noWriteDays > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_mdi_calendar, 0xFF9E9E9E, "未码字天数", noWriteDays + " 天");
            list1.add(dataItem);
        }
        if (rangeRecordBox.getCreateBookCount() > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_baseline_book, 0xFF2196F3, "新建作品", rangeRecordBox.getCreateBookCount() + " 本");
            list1.add(dataItem);
        }
        if (chapterCountOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_baseline_list_alt, 0xFF9C27B0, "新建章节", chapterCountOfDuration + " 章");
            list1.add(dataItem);
        }
        if (createQtyOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_round_description, 0xFF009688, "新建大纲", createQtyOfDuration + " 个");
            list1.add(dataItem);
        }
        if (cardCountOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_baseline_style, 0xFFF44336, "新建卡片", cardCountOfDuration + " 个");
            list1.add(dataItem);
        }
        if (noteCountOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_outline_note_alt, 0xFFE91E63, "新建灵感", noteCountOfDuration + " 个");
            list1.add(dataItem);
        }
        if (timeLineCountOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_baseline_timeline, 0xFF3F51B5, "新建时间轴", timeLineCountOfDuration + " 个");
            list1.add(dataItem);
        }
        if (mindMapCountOfDuration > 0) {
            YearReport.YearReportData dataItem = new YearReport.YearReportData(R.drawable.ic_outline_account_tree, 0xFF795548, "新建导图", mindMapCountOfDuration + " 个");
            list1.add(dataItem);
        }
        report.yearOverlay = list1;

        List<YearReport.YearReportData> list2 = new ArrayList<>();
        // All three duration items are always added, even when a duration formats as zero.
        YearReport.YearReportData dataItem1 = new YearReport.YearReportData(R.drawable.ic_baseline_play_circle, 0xFF673AB7, "活跃", realWriteStr);
        YearReport.YearReportData dataItem2 = new YearReport.YearReportData(R.drawable.ic_baseline_pause_circle, 0xFF757575 , "空闲", idleDurationStr);
        YearReport.YearReportData dataItem3 = new YearReport.YearReportData(R.drawable.ic_baseline_timelapse, 0xFF607D8B, "停留", writeDurationStr);
        list2.add(dataItem1);
        list2.add(dataItem2);
        list2.add(dataItem3);
        report.durations = list2;

        // Speed uses real (active) writing time rather than the total stay time, so idle time does
        // not lower the rate.
        int speed = calcWritingSpeed(totalWriteCharCount, rangeRecordBox.getRealWriteDuration());
        dataItem1 = new YearReport.YearReportData(R.drawable.baseline_speed_24, 0xFF009688, "平均时速", speed + " 字/小时");
        List<YearReport.YearReportData> list5 = new ArrayList<>();
        list5.add(dataItem1);
        report.speed = list5;

        List<YearReport.YearReportData> list3 = new ArrayList<>();
        // Both "most" entries show the strings returned by the DAO as they are, whatever text it
        // gives for an empty month.
        dataItem1 = new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, 0xFFFF5722, "码字最多的一天", yearMostQtyDay);
        dataItem2 = new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, 0xFF4CAF50, "码字最久的一天", yearMostTimeDay);
        list3.add(dataItem1);
        list3.add(dataItem2);
        report.yearMost = list3;

        String registerDays = "与锦鲤写作相识 " + howMuchDay + " 天";
        report.registerDays = registerDays;

        return report;
    }

    /**
     * Returns early on null and leaves the previous report on screen. Otherwise every adapter's
     * list is replaced, so no old rows survive a refresh.
     */
    public final void bindReport(YearReport report) {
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
     * Characters per hour from a duration in milliseconds. It returns 0 when either input is zero
     * or negative. For example, 3000 characters over 5400000 ms (1.5 h) gives 2000.
     */
    public static int calcWritingSpeed(long totalWriteCharCount, long realWriteDuration) {
        if (totalWriteCharCount <= 0 || realWriteDuration <= 0) {
            return 0;
        }
        // The 60d literal forces floating-point division, so durations under an hour give a
        // fraction instead of 0.
        double hours = realWriteDuration / (1000 * 60 * 60d);
        if (hours == 0) {
            return 0;
        }
        // Math.round on a double returns a long, which is then narrowed to int.
        return (int) Math.round(totalWriteCharCount / hours);

    }
}
