/*
 * Hosts six statistics views (calendar, chart, heat map, week, month and year report) in one
 * container and switches between them with a radio group. changeToPositionBetter saves the last
 * chosen position under "last_count_tab_index", and initData reads it back to check the matching
 * button and show that child again. Each child comes from addOrShowFragment and is kept in its own
 * field. Becoming visible, or receiving a RestoreOkEvent while started, triggers a refresh.
 */
package online.quavazo.fishwriter.module.count.fgm;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.data.event.RestoreOkEvent;
import online.quavazo.fishwriter.module.count.fgm.child.CountCalendarFragment;
import online.quavazo.fishwriter.module.count.fgm.child.CountChartFragment;
import online.quavazo.fishwriter.module.count.fgm.child.CountHeatMapFragment;
import online.quavazo.fishwriter.module.count.fgm.child.CountMonthReportFragment;
import online.quavazo.fishwriter.module.count.fgm.child.CountWeekReportFragment;
import online.quavazo.fishwriter.module.count.fgm.child.CountYearReportFragment;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.CustomRadioButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountFragment extends ZBaseFragment {
    public CustomFontTextView mTv;

    /**
     * Its checked id picks the child view; the change listener is set only if this view was found.
     */
    public RadioGroup mRgCountMode;
    public CustomRadioButton mRbCalendar;
    public CustomRadioButton mRbChart;
    public CustomRadioButton mRbHeat;

    public FrameLayout mFgmContainer;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTv = findViewById(R.id.tv);
        mRgCountMode = findViewById(R.id.rb_count_mode);
        mRbCalendar = findViewById(R.id.rb_calendar);
        mRbChart = findViewById(R.id.rb_chart);
        mRbHeat = findViewById(R.id.rb_heat);
        mFgmContainer = findViewById(R.id.fgm_container);
    }

    @Override
    public void initData() {
        // Stored positions 0 to 4 map to the first five buttons; any other value, negatives
        // included, falls through to the year report at position 5, so the checked button and the
        // shown child always agree here.
        int index = SpUtil.getInt("last_count_tab_index");
        if (index == 0) {
            mRgCountMode.check(R.id.rb_calendar);
            changeToPositionBetter(0, null);
        } else if (index == 1) {
            mRgCountMode.check(R.id.rb_chart);
            changeToPositionBetter(1, null);
        } else if (index == 2) {
            mRgCountMode.check(R.id.rb_heat);
            changeToPositionBetter(2, null);
        } else if (index == 3) {
            mRgCountMode.check(R.id.rb_week_report);
            changeToPositionBetter(3, null);
        } else if (index == 4) {
            mRgCountMode.check(R.id.rb_month_report);
            changeToPositionBetter(4, null);
        } else {
            mRgCountMode.check(R.id.rb_year_report);
            changeToPositionBetter(5, null);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // 每次界面可见都强制刷新
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so restore events posted while the
        // fragment is stopped are not received here.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    /**
     * After a restore, reruns onVisible on the main thread so the refresh takes the same path as
     * becoming visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreOkEvent(RestoreOkEvent restoreOkEvent) {
        onVisible();
    }

    @Override
    public void initEvent() {
        if (mRgCountMode != null) {
            // Each checked button maps to the same position number that initData reads back; an id
            // not listed here leaves the current child shown.
            mRgCountMode.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rb_calendar) {
                    changeToPositionBetter(0, null);
                }
                if (checkedId == R.id.rb_chart) {
                    changeToPositionBetter(1, null);
                }
                if (checkedId == R.id.rb_heat) {
                    changeToPositionBetter(2, null);
                }
                if (checkedId == R.id.rb_week_report) {
                    changeToPositionBetter(3, null);
                }
                if (checkedId == R.id.rb_month_report) {
                    changeToPositionBetter(4, null);
                }
                if (checkedId == R.id.rb_year_report) {
                    changeToPositionBetter(5, null);
                }
            });
        }
    }

    /**
     * Latest instance returned for each position; a field is set only when its position is shown.
     */
    public CountCalendarFragment mCountCalendarFragment;
    public CountChartFragment mCountChartFragment;
    public CountHeatMapFragment mCountHeatMapFragment;
    public CountWeekReportFragment mCountWeekReportFragment;
    public CountMonthReportFragment mCountMonthReportFragment;
    public CountYearReportFragment mCountYearReportFragment;

    /**
     * Saves the position before showing so the next initData restores it; a value outside 0 to 5
     * is still saved but shows nothing now, and initData would read it back as the year report.
     */
    public final void changeToPositionBetter(int position, Bundle data) {
        SpUtil.putInt("last_count_tab_index", position);
        switch (position) {
            case 0:
                mCountCalendarFragment = (CountCalendarFragment) addOrShowFragment(R.id.fgm_container, CountCalendarFragment.class, data);
                break;
            case 1:
                mCountChartFragment = (CountChartFragment) addOrShowFragment(R.id.fgm_container, CountChartFragment.class, data);
                break;
            case 2:
                mCountHeatMapFragment = (CountHeatMapFragment) addOrShowFragment(R.id.fgm_container, CountHeatMapFragment.class, data);
                break;
            case 3:
                mCountWeekReportFragment = (CountWeekReportFragment) addOrShowFragment(R.id.fgm_container, CountWeekReportFragment.class, data);
                break;
            case 4:
                mCountMonthReportFragment = (CountMonthReportFragment) addOrShowFragment(R.id.fgm_container, CountMonthReportFragment.class, data);
                break;
            case 5:
                mCountYearReportFragment = (CountYearReportFragment) addOrShowFragment(R.id.fgm_container, CountYearReportFragment.class, data);
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fgm_count;
    }
}
