/*
 * Shows writing statistics as one line chart (character or text count) and four bar charts (dwell,
 * active and idle minutes, plus characters per active minute) for recent days, months or years.
 * Two radio groups choose the time unit and how far back to look. refreshData reads both groups,
 * loads WriteDayRecordBox records through WriteDayRecordDao into the shared field mCharCount, and
 * then calls every fill method, each of which rebuilds one chart from that list. Group listeners
 * are attached in onVisible and removed in onInvisible. EventBus registration lasts from onStart
 * to onStop, and a restore event re-runs onVisible.
 */
package online.quavazo.fishwriter.module.count.fgm.child;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnoria.chart.impl.axis.Axis;
import com.belnoria.chart.impl.axis.Label;
import com.belnoria.chart.impl.axis.YAxis;
import com.belnoria.chart.impl.axis.impl.bar.BarChart;
import com.belnoria.chart.impl.axis.impl.bar.BarChartHighLightRender;
import com.belnoria.chart.impl.axis.impl.bar.BarChartView;
import com.belnoria.chart.impl.axis.impl.bar.BarData;
import com.belnoria.chart.impl.axis.impl.bar.BarEntity;
import com.belnoria.chart.impl.axis.impl.bar.BarGroup;
import com.belnoria.chart.impl.axis.impl.line.LineChart;
import com.belnoria.chart.impl.axis.impl.line.LineChartHighLightRender;
import com.belnoria.chart.impl.axis.impl.line.LineChartView;
import com.belnoria.chart.impl.axis.impl.line.LineData;
import com.belnoria.chart.impl.axis.impl.line.LineEntity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;
import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.count.widget.GridLayoutContainer;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.DataUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des：统计图表
 */
public class CountChartFragment extends ZBaseFragment {

    /**
     * Time-unit selector (day, month or year). refreshData turns its checked id into dateMode, and
     * updateTitleOfMode uses the same id to pick every label and title.
     */
    public RadioGroup mRgDateMode;
    /**
     * Range selector. Its three buttons keep the day-based ids in every mode, and refreshData maps
     * each id to a day, month and year count.
     */
    public RadioGroup mRgTime;
    /**
     * The text of these three buttons is rewritten by updateTitleOfMode, so the same button reads
     * as 3 days, 3 months or 2 years depending on the mode.
     */
    public RadioButton mRbThreeDay;
    public RadioButton mRbSevenDay;
    public RadioButton mRbFifteenDay;
    public View mAnchor;

    /**
     * Chart views from the layout. Each one hands out its chart object in initView, and all
     * styling and data go to those chart objects.
     */
    public LineChartView mLcvCharQty;
    public BarChartView mBcvDuration;
    public BarChartView mBcvSpeed;
    public BarChartView mBcvActiveDuration;
    public BarChartView mBcvIdleDuration;

    /**
     * Chart objects held for the life of the view. Styling is applied once in initData, and data
     * is replaced on every refresh.
     */
    public LineChart mLineChartQty;
    public BarChart mBarChartDuration;
    public BarChart mBarChartSpeed;
    public BarChart mBarChartActiveDuration;
    public BarChart mBarChartIdleDuration;

    /**
     * Records for the current mode and range, stored as a raw List whose elements every reader
     * casts to WriteDayRecordBox. It is written by the async loader in refreshData. The axis
     * formatters read this field when labels are drawn, not a copy taken when they were built.
     */
    public List mCharCount;
    /**
     * refreshData sets this from the checked mode button. It keeps its old value when no known
     * button is checked, and since only 0, 1 and 2 are ever stored, it always matches one loading
     * branch.
     */
    public int dateMode;// 0 日 1 月 2 年
    /**
     * Chart titles, top to bottom: count, dwell duration, active duration, idle duration, speed.
     * Their text changes with the time unit.
     */
    public TextView mTvTitle1;
    public TextView mTvTitle2;
    public TextView mTvTitle3;
    public TextView mTvTitle4;
    public TextView mTvTitle5;

