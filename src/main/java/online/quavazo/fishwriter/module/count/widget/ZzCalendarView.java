/*
 * A month-grid calendar widget that lays out the days of the month held in currentMonth as cells
 * in a RecyclerView, with the weeks starting on Monday. buildCalendar fills mCurMonthDays with
 * leading blank cells and then one cell per day, asks OnMonthGetQtyListener for each day's count,
 * and hands the list to the adapter through updateViews. Tapping a day, the arrow buttons or
 * jumpTo change selectedDate or currentMonth, rebuild or refresh the grid, and then notify the
 * matching listener. ZzCalendarAdapter draws each cell: its background follows whether the count
 * is positive, and a highlight marks the selected day.
 */
package online.quavazo.fishwriter.module.count.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.zhouzhuo810.magpiex.utils.DateUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.ShapeUtil;
import online.quavazo.fishwriter.util.ThemeUtil;

public class ZzCalendarView extends LinearLayout {

    public final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    public ZzCalendarAdapter mZzCalendarAdapter;
    public Calendar currentMonth;
    public Calendar selectedDate;
    public TextView mTvCurMonth;
    public OnMonthChangedListener mOnMonthChangedListener;
    public OnDaySelectedChangeListener mOnDaySelectedChangeListener;
    public OnMonthGetQtyListener mOnMonthGetQtyListener;
    public boolean isNightMode;
    /**
     * Raw list shared by buildCalendar, updateViews and the adapter; cells with a null calendar
     * are the blank padding before day 1.
     */
    public final List mCurMonthDays = new ArrayList();

    public ZzCalendarView(Context context) {
        super(context);
        init(context);
    }

    public ZzCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnMonthGetQtyListener(OnMonthGetQtyListener listener) {
        this.mOnMonthGetQtyListener = listener;
    }

    public OnDaySelectedChangeListener getOnDaySelectedChangeListener() {
        return mOnDaySelectedChangeListener;
    }

    /**
     * 设置每天被点击的监听
     *
     * @param onDaySelectedChangeListener 日期选中监听
     */
    public void setOnDaySelectedChangeListener(OnDaySelectedChangeListener onDaySelectedChangeListener) {
        mOnDaySelectedChangeListener = onDaySelectedChangeListener;
    }

