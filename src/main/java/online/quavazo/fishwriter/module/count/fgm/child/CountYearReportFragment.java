/*
 * Builds and shows a per-year writing report. initData sets up three grid lists and a spinner
 * holding the current and previous year. Each spinner selection, and each return to visibility,
 * calls refreshData, which turns the selected position into a year, gathers that year's figures
 * through countDataForYear and pushes them into the views with bindReport. Tapping the capture
 * view opens a one-item dialog whose click renders the scroll view to a bitmap and hands it to a
 * preview along with a name that includes the year.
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

public class CountYearReportFragment extends ZBaseFragment {
    /**
     * Holds two entries, the current year at position 0 and the previous year at position 1; its
     * selected position is the only input that decides which year is reported.
     */
    public SimpleStringSpinner mSpYears;
    public ReportTitleFontTextView mTvReportTitle;
    public RecyclerView mRvYearOverlay;
    public RecyclerView mRvDurations;
    public RecyclerView mRvMost;
    public TextView mTvRegisterDays;
    /**
     * Each adapter is created once in initData and is given a new list by bindReport on every
     * refresh.
     */
    public YearReportRvAdapter mAdapterYearOverlay;
    public YearReportRvAdapter mAdapterDurations;
    public YearReportRvAdapter mAdapterMost;
    public MyNestedScrollView mSv;

    /**
     * Tapping this view opens the save dialog, but the image itself is taken from mSv rather than
     * from this view.
     */
    public View mLlCaptureView;

    @Override
    public int getLayoutId() {
        return R.layout.fgm_count_year_report;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mSpYears = findViewById(R.id.sp_years);
        mTvReportTitle = findViewById(R.id.tv_report_title);
        mRvYearOverlay = findViewById(R.id.rv_year_overlay);
        mRvDurations = findViewById(R.id.rv_durations);
        mRvMost = findViewById(R.id.rv_most);
        mTvRegisterDays = findViewById(R.id.tv_register_days);
        mLlCaptureView = findViewById(R.id.ll_capture_view);
        mSv = findViewById(R.id.sv);
    }

    @Override
    public void initData() {
        // Tablets get wider grids: four columns for counts and durations and two for the most
        // list, against two, two and one on a phone. Each decoration gets the same span as its
        // GridLayoutManager so the spacing lines up with the columns.
        int yearSpan = isPad() ? 4 : 2;
        int durationSpan = isPad() ? 4 : 2;
        int mostSpan = isPad() ? 2 : 1;
        mRvYearOverlay.addItemDecoration(new GridSpacingItemDecoration(yearSpan, SimpleUtil.getScaledValueByWidth(20), false));
        mRvDurations.addItemDecoration(new GridSpacingItemDecoration(durationSpan, SimpleUtil.getScaledValueByWidth(20), false));
        mRvMost.addItemDecoration(new GridSpacingItemDecoration(mostSpan, SimpleUtil.getScaledValueByWidth(20), false));
        mRvYearOverlay.setLayoutManager(new GridLayoutManager(getContext(), yearSpan));
        mRvDurations.setLayoutManager(new GridLayoutManager(getContext(), durationSpan));
        mRvMost.setLayoutManager(new GridLayoutManager(getContext(), mostSpan));
        mAdapterYearOverlay = new YearReportRvAdapter();
        mRvYearOverlay.setAdapter(mAdapterYearOverlay);

        mAdapterDurations = new YearReportRvAdapter();
        mRvDurations.setAdapter(mAdapterDurations);

        mAdapterMost = new YearReportRvAdapter();
        mRvMost.setAdapter(mAdapterMost);

        // The order matters because refreshData and saveImg compute the year as current year minus
        // selected position: if the current year is Y, position 0 means Y and position 1 means
        // Y-1.
        List<String> yearList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        yearList.add(year +" 年");
        yearList.add((year - 1) +" 年");
        mSpYears.setLayoutId(R.layout.sp_item)
                .setDropdownLayoutId(R.layout.sp_item)
                .setTextViewId(R.id.tv_sp_content)
                .setItems(yearList);
    }

    @Override
    public void initEvent() {
        mSpYears.setOnSimpleStringSpinnerItemSelectedListener(new SimpleStringSpinner.OnSimpleStringSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id, String str) {
                // Every selection rebuilds the whole report with fresh DAO queries.
                refreshData();
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });

        mLlCaptureView.setOnClickListener(v -> showSavePicDialog());
    }

    private void showSavePicDialog() {
        List<String> list = new ArrayList<>();
        list.add("保存为图片到相册");
        // The list holds a single entry, so the index and text are ignored and any click saves.
        DialogUtils.showListDialog(getContext(), list, new ListDialogClickListener<String>() {
            @Override
            public void onClick(int index, String content) {
                saveImg();
            }
        });
    }

    private void saveImg() {
        int position = mSpYears.getSelectedItemPosition();
        Calendar calendar = Calendar.getInstance();
        // Uses the same position-to-year mapping as refreshData, so the name matches the year of
        // the report on screen.
        int year = calendar.get(Calendar.YEAR) - position;
        String filename = AccountUtil.getNickname() + "的" + year + "年度写作数据_锦鲤写作";
        MyNestedScrollView bitmapView = mSv;
        // The bitmap is made from mSv together with the current time and the night-mode flag, then
        // passed to the preview with the name built above.
        Bitmap bitmap = BitmapUtil.getScrollViewBitmapNoBorder(bitmapView, 0, System.currentTimeMillis(), ThemeUtil.isNightMode());
        PreviewUtil.previewImgWithAct(getZBaseAct(), bitmap, filename);
    }

    @Override
    public void refreshData(String... params) {
        super.refreshData(params);
        int position = mSpYears.getSelectedItemPosition();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - position;
        YearReport report = countDataForYear(year);
        bindReport(report);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Refreshing here picks up records written while the fragment was hidden. Together with
        // the spinner listener, this can rebuild the report more than once in a row.
        refreshData();
    }

    /**
     * Runs every query synchronously on the calling thread and always returns a new, filled
     * report. The selected year sets the range, while the register-days text does not depend on
     * it.
     */
    public YearReport countDataForYear(int year) {

        Calendar calendar = Calendar.getInstance();
        // start of the year at midnight
        calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        // Calendar.getInstance carries the current milliseconds, and set(year, ...) leaves them in
        // place. Zeroing them keeps startTime exactly at midnight of January 1 in the device's
        // default time zone.
        calendar.set(Calendar.MILLISECOND, 0);
        Date startDate = calendar.getTime();
        calendar.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        // With 999 milliseconds, endTime is the last millisecond of the year, so nothing from the
        // final second is dropped from the range.
        calendar.set(Calendar.MILLISECOND, 999);
        Date endDate = calendar.getTime();
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        // The character count, created-book count and the three durations come from this per-year
        // box. Every other figure is queried by the startTime to endTime range, except the two
        // month results, which are looked up by year.
        WriteDayRecordBox recordBox = WriteDayRecordDao.countYearData(year);
        long cardQty = CardDao.getCountByCreateTime(startTime, endTime);
        long lineQty = TimeLineDao.getCountByCreateTime(startTime, endTime);
        long mindQty = MindMapDao.getCountByCreateTime(startTime, endTime);
        long noteQty = NoteDao.getCountByCreateTime(startTime, endTime);
        long writeDays = WriteDayRecordDao.writeDaysOfDuration(startTime, endTime);
        long registerDays = DataUtil.daysFromToday(AccountUtil.getRegisterDate());
        long gangQty = WriteChapterDao.findGangCreateQtyOfDuration(startTime, endTime);
        long chapterQty = WriteChapterDao.findChapterCreateQtyOfDuration(startTime, endTime);
        // Each duration is turned into display text here, so the report holds formatted strings
        // rather than raw numbers.
        String realTime = DataUtil.formatHourMinute(recordBox.getRealWriteDuration());
        String writeTime = DataUtil.formatHourMinute(recordBox.getWriteDuration());
        String idleTime = DataUtil.formatHourMinute(recordBox.getIdleDuration());

        String mostQtyDay = WriteDayRecordDao.mostQtyDayOfDuration(startTime, endTime);
        String mostTimeDay = WriteDayRecordDao.mostTimeDayOfDuration(startTime, endTime);

        String mostQtyMonth = WriteDayRecordDao.mostQtyMonthOfYear(year);
        String mostTimeMonth = WriteDayRecordDao.mostTimeMonthOfYear(year);

        YearReport report = new YearReport();
        report.reportTitle = "";
        report.reportTitle = AccountUtil.getNickname() + "的" + year + "年度写作数据";

        List<YearReport.YearReportData> yearOverlays = new ArrayList<>();
        // A tile is added only when its value is positive, so a year without activity yields an
        // empty list. The add order is the display order in the grid.
        if (recordBox.getWriteCharCount() > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_baseline_edit_note, -43230, "码字个数", recordBox.getWriteCharCount() + " 字"));
        }
        if (writeDays > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_mdi_calendar, -11751600, "码字天数", writeDays + " 天"));
        }
        if (recordBox.getCreateBookCount() > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_baseline_book, -14575885, "新建作品", recordBox.getCreateBookCount() + " 本"));
        }
        if (chapterQty > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_baseline_list_alt, -6543440, "新建章节", chapterQty + " 章"));
        }
        if (gangQty > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_round_description, -16738680, "新建大纲", gangQty + " 个"));
        }
        if (cardQty > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_baseline_style, -769226, "新建卡片", cardQty + " 个"));
        }
        if (noteQty > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_outline_note_alt, -1499549, "新建灵感", noteQty + " 个"));
        }
        if (lineQty > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_baseline_timeline, -12627531, "新建时间轴", lineQty + " 个"));
        }
        if (mindQty > 0) {
            yearOverlays.add(new YearReport.YearReportData(R.drawable.ic_outline_account_tree, -8825528, "新建导图", mindQty + " 个"));
        }
        report.yearOverlay = yearOverlays;

        // Unlike the overlay tiles, these lists always hold three and four entries, shown even
        // when the underlying values are zero or empty.
        List<YearReport.YearReportData> durations = new ArrayList<>();
        durations.add(new YearReport.YearReportData(R.drawable.ic_baseline_play_circle, -10011977, "活跃", realTime));
        durations.add(new YearReport.YearReportData(R.drawable.ic_baseline_pause_circle, -9079435, "空闲", idleTime));
        durations.add(new YearReport.YearReportData(R.drawable.ic_baseline_timelapse, -10453621, "停留", writeTime));
        report.durations = durations;

        List<YearReport.YearReportData> most = new ArrayList<>();
        most.add(new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, -43230, "码字最多的一天", mostQtyDay));
        most.add(new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, -11751600, "码字最久的一天", mostTimeDay));
        most.add(new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, -10011977, "码字最多的月份", mostQtyMonth));
        most.add(new YearReport.YearReportData(R.drawable.ic_baseline_local_fire_department, -12285185, "码字最久的月份", mostTimeMonth));
        report.yearMost = most;

        report.registerDays = "与锦鲤写作相识 " + registerDays + " 天";

        return report;
    }

    private void bindReport(YearReport report) {
        // Leaves the previously bound content on screen when there is no report.
        if (report == null) {
            return;
        }

        mTvReportTitle.setText(report.reportTitle);
        // Each setList replaces the adapter's whole content with the lists built in
        // countDataForYear.
        mAdapterYearOverlay.setList(report.yearOverlay);
        mAdapterDurations.setList(report.durations);
        mAdapterMost.setList(report.yearMost);
        mTvRegisterDays.setText(report.registerDays);
    }
}
