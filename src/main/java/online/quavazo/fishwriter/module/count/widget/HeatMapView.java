/*
 * Builds a calendar heat map of daily word counts from plain child views, one column per
 * Monday-to-Sunday week, covering the current month and the monthsToShow - 1 before it.
 * buildHeatMap clears the view, takes the week columns from generateDateColumns, asks dataProvider
 * for each day's count, maps it to a level with calculateHeatLevel and a color from HeatMapUtils,
 * then adds three rows: month labels, the cell grid and a legend. All three rows share one column
 * width so they line up.
 */
package online.quavazo.fishwriter.module.count.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class HeatMapView extends LinearLayout {
    /**
     * Must be set before buildHeatMap runs, including through setMonthsToShow, since every grid
     * cell queries it.
     */
    public HeatMapDataProvider dataProvider;
    public long maxQty = 4000;
    public int monthsToShow = 5;

    public HeatMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataProvider(HeatMapDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Does not rebuild; the new thresholds apply on the next buildHeatMap.
     */
    public void setMaxQty(long maxQty) {
        this.maxQty = maxQty;
    }

    public void setMonthsToShow(int monthsToShow) {
        this.monthsToShow = monthsToShow;
        buildHeatMap();
    }

    public final void buildHeatMap() {
        // Removing the old children first lets repeated calls rebuild instead of stacking copies.
        removeAllViews();

        List<List<Calendar>> dateGrid = generateDateColumns();
        final boolean isNightMode = ThemeUtil.isNightMode();
        final List<Integer> colors = HeatMapUtils.generateColors(getContext(), isNightMode);

        float mw = 6; // 每列间距
        int cls = dateGrid.size(); // 列数（周数）
        // getWidth() is 0 before the first layout, so the full screen width is used then.
        int scw = getWidth() == 0 ? Resources.getSystem().getDisplayMetrics().widthPixels : getWidth();
        scw = (int) (scw - (cls - 1) * mw);
        // Gaps come off first: 1080 px with 23 columns leaves 1080 - 22 * 6 = 948, so columns are
        // 41 px wide and cells (int) (1.2 * 41) = 49 px tall.
        int afterWidth = scw / cls; // 每列宽度
        int cellHeight = (int) (1.2 * afterWidth); // 每行高度

        LinearLayout monthLayout = new LinearLayout(getContext());
        monthLayout.setOrientation(HORIZONTAL);

        // 绘制月份标签
        for (int colIndex = 0; colIndex < cls; colIndex++) {
            List<Calendar> column = dateGrid.get(colIndex);

            // A column gets a label only when one of its seven days is the 1st, naming that day's
            // month; other columns get an empty label of the same width.
            boolean showMonth = false;
            Calendar monthCal = null;
            // 只有当该列包含新月份的第一天时才显示
            for (Calendar cal : column) {
                if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                    showMonth = true;
                    monthCal = cal;
                    break;
                }
            }

            CustomFontTextView monthLabel = new CustomFontTextView(getContext());
            monthLabel.setText(showMonth ? "" + (monthCal.get(Calendar.MONTH) + 1) + "月" : "");
            monthLabel.setSingleLine(true);
            monthLabel.setEllipsize(null);
            monthLabel.setMaxLines(1);
            monthLabel.setHorizontallyScrolling(true);
            monthLabel.setTextSize(8);
            monthLabel.setFakeBold(true);
            monthLabel.setTextColor(isNightMode ? Color.WHITE : Color.GRAY);
            monthLabel.setGravity(Gravity.START);

            // 设置布局参数
            MarginLayoutParams params = new LinearLayout.LayoutParams(afterWidth, LayoutParams.WRAP_CONTENT);
            // These margins match the grid columns', so each label sits over its week; the last
            // column has no trailing gap.
            if (colIndex < cls - 1) { // 不是最后一个列
                params.setMarginEnd((int) mw); // 设置右侧间距
            }
            monthLabel.setLayoutParams(params);

            monthLayout.setPadding(0,0,0,8);
            monthLayout.addView(monthLabel);
        }
        addView(monthLayout);

        // 绘制热图网格
        LinearLayout gridLayout = new LinearLayout(getContext());
        gridLayout.setOrientation(HORIZONTAL);

        // 绘制列
        for (int colIndex = 0; colIndex < cls; colIndex++) {
            List<Calendar> column = dateGrid.get(colIndex);

            // 为每列创建新的LinearLayout
            LinearLayout columnLayout = new LinearLayout(getContext());
            columnLayout.setOrientation(VERTICAL);

            // 设置列布局参数
            LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
                    afterWidth, // 确保每列宽度足够
                    LayoutParams.WRAP_CONTENT);

            if (colIndex < cls - 1) { // 不是最后一个列
                colParams.setMarginEnd((int) mw); // 设置右侧间距
            }
            columnLayout.setLayoutParams(colParams);

            for (Calendar day : column) {
                // A null map counts as 0; a non-null map must hold a Long under "qty", since the
                // cast unboxes it. The date passed keeps the current time of day taken from
                // Calendar.getInstance.
                Map<String, Object> heatData = dataProvider.getHeatDataForDate(day.getTime());
                long qty = heatData == null ? 0 : (long) heatData.get("qty");
                int heatLevel = calculateHeatLevel(qty);

                // 创建单元格
                HeatCellView cell = new HeatCellView(getContext());
                // Inside this class the name HeatCellView means the nested class below, not the
                // package-level one, so cells react to a tap and have radius 6 corners.
                cell.setColor(colors.get(heatLevel));

                // 显示日期和数量
                boolean today = HeatMapUtils.isToday(day);
                // Today's cell shows a fixed label instead of its date; the same text serves as
                // the content description.
                String toolTip = (today ? "今天" : formatDate(day)) + " (字数：" + qty + ")";
                cell.setToolTipText(toolTip);
                cell.setContentDescription(toolTip);

                // 设置单元格大小
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        afterWidth, cellHeight);
                // The bottom margin gives rows the same 6 px gap that columns get from their end
                // margin.
                params.bottomMargin = (int) mw;
                cell.setLayoutParams(params);

                // 添加单元格到列布局
                columnLayout.addView(cell);
            }

            // 将列布局添加到网格布局
            gridLayout.addView(columnLayout);
        }

        addView(gridLayout);

        LinearLayout legendLayout = new LinearLayout(getContext());
        legendLayout.setOrientation(HORIZONTAL);
        legendLayout.setGravity(Gravity.END); // 设置整个图例居右对齐
        legendLayout.setPadding(0, 16, 0, 0); // 设置图例顶部间距

        // 默认状态标签
        CustomFontTextView less = new CustomFontTextView(getContext());
        less.setText("码字少");
        less.setTextColor(isNightMode ? Color.WHITE : Color.GRAY);
        less.setTextSize(10);
        less.setPadding(0, 0, 12, 0); // 右侧间距
        legendLayout.addView(less);

        // 颜色示例
        for (int i = 0; i < colors.size(); i++) {
            // One legend cell per color, sized like a grid cell, whose tap shows the count range
            // for its level from heatStrings at the same index.
            HeatCellView legendCell = new HeatCellView(getContext());
            legendCell.setColor(colors.get(i));
            legendCell.setToolTipText(HeatMapUtils.heatStrings(maxQty).get(i));

            MarginLayoutParams params = new LinearLayout.LayoutParams(afterWidth, (int) (1.2 * afterWidth));
            params.setMargins((int) mw, 0, (int) mw, 0);
            legendCell.setLayoutParams(params);
            legendLayout.addView(legendCell);
        }