    public CustomFontTextView mTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTv = findViewById(R.id.tv);
        mRgTime = findViewById(R.id.rg_time);
        mRbThreeDay = findViewById(R.id.rb_three_day);
        mRbSevenDay = findViewById(R.id.rb_seven_day);
        mRbFifteenDay = findViewById(R.id.rb_fifteen_day);
        mAnchor = findViewById(R.id.anchor);
        mLcvCharQty = findViewById(R.id.lcv_char_qty);
        mLineChartQty = mLcvCharQty.getChart();
        mBcvDuration = findViewById(R.id.bcv_duration);
        mBarChartDuration = mBcvDuration.getChart();
        mBcvSpeed = findViewById(R.id.bcv_speed);
        mBarChartSpeed = mBcvSpeed.getChart();
        mBcvActiveDuration = findViewById(R.id.bcv_active_duration);
        mBarChartActiveDuration = mBcvActiveDuration.getChart();
        mBcvIdleDuration = findViewById(R.id.bcv_idle_duration);
        mBarChartIdleDuration = mBcvIdleDuration.getChart();
        mRgDateMode = findViewById(R.id.rg_date_mode);
        mTvTitle1 = findViewById(R.id.tv_char_title_1);
        mTvTitle2 = findViewById(R.id.tv_char_title_2);
        mTvTitle3 = findViewById(R.id.tv_char_title_3);
        mTvTitle4 = findViewById(R.id.tv_char_title_4);
        mTvTitle5 = findViewById(R.id.tv_char_title_5);
    }

    @Override
    public void initData() {
        mRgTime.check(R.id.rb_three_day);
        mRgDateMode.check(R.id.rb_day);

        initLineChart(mLineChartQty);
        initBarChart(mBarChartDuration);
        initBarChart(mBarChartActiveDuration);
        initBarChart(mBarChartIdleDuration);
        initBarChart(mBarChartSpeed);

        // Passes the current configuration so the grid has the right column count on first
        // display, not only after a rotation.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    /**
     * @des 初始化LineChart
     */
    public final void initLineChart(LineChart lineChart) {
        Axis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLine(false);
        xAxis.setLabelAlign(Paint.Align.CENTER);
        xAxis.setLabelOverAlign(Paint.Align.LEFT);
        xAxis.setLabelTextSize(SimpleUtil.getScaledValue(26));
        xAxis.setLabelColor(getResources().getColor(R.color.colorText80));
        xAxis.setLineColor(getResources().getColor(R.color.colorText20));
        xAxis.setLabelMaxLines(2);
        xAxis.setStartPadding(SimpleUtil.getScaledValue(40));
        xAxis.setEndPadding(SimpleUtil.getScaledValue(40));

        YAxis yAxis = lineChart.getYAxis();
        yAxis.setDrawGridLine(true);
        yAxis.setGridUseEndPadding(true);
        yAxis.setLabelAlign(Paint.Align.RIGHT);
        yAxis.setGridLineWidth(1);
        yAxis.setLabelVerticalPadding(0);
        yAxis.setLabelColor(getResources().getColor(R.color.colorText80));
        yAxis.setLineColor(getResources().getColor(R.color.colorText20));
        yAxis.setGridLineColor(getResources().getColor(R.color.colorF920));
        yAxis.setLabelMaxLines(2);
        yAxis.setLabelTextSize(SimpleUtil.getScaledValue(26));
        yAxis.setLabelCount(5);
        yAxis.setLabelOffsetAxis(SimpleUtil.getScaledValue(20));
        yAxis.setEndPadding(SimpleUtil.getScaledValue(20));
        yAxis.setLabelMaxWidth(SimpleUtil.getScaledValue(100f));
        yAxis.setMin(0);

        lineChart.setHighLightRender(new LineChartHighLightRender(lineChart, getResources().getColor(R.color.colorLineChartCircle2), 4F));
    }

    /**
     * @des 初始化BarChart
     */
    public final void initBarChart(BarChart barChart) {
        Axis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLine(false);
        xAxis.setLabelAlign(Paint.Align.CENTER);
        xAxis.setLabelOverAlign(Paint.Align.LEFT);
        xAxis.setLabelTextSize(SimpleUtil.getScaledValue(26));
        xAxis.setLabelColor(getResources().getColor(R.color.colorText80));
        xAxis.setLineColor(getResources().getColor(R.color.colorText20));
        xAxis.setLabelMaxLines(2);
        xAxis.setStartPadding(SimpleUtil.getScaledValue(40));
        xAxis.setEndPadding(SimpleUtil.getScaledValue(40));

        YAxis yAxis = barChart.getYAxis();
        yAxis.setDrawGridLine(true);
        yAxis.setGridUseEndPadding(true);
        yAxis.setLabelAlign(Paint.Align.RIGHT);
        yAxis.setGridLineWidth(1);
        yAxis.setLabelVerticalPadding(0);
        yAxis.setLabelColor(getResources().getColor(R.color.colorText80));
        yAxis.setLineColor(getResources().getColor(R.color.colorText20));
        yAxis.setGridLineColor(getResources().getColor(R.color.colorF920));
        yAxis.setLabelMaxLines(2);
        yAxis.setLabelTextSize(SimpleUtil.getScaledValue(26));
        yAxis.setLabelCount(5);
        yAxis.setLabelOffsetAxis(SimpleUtil.getScaledValue(20));
        yAxis.setLabelMaxWidth(SimpleUtil.getScaledValue(100f));
        yAxis.setMin(0);

        barChart.setHighLightRender(new BarChartHighLightRender(barChart));
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onVisible() {
        super.onVisible();

        if (mRgTime != null) {
            // A range change refreshes when the three-unit button is now checked, or when
            // judgeVp() returns true.
            mRgTime.setOnCheckedChangeListener((radioGroup, i) -> {
                if (i == R.id.rb_three_day || judgeVp()) {

                    refreshData();
                }
            });
        }

        if (mRgDateMode != null) {
            // A mode change refreshes when the range is on the three-unit button, or when
            // judgeVp() returns true.
            mRgDateMode.setOnCheckedChangeListener((radioGroup, i) -> {
                if (mRgTime.getCheckedRadioButtonId() == R.id.rb_three_day || judgeVp()) {

                    refreshData();
                }
            });
        }

        // When mIsVp is false, the initial load runs only if both groups are on their defaults
        // (three-unit range and day mode). Otherwise the method returns before refreshData.
        if (mRgTime != null && !mIsVp && mRgTime.getCheckedRadioButtonId() != R.id.rb_three_day) {
            return;
        }
        if (mRgDateMode != null && !mIsVp && mRgDateMode.getCheckedRadioButtonId() != R.id.rb_day) {
            return;
        }

        refreshData();
    }

    /**
     * Nothing changes when no mode button is checked. Each branch sets the three range labels and
     * all five titles together, so buttons and titles always describe the same unit.
     */
    public final void updateTitleOfMode() {
        if (mRgDateMode != null) {
            int checkedRadioButtonId = mRgDateMode.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.rb_day) {
                mRbThreeDay.setText(getString(R.string.last_three_day_text));
                mRbSevenDay.setText(getString(R.string.last_seven_day_number));
                mRbFifteenDay.setText(getString(R.string.last_fifteen_days));
                mTvTitle1.setText(getString(R.string.daily_statistics_of_word_number_of_writing_word));
                mTvTitle2.setText("写作停留时长日统计(分钟)");
                mTvTitle3.setText("写作活跃时长日统计(分钟)");
                mTvTitle4.setText("写作空闲时长日统计(分钟)");
                mTvTitle5.setText("写作活跃速度日统计(字/分钟)");
            } else if (checkedRadioButtonId == R.id.rb_month) {
                mRbThreeDay.setText(getString(R.string.nearly_march));
                mRbSevenDay.setText(getString(R.string.nearly_june));
                mRbFifteenDay.setText(getString(R.string.nearly_december));
                mTvTitle1.setText(getString(R.string.monthly_statistics_words));
                mTvTitle2.setText("写作停留时长月统计(分钟)");
                mTvTitle3.setText("写作活跃时长月统计(分钟)");
                mTvTitle4.setText("写作空闲时长月统计(分钟)");
                mTvTitle5.setText("写作活跃速度月统计(字/分钟)");
            } else if (checkedRadioButtonId == R.id.rb_year) {
                mRbThreeDay.setText(getString(R.string.nearly_2_years));
                mRbSevenDay.setText(getString(R.string.nearly_4_years));
                mRbFifteenDay.setText(getString(R.string.nearly_8_years));
                mTvTitle1.setText(getString(R.string.number_of_words_written_by_year_statistics_word));
                mTvTitle2.setText("写作停留时长年统计(分钟)");
                mTvTitle3.setText("写作活跃时长年统计(分钟)");
                mTvTitle4.setText("写作空闲时长年统计(分钟)");
                mTvTitle5.setText("写作活跃速度年统计(字/分钟)");
            }
        }
    }

    @Override
    public void refreshData(String... canceledKey) {
        super.refreshData(canceledKey);

        updateTitleOfMode();

        int days = 3;
        int months = 3;
        int years = 2;

        int checkedRadioButtonId = mRgDateMode.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_day) {
            dateMode = 0;
        } else if (checkedRadioButtonId == R.id.rb_month) {
            dateMode = 1;
        } else if (checkedRadioButtonId == R.id.rb_year) {
            dateMode = 2;
        }

        // Each range button sets a day, month and year count together. Only the one matching
        // dateMode reaches the DAO: for example, the seven-day button in month mode loads 6
        // months.
        int checkId = mRgTime.getCheckedRadioButtonId();
        if (checkId == R.id.rb_three_day) {
            days = 3;
            months = 3;
            years = 2;
        } else if (checkId == R.id.rb_seven_day) {
            days = 7;
            months = 6;
            years = 4;
        } else if (checkId == R.id.rb_fifteen_day) {
            days = 15;
            months = 12;
            years = 8;
        }

        // Effectively final copies so the loader lambdas can capture them.
        int finalDays = days;
        int finalMonths = months;
        int finalYears = years;

        // async receives a loader that assigns mCharCount and a callback that refills all five
        // charts from that list. Only one of these three branches matches dateMode.
        if (dateMode == 0) {
            async(() -> mCharCount = WriteDayRecordDao.getCountBeforeDays(finalDays), () -> {
                fillCharCountData();
                fillDurationCountData();
                fillActiveDurationCountData();
                fillIdleDurationCountData();
                fillSpeedCountData();
            });
        }

        if (dateMode == 1) {
            async(() -> mCharCount = WriteDayRecordDao.getCountBeforeMonths(finalMonths), () -> {
                fillCharCountData();
                fillDurationCountData();
                fillActiveDurationCountData();
                fillIdleDurationCountData();
                fillSpeedCountData();
            });
        }

        if (dateMode == 2) {
            async(() -> mCharCount = WriteDayRecordDao.getCountBeforeYears(finalYears), () -> {
                fillCharCountData();
                fillDurationCountData();
                fillActiveDurationCountData();
                fillIdleDurationCountData();
                fillSpeedCountData();
            });
        }

    }

    /**
     * @des 填充CharCount折线图数据
     */
    public final void fillCharCountData() {

        // A null or empty record list clears the chart through setDataNotify(null) and skips the
        // axis and formatter setup.
        if (CollectionUtil.isEmpty(mCharCount)) {
            mLineChartQty.setDataNotify(null);
            return;
        }

        List<LineData> lineDataList = new ArrayList<>();
        Axis xAxis = mLineChartQty.getXAxis();
        YAxis yAxis = mLineChartQty.getYAxis();

        List<LineEntity> lineEntityList = new ArrayList<>();

        int countTotal = mCharCount.size();
        // The formatter below uses this copy, so labels keep the mode these records were loaded for.
        int dateMode = this.dateMode;
        float maxCharCount = 0;
        // Preference value: 1 plots the character count, and any other value plots the text count.
        // fillSpeedCountData applies the same choice.
        int showType = WriteSpUtil.getTextCountShowType();
        for (int i = 0; i < mCharCount.size(); i++) {
            WriteDayRecordBox recordBox = (WriteDayRecordBox) mCharCount.get(i);
            float value = 0;
            if (showType == 1) {
                value = recordBox.getWriteCharCount();
            } else {
                value = recordBox.getWriteTextCount();
            }
            maxCharCount = Math.max(maxCharCount, value);
            // Each point's x position is its index in mCharCount, and the formatter uses that same
            // index to find the record's date.
            LineEntity lineEntity = new LineEntity(i, value);
            lineEntity.setLabelOffset(10);
            lineEntity.setIndicatorDrawable(SimpleUtil.getDrawable(R.drawable.line_chart_indicator_light_blue));
            lineEntity.setIndicatorSize(SimpleUtil.getScaledValue(15));
            lineEntity.setLabelTextSize(SimpleUtil.getScaledValue(26));
            lineEntity.setLabelColor(getResources().getColor(R.color.colorText));
            // Zero-valued points keep their indicator but show no number. The label truncates the
            // float, so 12.0 shows as "12".
            lineEntity.setDrawLabel(value > 0);
            lineEntity.setDrawIndicator(true);
            lineEntity.setLabel(String.valueOf((int) value));
            lineEntityList.add(lineEntity);
        }

        // One label slot per record. The formatter decides which slots get text.
        xAxis.setLabelCount(mCharCount.size());
        xAxis.setAxisValueFormat(given0 -> {
            Integer index = (Integer) given0;
            if (index >= 0 && index < mCharCount.size()) {
                // With fewer than 15 records every index gets a date. With 15 or more, only even
                // indexes do: 15 records give dates at 0, 2 and so on up to 14, which is 8 labels.
                // The second argument to Label.obtain is 1 or 2 to match.
                if (countTotal < 15 || index % 2 == 0) {
                    long createTime = ((WriteDayRecordBox) mCharCount.get(index)).getCreateTime();
                    // The pattern follows the mode copied when this formatter was built: day mode
                    // shows month/day, month mode shows two-digit year/month, and any other mode
                    // shows the four-digit year.
                    return Label.obtain(DateUtil.formatDate(createTime, dateMode == 0 ? "MM/dd" : dateMode == 1 ? "yy/MM" : "yyyy"), countTotal < 15 ? 1 : 2);
                }
                return Label.obtain("");
            }
            // Indexes outside the current list get an empty label instead of failing on get().
            return Label.obtain("");
        });

        // The axis top is the maximum plus 25% passed through DataUtil.getFiveValue: a peak of 80
        // passes 100. A peak of 0 or 1 gives a fixed top of 5, so an all-zero chart still has a
        // scale.
        if (maxCharCount > 1) {
            yAxis.setMax(DataUtil.getFiveValue((long) (maxCharCount + maxCharCount * 0.25F)));
        } else {
            yAxis.setMax(5);
        }

        // A single series whose fill drawable shades the area under the line.
        LineData lineData = new LineData(lineEntityList);
        lineData.setLineWidth(SimpleUtil.getScaledValue(2));
        lineData.setLineStyle(2);
        lineData.setLineColor(getResources().getColor(R.color.colorLineChartCircle2));
        lineData.setFillBg(true);
        lineData.setFillBgDrawable(SimpleUtil.getDrawable(R.drawable.line_one_shape_blue_2));
        lineDataList.add(lineData);
        mLineChartQty.setData(lineDataList);
        mLineChartQty.animDraw(1000);
    }

    /**
     * @des 填充BarChar持续时长数据
     */
    public final void fillDurationCountData() {
        // A null or empty list clears this chart and leaves the axes as they were.
        if (CollectionUtil.isEmpty(mCharCount)) {
            mBarChartDuration.setDataNotify(null);
            return;
        }

        BarData data = new BarData();

        Axis xAxis = mBarChartDuration.getXAxis();
        YAxis yAxis = mBarChartDuration.getYAxis();

        int countTotal = mCharCount.size();
        int dateMode = this.dateMode;
        List<BarGroup> barGroupList = new ArrayList<>();
        float maxValue = 0;
        // One BarGroup per record, each holding exactly one bar, so group i lines up with x label
        // i.
        for (int i = 0; i < mCharCount.size(); i++) {

            List<BarEntity> barEntities = new ArrayList<>();

            WriteDayRecordBox recordBox = (WriteDayRecordBox) mCharCount.get(i);
            float value = 0;
            // getWriteDuration is treated as milliseconds and turned into rounded minutes: 90000
            // gives 1.5 + 0.5, which is 2, and 89999 gives 1.99998, which truncates to 1.
            value = recordBox.getWriteDuration();
            int minute = (int) (value / 1000f / 60f + 0.5f);
            maxValue = Math.max(maxValue, minute);

            // The bar height is the rounded minute count, so a record under 30 seconds draws as 0
            // and shows no label.
            BarEntity barEntity = new BarEntity(minute);
            barEntity.setLabelTextSize(SimpleUtil.getScaledValue(26));
            barEntity.setLabelColor(getResources().getColor(R.color.colorText));
            barEntity.setWidthPercent(0.5f);
            barEntity.setColor(Color.parseColor("#7f00CAFF"));
            barEntity.setDrawLabel(minute > 0);
            barEntity.setLabel(String.valueOf((int) minute));
            barEntities.add(barEntity);

            BarGroup barEntityGroup = new BarGroup(barEntities);
            barEntityGroup.setGravity(1);
            barEntityGroup.setBarOffset(SimpleUtil.getScaledValue(5));
            barGroupList.add(barEntityGroup);
        }
        data.setGroups(barGroupList);


        xAxis.setLabelCount(mCharCount.size());
        // Same date labelling as the line chart, using this method's own copies of countTotal and
        // dateMode.
        xAxis.setAxisValueFormat(given0 -> {
            Integer index = (Integer) given0;
            if (index >= 0 && index < mCharCount.size()) {
                if (countTotal < 15 || index % 2 == 0) {
                    long createTime = ((WriteDayRecordBox) mCharCount.get(index)).getCreateTime();
                    return Label.obtain(DateUtil.formatDate(createTime, dateMode == 0 ? "MM/dd" : dateMode == 1 ? "yy/MM" : "yyyy"), countTotal < 15 ? 1 : 2);
                }
                return Label.obtain("");
            }
            return Label.obtain("");
        });

        // The axis is scaled from whole minutes. A 40-minute peak passes 50 to
        // DataUtil.getFiveValue, and peaks of 0 or 1 minute give a top of 5.
        if (maxValue > 1) {
            yAxis.setMax(DataUtil.getFiveValue((long) (maxValue + maxValue * 0.25F)));
        } else {
            yAxis.setMax(5);
        }

        mBarChartDuration.setData(data);
        mBarChartDuration.animDraw(1000);
    }

    /**
     * @des 填充BarChar活跃时长数据
     */
    public final void fillActiveDurationCountData() {
        // A null or empty list clears this chart and skips everything below.
        if (CollectionUtil.isEmpty(mCharCount)) {
            mBarChartActiveDuration.setDataNotify(null);
            return;
        }

        BarData data = new BarData();

        Axis xAxis = mBarChartActiveDuration.getXAxis();
        YAxis yAxis = mBarChartActiveDuration.getYAxis();

        int countTotal = mCharCount.size();
        int dateMode = this.dateMode;
        List<BarGroup> barGroupList = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < mCharCount.size(); i++) {

            List<BarEntity> barEntities = new ArrayList<>();

            WriteDayRecordBox recordBox = (WriteDayRecordBox) mCharCount.get(i);
            float value = 0;
            // Uses getRealWriteDuration, in place of the dwell time read by fillDurationCountData,
            // with the same rounding to whole minutes.
            value = recordBox.getRealWriteDuration();
            int minute = (int) (value / 1000f / 60f + 0.5f);
            maxValue = Math.max(maxValue, minute);

            BarEntity barEntity = new BarEntity(minute);
            barEntity.setLabelTextSize(SimpleUtil.getScaledValue(26));
            barEntity.setLabelColor(getResources().getColor(R.color.colorText));
            barEntity.setWidthPercent(0.5f);
            barEntity.setColor(Color.parseColor("#7f00CAFF"));
            barEntity.setDrawLabel(minute > 0);
            barEntity.setLabel(String.valueOf((int) minute));
            barEntities.add(barEntity);

            BarGroup barEntityGroup = new BarGroup(barEntities);
            barEntityGroup.setGravity(1);
            barEntityGroup.setBarOffset(SimpleUtil.getScaledValue(5));
            barGroupList.add(barEntityGroup);
        }
        data.setGroups(barGroupList);


        xAxis.setLabelCount(mCharCount.size());
        // Date labels follow the same count and parity rule as the other charts.
        xAxis.setAxisValueFormat(given0 -> {
            Integer index = (Integer) given0;
            if (index >= 0 && index < mCharCount.size()) {
                if (countTotal < 15 || index % 2 == 0) {
                    long createTime = ((WriteDayRecordBox) mCharCount.get(index)).getCreateTime();
                    return Label.obtain(DateUtil.formatDate(createTime, dateMode == 0 ? "MM/dd" : dateMode == 1 ? "yy/MM" : "yyyy"), countTotal < 15 ? 1 : 2);
                }
                return Label.obtain("");
            }
            return Label.obtain("");
        });

        // Same axis rule as the other bar charts, applied to active minutes.
        if (maxValue > 1) {
            yAxis.setMax(DataUtil.getFiveValue((long) (maxValue + maxValue * 0.25F)));
        } else {
            yAxis.setMax(5);
        }

        mBarChartActiveDuration.setData(data);
        mBarChartActiveDuration.animDraw(1000);
    }

    /**
     * @des 填充BarChar空闲时长数据
     */
    public final void fillIdleDurationCountData() {
        // A null or empty list clears this chart and skips everything below.
        if (CollectionUtil.isEmpty(mCharCount)) {
            mBarChartIdleDuration.setDataNotify(null);
            return;
        }

        BarData data = new BarData();

        Axis xAxis = mBarChartIdleDuration.getXAxis();
        YAxis yAxis = mBarChartIdleDuration.getYAxis();

        int countTotal = mCharCount.size();
        int dateMode = this.dateMode;
        List<BarGroup> barGroupList = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < mCharCount.size(); i++) {

            List<BarEntity> barEntities = new ArrayList<>();

            WriteDayRecordBox recordBox = (WriteDayRecordBox) mCharCount.get(i);
            float value = 0;
            // Uses getIdleDuration, rounded to whole minutes the same way as the other duration
            // charts.
            value = recordBox.getIdleDuration();
            int minute = (int) (value / 1000f / 60f + 0.5f);
            maxValue = Math.max(maxValue, minute);

            BarEntity barEntity = new BarEntity(minute);
            barEntity.setLabelTextSize(SimpleUtil.getScaledValue(26));
            barEntity.setLabelColor(getResources().getColor(R.color.colorText));
            barEntity.setWidthPercent(0.5f);
            barEntity.setColor(Color.parseColor("#7f00CAFF"));
            barEntity.setDrawLabel(minute > 0);
            barEntity.setLabel(String.valueOf((int) minute));
            barEntities.add(barEntity);

            BarGroup barEntityGroup = new BarGroup(barEntities);
            barEntityGroup.setGravity(1);
            barEntityGroup.setBarOffset(SimpleUtil.getScaledValue(5));
            barGroupList.add(barEntityGroup);
        }
        data.setGroups(barGroupList);


        xAxis.setLabelCount(mCharCount.size());
        // Date labels follow the same count and parity rule as the other charts.
        xAxis.setAxisValueFormat(given0 -> {
            Integer index = (Integer) given0;
            if (index >= 0 && index < mCharCount.size()) {
                if (countTotal < 15 || index % 2 == 0) {
                    long createTime = ((WriteDayRecordBox) mCharCount.get(index)).getCreateTime();
                    return Label.obtain(DateUtil.formatDate(createTime, dateMode == 0 ? "MM/dd" : dateMode == 1 ? "yy/MM" : "yyyy"), countTotal < 15 ? 1 : 2);
                }
                return Label.obtain("");
            }
            return Label.obtain("");
        });

        // Same axis rule, applied to idle minutes.
        if (maxValue > 1) {
            yAxis.setMax(DataUtil.getFiveValue((long) (maxValue + maxValue * 0.25F)));
        } else {
            yAxis.setMax(5);
        }

        mBarChartIdleDuration.setData(data);
        mBarChartIdleDuration.animDraw(1000);
    }

    /**
     * @des 填充BarChar写作活跃速度数据
     */
    public final void fillSpeedCountData() {
        // A null or empty list clears this chart and skips everything below.
        if (CollectionUtil.isEmpty(mCharCount)) {
            mBarChartSpeed.setDataNotify(null);
            return;
        }

        BarData data = new BarData();

        Axis xAxis = mBarChartSpeed.getXAxis();
        YAxis yAxis = mBarChartSpeed.getYAxis();

        int countTotal = mCharCount.size();
        int dateMode = this.dateMode;
        List<BarGroup> barGroupList = new ArrayList<>();
        float maxValue = 0;

        // Read once before the loop so every bar uses the same count type, which matches the line
        // chart's choice.
        int showType = WriteSpUtil.getTextCountShowType();

        for (int i = 0; i < mCharCount.size(); i++) {

            List<BarEntity> barEntities = new ArrayList<>();

            WriteDayRecordBox recordBox = (WriteDayRecordBox) mCharCount.get(i);
            float value = 0;
            if (showType == 1) {
                value = recordBox.getWriteCharCount();
            } else {
                value = recordBox.getWriteTextCount();
            }
            // Active duration is preferred. A record with zero active time falls back to its dwell
            // duration, so the speed can still be computed.
            float realWriteDuration = recordBox.getRealWriteDuration();
            if (realWriteDuration == 0) {
                realWriteDuration = recordBox.getWriteDuration();
            }
            // Minutes are rounded before dividing: 450 characters over 150000 ms gives 2.5 + 0.5,
            // so 3 minutes and a speed of 150.
            int minute = (int) (realWriteDuration / 1000f / 60f + 0.5f);
            // A duration that rounds to 0 minutes gives a speed of 0, not a division by zero: 20
            // characters over 20000 ms gives 0.83, which truncates to 0 minutes.
            float speed = minute == 0 ? 0F : (value / minute);
            maxValue = Math.max(maxValue, speed);

            // The bar keeps the fractional speed while its label truncates it: 45 characters over
            // 2 minutes draws 22.5 and prints "22".
            BarEntity barEntity = new BarEntity(speed);
            barEntity.setLabelTextSize(SimpleUtil.getScaledValue(26));
            barEntity.setLabelColor(getResources().getColor(R.color.colorText));
            barEntity.setWidthPercent(0.5f);
            barEntity.setColor(Color.parseColor("#7f00CAFF"));
            barEntity.setDrawLabel(speed > 0);
            barEntity.setLabel(String.valueOf((int) speed));
            barEntities.add(barEntity);

            BarGroup barEntityGroup = new BarGroup(barEntities);
            barEntityGroup.setGravity(1);
            barEntityGroup.setBarOffset(SimpleUtil.getScaledValue(5));
            barGroupList.add(barEntityGroup);
        }
        data.setGroups(barGroupList);


        xAxis.setLabelCount(mCharCount.size());
        // Date labels follow the same count and parity rule as the other charts.
        xAxis.setAxisValueFormat(given0 -> {
            Integer index = (Integer) given0;
            if (index >= 0 && index < mCharCount.size()) {
                if (countTotal < 15 || index % 2 == 0) {
                    long createTime = ((WriteDayRecordBox) mCharCount.get(index)).getCreateTime();
                    return Label.obtain(DateUtil.formatDate(createTime, dateMode == 0 ? "MM/dd" : dateMode == 1 ? "yy/MM" : "yyyy"), countTotal < 15 ? 1 : 2);
                }
                return Label.obtain("");
            }
            return Label.obtain("");
        });

        // Scaled from the float peak speed: 22.5 plus 25% is 28.125, which is cut to 28 before
        // getFiveValue.
        if (maxValue > 1) {
            yAxis.setMax(DataUtil.getFiveValue((long) (maxValue + maxValue * 0.25F)));
        } else {
            yAxis.setMax(5);
        }

        mBarChartSpeed.setData(data);
        mBarChartSpeed.animDraw(1000);
    }

    @Override
    public void onInvisible() {
        // Detaching the listeners means selection changes made while hidden do not trigger loads.
        // onVisible attaches them again.
        super.onInvisible();

        if (mRgTime != null) {
            mRgTime.setOnCheckedChangeListener(null);
        }
        if (mRgDateMode != null) {
            mRgDateMode.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public boolean shouldCheckVp() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_count_chart;
    }

    @Override
    public boolean shouldReadCache() {
        return true;
    }

    /**
     * Paired with the unregister in onStop, so restore events are received only while the fragment
     * is started.
     */
    @Override
    public void onStart() {
        super.onStart();

        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBusUtil.unregister(this);
    }

    /**
     * Runs on the main thread and calls onVisible, which attaches the listeners again and can
     * reload the charts from the stored records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreOkEvent(RestoreOkEvent event) {
        onVisible();
    }

    @Override
    public void onOrientationChanged(int requestedOrientation) {
        super.onOrientationChanged(requestedOrientation);

        boolean rotated = requestedOrientation == Configuration.ORIENTATION_LANDSCAPE;

        GridLayoutContainer glc = findViewById(R.id.grid_container);
        if (glc != null) {
            glc.setColumnCount(isPad() || rotated ? 2 : 1);
        }
    }
}
