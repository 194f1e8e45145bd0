/*
 * Shows a month calendar whose cells carry each day's written quantity, with a one-row list for
 * the selected day's record and a summary line for the displayed month. onVisible first moves
 * pending durations from SpUtil into the day records, reads the count style, rebuilds the calendar
 * and then refreshes the day row and the month summary. The outline switch and the count style
 * decide which counters of WriteDayRecordBox are summed, and onMonthChanged and the calendar's
 * per-day listener apply the same rule, so cells and summary match. Orientation changes place the
 * calendar and list side by side or stacked.
 */
package online.quavazo.fishwriter.module.count.fgm.child;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.count.adapter.CountCalendarRvAdapter;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.count.widget.ZzCalendarView;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.CustomSwitchCompat;
import online.quavazo.fishwriter.util.AccountUtil;
import online.quavazo.fishwriter.util.DataUtil;

public class CountCalendarFragment extends ZBaseFragment {

    public CustomFontTextView mTv;
    public RecyclerView mRvWords;
    public FloatingActionButton mBtnToday;
    public ZzCalendarView mCalendarView;
    public CountCalendarRvAdapter mAdapter;
    public LinearLayout mLlCalendar;
    /**
     * When checked, outline counts are added to the body counts in both the cell numbers and the
     * month total.
     */
    public CustomSwitchCompat mCbShowGang;

    /**
     * 1 selects the char counters; any other value selects the text counters. Set in onVisible
     * before the calendar is rebuilt.
     */
    public int mCountStyle;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTv = findViewById(R.id.tv);
        mRvWords = findViewById(R.id.rv_words);
        mBtnToday = findViewById(R.id.btn_today);
        mCalendarView = findViewById(R.id.calendar_view);
        mLlCalendar = findViewById(R.id.ll_calendar);
        mCbShowGang = findViewById(R.id.sw_show_gang);

        mAdapter = new CountCalendarRvAdapter();
        mRvWords.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        mCbShowGang.setChecked(WriteSpUtil.isCalendarShowOutlineCount());
        // Lays out for the current orientation at startup through the same path as later
        // orientation changes.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }


    @Override
    public void initEvent() {
        // Saves the switch, then rebuilds the calendar so every cell asks the qty listener again,
        // and recomputes the month summary under the new rule.
        mCbShowGang.setOnCheckedChangeListener((buttonView, isChecked) -> {
            WriteSpUtil.setCalendarShowOutlineCount(isChecked);
            if (mCalendarView != null) {
                mCalendarView.buildCalendar();
                onMonthChanged(mCalendarView.getCurrentMonth());
            }
        });

        // 今日按钮
        mBtnToday.setOnClickListener(v -> {
            // Calendar months are zero-based, hence the minus one on the month passed to set.
            Calendar calendar = Calendar.getInstance();
            calendar.set(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth() - 1, DateUtil.getCurrentDay());
            mCalendarView.jumpTo(calendar);
        });

        // 格子显示字数
        mCalendarView.setOnMonthGetQtyListener(calDay -> {
            // Fills a cell from that day's record: with count style 1, 1200 chars plus 300 outline
            // chars shows 1500 when the switch is on and 1200 when it is off.
            if (calDay != null && calDay.getCalendar() != null) {
                boolean showGang = mCbShowGang.isChecked();
                WriteDayRecordBox day = WriteDayRecordDao.getDay(DateUtil.formatDate(calDay.getCalendar().getTime(), "yyyy-MM-dd"));
                long charQty = mCountStyle == 1 ? day.getWriteCharCount() : day.getWriteTextCount();
                long gangQty;
                if (mCountStyle == 1) {
                    gangQty = day.getWriteGangCharCount();
                } else {
                    gangQty = day.getWriteGangTextCount();
                }
                calDay.setQty(showGang ? charQty + gangQty : charQty);
            }
        });

        // 月份改变
        mCalendarView.setOnMonthChangedListener(calendar -> onMonthChanged(calendar));

        // 选中日期改变
        mCalendarView.setOnDaySelectedChangeListener(calendar -> refreshData());
    }