// 最多状态标签
        CustomFontTextView more = new CustomFontTextView(getContext());
        more.setText("码字多");
        more.setPadding(12, 0, 0, 0); // 左侧间距
        more.setTextSize(10);
        more.setTextColor(isNightMode ? Color.WHITE : Color.GRAY);
        legendLayout.addView(more);

// 将图例添加到根布局
        addView(legendLayout);


    }

    public interface HeatMapDataProvider {
        Map<String, Object> getHeatDataForDate(Date date);
    }

    /**
     * 格式化日期字符串
     */
    public final String formatDate(Calendar day) {
        // 使用 SimpleDateFormat 来格式化日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Builds a new formatter each call; the pattern yields year-month-day digits.
        return sdf.format(day.getTime());
    }

    public final int calculateHeatLevel(long qty) {
        // With maxQty 4000: qty 0 or negative gives 0, 1000 gives 1, 1001 gives 2, 3000 gives 3,
        // 3001 gives 4. When maxQty is below 4 all thresholds are 0, so every positive count gives
        // 4.
        if (qty <= 0) {
            return 0;
        }

        long t1 = maxQty / 4;
        long t2 = 2 * t1;
        long t3 = 3 * t1;

        if (qty <= t1) {
            return 1;
        } else if (qty <= t2) {
            return 2;
        } else if (qty <= t3) {
            return 3;
        } else {
            return 4;
        }
    }