    public final void init(Context context) {
        isNightMode = ThemeUtil.isNightMode();
        mZzCalendarAdapter = new ZzCalendarAdapter();
        // Blank padding cells carry a null calendar, so taps on them are ignored; a negative
        // position is also dropped.
        mZzCalendarAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0) {
                return;
            }
            List<ZzCalendarDay> data = mZzCalendarAdapter.getData();
            ZzCalendarDay zzCalendarDay = data.get(position);
            if (zzCalendarDay.getCalendar() == null) {
                return;
            }
            // Cloned so that later edits to selectedDate cannot change the Calendar held by the
            // tapped cell.
            selectedDate = (Calendar) zzCalendarDay.getCalendar().clone();
            if (mOnDaySelectedChangeListener != null) {
                mOnDaySelectedChangeListener.onDaySelect(zzCalendarDay.getCalendar());
            }
            updateViews();

        });
        View view = LayoutInflater.from(context).inflate(R.layout.zz_calendar_view, this, false);
        SimpleUtil.scaleView(view);
        addView(view);

        mTvCurMonth = view.findViewById(R.id.tv_cur_month);
        RecyclerView rvDays = view.findViewById(R.id.rv_days);
        rvDays.setAdapter(mZzCalendarAdapter);

        View ivLeft = view.findViewById(R.id.iv_left);
        View ivRight = view.findViewById(R.id.iv_right);
        ivLeft.setOnClickListener(v -> lastMonth());
        ivRight.setOnClickListener(v -> nextMonth());

        // init builds the grid while mOnMonthGetQtyListener is still null, so every count starts
        // at 0 until buildCalendar or jumpTo runs again after the listener is set.
        currentMonth = Calendar.getInstance();
        selectedDate = Calendar.getInstance(); // 初始化为当前日期
        buildCalendar();
    }

    public Calendar getCurrentMonth() {
        return currentMonth;
    }

    public void buildCalendar() {
        mCurMonthDays.clear();
        // Works on a clone so that pinning the day to 1 leaves currentMonth's own day untouched.
        Calendar cal = (Calendar) currentMonth.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // Calendar.SUNDAY is 1 and MONDAY is 2, so this gives the number of blank cells before day
        // 1 in a Monday-first week: a month starting on Monday gives (2+5)%7 = 0 and one starting
        // on Sunday gives (1+5)%7 = 6.
        int firstDayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 调整为周一开始
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 补齐月初空位
        for (int i = 0; i < firstDayOfWeek; i++) {
            mCurMonthDays.add(new ZzCalendarDay(null, 0));
        }

        for (int i = 1; i <= daysInMonth; i++) {
            Calendar dayCal = (Calendar) cal.clone();
            dayCal.set(Calendar.DAY_OF_MONTH, i);
            ZzCalendarDay zzCalendarDay = new ZzCalendarDay(dayCal, 0);
            if (mOnMonthGetQtyListener != null) {
                // The listener may write the count into the cell through setQty before the cell is
                // added to the list.
                mOnMonthGetQtyListener.onGetQty(zzCalendarDay);
            }
            mCurMonthDays.add(zzCalendarDay);
        }

        updateViews();
    }

    /**
     * Only resets each cell's selected flag and the month title, without rebuilding the cells, so
     * a tap refreshes the grid while the counts stay the same.
     */
    public final void updateViews() {
        if (mCurMonthDays != null) {
            for (Object mCurMonthDay : mCurMonthDays) {
                ZzCalendarDay zzCalendarDay = (ZzCalendarDay) mCurMonthDay;
                // Only the date parts are compared, so a cell matches the selection whatever the
                // time of day in either Calendar.
                zzCalendarDay.setSelected(zzCalendarDay.getCalendar() != null && isSameDay(zzCalendarDay.getCalendar(), selectedDate));
            }
        }
        mTvCurMonth.setText(monthFormat.format(currentMonth.getTime()));
        mZzCalendarAdapter.setList(mCurMonthDays);
    }

    /**
     * Moves both the shown month and the selection to the given time and notifies only the day
     * listener; the month-changed listener is not called here.
     */
    public void jumpTo(Calendar time) {
        currentMonth = (Calendar) time.clone();
        selectedDate = (Calendar) time.clone();
        buildCalendar();
        if (mOnDaySelectedChangeListener != null) {
            mOnDaySelectedChangeListener.onDaySelect(selectedDate);
        }
    }

    /**
     * Both arguments must be non-null, since no null check is made.
     */
    public final boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    public final void lastMonth() {
        // Changes currentMonth in place, and the listener receives that same object; Calendar.add
        // also clamps the day, so going back one month from day 31 can land on day 30, which
        // buildCalendar ignores.
        currentMonth.add(Calendar.MONTH, -1);
        buildCalendar();
        if (mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(currentMonth);
        }
    }

    public final void nextMonth() {
        currentMonth.add(Calendar.MONTH, 1);
        buildCalendar();
        if (mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(currentMonth);
        }
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.mOnMonthChangedListener = listener;
    }

    /**
     * One grid cell: calendar is null for padding cells, qty is the count shown under the day, and
     * selected is set by updateViews.
     */
    public static class ZzCalendarDay {
        public Calendar calendar;
        public long qty;
        public boolean selected;

        public ZzCalendarDay(Calendar calendar, long qty) {
            this.calendar = calendar;
            this.qty = qty;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public long getQty() {
            return qty;
        }

        public void setQty(long qty) {
            this.qty = qty;
        }
    }

    public interface OnMonthGetQtyListener {
        void onGetQty(ZzCalendarDay day);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(Calendar newMonth);
    }

    public interface OnDaySelectedChangeListener {
        void onDaySelect(Calendar calendar);
    }


    public static class ZzCalendarAdapter extends RvQuickAdapter<ZzCalendarDay> {

        public boolean isNightMode;

        public ZzCalendarAdapter() {
            super(R.layout.rv_item_calendar_days);
            // Night mode is read once here, so cell colours do not follow a theme change until a
            // new adapter is made.
            isNightMode = ThemeUtil.isNightMode();
        }

        @Override
        public void convert(BaseViewHolder holder, ZzCalendarDay item) {
            Calendar calendar = item.getCalendar();
            // Padding cells hide both texts and clear the background, so a recycled holder shows
            // no leftover day.
            if (calendar == null) {
                holder.setVisible(R.id.tv_days, false);
                holder.setVisible(R.id.tv_char_count, false);
                holder.getViewNonNull(R.id.cl_day).setBackground(null);
            } else {
                int color = isNightMode ? 0xFF1A401F : 0xFFF2FCF2;
                int backColor = isNightMode ? 0xFF401D1B : 0xFFFCF2F2;
                // A count of zero or less takes the second palette and a positive count takes the
                // first, each chosen by night mode.
                int color1 = item.getQty() <= 0 ? backColor : color;
                ShapeUtil.setShapeBackground(holder.getViewNonNull(R.id.cl_day), color1, 12f, 0, 0);
                ((TextView) holder.getViewNonNull(R.id.tv_days)).getPaint().setFakeBoldText(true);

                holder.setBackgroundResource(R.id.tv_days, item.selected ? R.drawable.bg_shape_oval_light : 0);
                holder.setTextColorRes(R.id.tv_days, item.selected ? R.color.white : R.color.colorText);

                // The day number is shown with "d", so it has no leading zero, and today's cell
                // shows "今" in its place.
                holder.setText(R.id.tv_days, DateUtil.isToday(item.getCalendar().getTimeInMillis()) ? "今" : DateUtil.formatDate(item.getCalendar().getTime(), "d"));
                holder.setText(R.id.tv_char_count, item.getQty() + "");
                holder.setTextColor(R.id.tv_char_count, item.getQty() > 0 ? ThemeUtil.getLightColor() : getContext().getResources().getColor(R.color.colorText30));

                holder.setVisible(R.id.tv_days, true);
                holder.setVisible(R.id.tv_char_count, true);
            }
        }

        @Override
        public int[] getNestViewIds() {
            return new int[0];
        }
    }

}