    @Override
    public void refreshData(String... ext) {
        super.refreshData(ext);
        // Builds the selected date as yyyy-MM-dd, adding 1 to the zero-based month, and hides the
        // today button only when that string equals today's.
        Calendar dateCal = mCalendarView.getSelectedDate();
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH) + 1;
        int day = dateCal.get(Calendar.DAY_OF_MONTH);
        String date = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
        mBtnToday.setVisibility(DateUtil.get_yMd().equals(date) ? View.GONE : View.VISIBLE);
        mAdapter.setDayString(((AccountUtil.isLogin() ? AccountUtil.getNickname() + " " : "") + date + " 的码字数据"));
        // The list always holds exactly one record, the selected day's, under a header that starts
        // with the nickname when logged in.
        List<WriteDayRecordBox> boxes = Collections.singletonList(WriteDayRecordDao.getDay(date));
        mAdapter.setList(boxes);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Pending durations stored in SpUtil are added through the DAO and their keys removed, so
        // each amount is added once; zero or missing values are skipped.
        long elapsedTime = SpUtil.getLong("elapsedTime", 0);
        long totalWriteDuration = SpUtil.getLong("totalWriteDuration", 0);
        long totalIdleDuration = SpUtil.getLong("totalIdleDuration", 0);
        if (elapsedTime > 0) {
            WriteDayRecordDao.addDuration(elapsedTime);
            SpUtil.removeKey("elapsedTime");
        }
        if (totalWriteDuration > 0) {
            WriteDayRecordDao.addRealDuration(totalWriteDuration);
            SpUtil.removeKey("totalWriteDuration");
        }
        if (totalIdleDuration > 0) {
            WriteDayRecordDao.addIdleDuration(totalIdleDuration);
            SpUtil.removeKey("totalIdleDuration");
        }
        // The count style has to be read before buildCalendar and onMonthChanged, since both
        // branch on it.
        mCountStyle = WriteSpUtil.getTextCountShowType();
        if (mCalendarView != null) {
            mCalendarView.buildCalendar();
        }
        refreshData();
        if (mCalendarView != null) {
            onMonthChanged(mCalendarView.getCurrentMonth());
        }
    }


    /**
     * Walks every date of the month with the same style and outline rule as the cells; a day
     * counts as written only when its total is above zero.
     */
    public final void onMonthChanged(Calendar calendar) {
        long emptyMonthDayCount = 0;
        long notEmptyMonthDayCount = 0;
        long totalQty = 0;
        List<String> datesOfMonth = DataUtil.getAllDatesOfMonth(calendar);
        boolean showGang = mCbShowGang.isChecked();
        for (String dateStr : datesOfMonth) {
            WriteDayRecordBox writeDayRecord = WriteDayRecordDao.getDay(dateStr);
            long charQty = mCountStyle == 1 ? writeDayRecord.getWriteCharCount() : writeDayRecord.getWriteTextCount();
            long gangQty;
            if (mCountStyle == 1) {
                gangQty = writeDayRecord.getWriteGangCharCount();
            } else {
                gangQty = writeDayRecord.getWriteGangTextCount();
            }
            charQty = showGang ? charQty + gangQty : charQty;
            totalQty += charQty;
            if (charQty > 0) {
                notEmptyMonthDayCount++;
            } else {
                emptyMonthDayCount++;
            }
        }
        String monthSummary = buildMonthSummary(calendar.get(Calendar.MONTH) + 1, notEmptyMonthDayCount, emptyMonthDayCount, totalQty);
        mAdapter.setMonthString(monthSummary);
    }

    /**
     * Branches are tried in order and the first match wins: 20 written days out of 30 with 12000
     * words gives ratio 0.67, below 0.7, not over 30000 but over 10000, so the steady-progress
     * line is appended.
     */
    public final String buildMonthSummary(int month, long notEmptyDay, long emptyDay, long totalQty) {
        long totalDay = notEmptyDay + emptyDay;
        String summary = month + "月码字 " + notEmptyDay + " 天，未码字 " + emptyDay + " 天，共 " + totalQty + " 字";

        // With no dates at all it returns before the ratio, avoiding a division by zero.
        if (totalDay == 0) {
            return summary + "，新的一月开始了！";
        }

        double notEmptyRatio = (notEmptyDay * 1.0) / totalDay;

        if (totalQty > 0) {
            // Full attendance needs every day written and at least 25 days; a fully written
            // shorter span falls to the 0.9 branch.
            if (notEmptyRatio >= 1.0 && totalDay >= 25) {
                return summary + "，全勤就快到手啦！";
            } else if (notEmptyRatio >= 0.9) {
                return summary + "，几乎每天都在写，太厉害了！";
            } else if (notEmptyRatio >= 0.7) {
                return summary + "，坚持得真好！";
            } else if (totalQty > 30000) {
                return summary + "，笔耕不辍，真棒！";
            } else if (totalQty > 10000) {
                return summary + "，稳步前进中~";
            } else if (notEmptyRatio >= 0.4) {
                return summary + "，继续保持节奏！";
            } else {
                return summary + "，每一笔都算数~";
            }
        } else {
            // With nothing written, 15 or more empty days picks the nudge to start writing.
            if (emptyDay >= 15) {
                return summary + "，休息够了，该提笔啦！";
            } else {
                return summary + "，灵感会来的，不着急~";
            }
        }
    }


    @Override
    public void onOrientationChanged(int newConfig) {
        super.onOrientationChanged(newConfig);
        LinearLayout llContainer = findViewById(R.id.ll_container);
        // Nothing is adjusted if ll_container is not in the layout.
        if (llContainer != null) {
            // Landscape gives calendar and list zero width and weight 1 each, splitting the width
            // evenly side by side; portrait stacks them full-width with weight 0 and a larger top
            // gap for the list.
            boolean isLand = newConfig == Configuration.ORIENTATION_LANDSCAPE;
            llContainer.setOrientation(isLand ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            if (mLlCalendar != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlCalendar.getLayoutParams();
                lp.width = isLand ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
                lp.weight = isLand ? 1 : 0;
                mLlCalendar.setLayoutParams(lp);
            }
            if (mRvWords != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRvWords.getLayoutParams();
                lp.width = isLand ? 0 : ViewGroup.LayoutParams.MATCH_PARENT;
                lp.weight = isLand ? 1 : 0;
                lp.topMargin = SimpleUtil.getScaledValue(isLand ? 10 : 30);
                mRvWords.setLayoutParams(lp);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_count_calendar;
    }
}