// View类定义
    public static class HeatCellView extends View {
        public int color = Color.LTGRAY;

        public String tooltip = "";

        public HeatCellView(Context context) {
            super(context);
            // 设置默认尺寸
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 48);
            setLayoutParams(params);
            setPadding(2, 2, 2, 2); // 设置内边距
        }

        // 设置颜色并重新绘制
        public void setColor(int color) {
            this.color = color;
            invalidate(); // 请求重新绘制视图
        }

        public void setToolTipText(String text) {
            this.tooltip = text;
            // Each call replaces the click listener, which reads the field when tapped and passes
            // it to MyToastUtil.showToastBottom.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyToastUtil.showToastBottom(tooltip);
                }
            });
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // 绘制单元格背景
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);

            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, 6f, 6f, paint); // 圆角半径为6
        }
    }



    /**
     * Returns one seven-day list per week, Monday first, from the Monday on or before the 1st of
     * the month monthsToShow - 1 months back to the Sunday on or after the last day of the current
     * month; a month ending on a Wednesday gets 4 extra days.
     */
    public final List<List<Calendar>> generateDateColumns() {
        List<List<Calendar>> dateGrid = new ArrayList<>();
        Calendar today = Calendar.getInstance();

        // 计算起始月份
        Calendar startMonth = (Calendar) today.clone();
        // Calendar.add carries into the year, so in February with monthsToShow 5 this lands in
        // October of the year before.
        startMonth.add(Calendar.MONTH, -(monthsToShow - 1));
        startMonth.set(Calendar.DAY_OF_MONTH, 1);

        // 计算结束月份
        Calendar endMonth = (Calendar) today.clone();
        endMonth.set(Calendar.DAY_OF_MONTH, endMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        // 调整到周的开始和结束
        Calendar startDay = (Calendar) startMonth.clone();
        // 调整到周一开始（Calendar.MONDAY为2）
        int dayOfWeek = startDay.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7, so this gives days since Monday: Monday 0,
        // Wednesday (4 + 5) % 7 = 2, Sunday 6.
        int daysToSubtract = (dayOfWeek + 5) % 7; // 转换为周一为第一天
        startDay.add(Calendar.DAY_OF_MONTH, -daysToSubtract);

        Calendar endDay = (Calendar) endMonth.clone();
        // 调整到周日结束（Calendar.SUNDAY为1）
        dayOfWeek = endDay.get(Calendar.DAY_OF_WEEK);
        // Days until Sunday: Sunday (8 - 1) % 7 = 0, Monday 6, Saturday 1.
        int daysToAdd = (8 - dayOfWeek) % 7;
        endDay.add(Calendar.DAY_OF_MONTH, daysToAdd);

        // 生成网格
        Calendar currentDay = (Calendar) startDay.clone();
        // The range spans whole Monday-to-Sunday weeks and every copy keeps the same time of day,
        // so each pass adds one full week and the last column ends on endDay itself.
        while (!currentDay.after(endDay)) {
            List<Calendar> column = new ArrayList<>();

            // 添加一周的日期
            for (int day = 0; day < 7; day++) {
                Calendar day_cal = (Calendar) currentDay.clone();
                day_cal.add(Calendar.DAY_OF_MONTH, day);
                column.add(day_cal);
            }

            dateGrid.add(column);
            currentDay.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return dateGrid;
    }

}
