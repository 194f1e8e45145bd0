/*
 * Robolectric tests that build a line chart and a bar chart in code, run their draw animation to
 * the end on the paused main looper, then measure, lay out and draw them on a 720×480 bitmap. They
 * then check the geometry the chart library wrote into each entity's draw rectangle. The line test
 * checks the Y labels, even x spacing and y linear in value. The bar test checks slot width, a
 * shared baseline, height ratios, and that a tap on a bar reports that bar as touched data.
 */
package com.belnoria.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnoria.chart.base.BaseChartView;
import com.belnoria.chart.impl.axis.Label;
import com.belnoria.chart.impl.axis.XAxis;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.BaseUtil;

import online.quavazo.fishwriter.AppRobolectricTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics screens' charts (CountChartFragment): data of the same kind, animated and drawn on
 * a Canvas, then checked against the axis labels, points and bars the library lays out.
 */
@RunWith(AppRobolectricTestRunner.class)
public class ChartDrawTest {

    /**
     * Size of both the exact measure specs and the bitmap; the line test checks its points against
     * HEIGHT.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 480;

    /**
     * Runs before each test, so every chart built here finds BaseUtil initialised.
     */
    @Before
    public void scaleAgainstThisScreen() {
        // the chart sizes its text and paddings through SimpleUtil, which reads the application
        BaseUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void lineChartPlacesEachDayOnTheAxisRange() {
        // This view has no parent; draw measures and lays it out directly as the root.
        LineChartView view = new LineChartView(RuntimeEnvironment.getApplication());
        LineChart chart = view.getChart();
        XAxis xAxis = chart.getXAxis();
        xAxis.setLabelMaxLines(2);
        xAxis.setStartPadding(40);
        xAxis.setEndPadding(40);
        YAxis yAxis = chart.getYAxis();
        yAxis.setDrawGridLine(true);
        // Five labels over 0..100 give steps of 100 / (5 - 1) = 25, which the label assertion
        // below expects.
        yAxis.setLabelCount(5);
        yAxis.setLabelMaxWidth(100f);
        yAxis.setMin(0);
        yAxis.setMax(100);
        chart.setHighLightRender(new LineChartHighLightRender(chart, Color.BLUE, 4F));

        // Each value is a whole number of quarters of the 0..100 range (0, 1, 2 and 4), which the
        // y checks below rely on.
        float[] counts = {0, 25, 50, 100};
        List<LineEntity> entities = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            LineEntity entity = new LineEntity(i, counts[i]);
            entity.setLabelOffset(10);
            entity.setIndicatorDrawable(new ColorDrawable(Color.BLUE));
            entity.setIndicatorSize(15);
            // The zero point draws no label but still draws an indicator.
            entity.setDrawLabel(counts[i] > 0);
            entity.setDrawIndicator(true);
            entity.setLabel(String.valueOf((int) counts[i]));
            entities.add(entity);
        }
        xAxis.setLabelCount(counts.length);
        xAxis.setAxisValueFormat(index -> Label.obtain("12/0" + (index + 1), 1));
        LineData line = new LineData(entities);
        line.setLineWidth(2);
        line.setLineStyle(2);
        line.setLineColor(Color.BLUE);
        line.setFillBg(true);
        line.setFillBgDrawable(new ColorDrawable(0x332196F3));
        chart.setData(Collections.singletonList(line));
        // The rectangles are read only after draw has idled the looper past the end of this
        // one-second animation.
        chart.animDraw(1000);

        draw(view);

        List<String> yLabels = new ArrayList<>();
        for (Label label : yAxis.getLabelList()) {
            yLabels.add(label.getValue());
        }
        assertEquals(List.of("0", "25", "50", "75", "100"), yLabels);

        // Points sit at the top-left of their drawRectF: equal steps in x, y linear in the value
        RectF p0 = entities.get(0).getDrawRectF();
        RectF p1 = entities.get(1).getDrawRectF();
        RectF p2 = entities.get(2).getDrawRectF();
        RectF p3 = entities.get(3).getDrawRectF();
        // step is the x distance between neighbouring days; the next two checks require it to be
        // the same, within 0.01 px.
        float step = p1.left - p0.left;
        assertTrue(step > 0);
        assertEquals(step, p2.left - p1.left, 0.01f);
        assertEquals(step, p3.left - p2.left, 0.01f);
        // Screen y grows downward, so a larger value has a smaller top. quarter is the pixel
        // height of 25 units, and the points for 50 and 100 must sit 2 and 4 quarters above the
        // zero point.
        float quarter = p0.top - p1.top;
        assertTrue(quarter > 0);
        assertEquals(2 * quarter, p0.top - p2.top, 0.01f);
        assertEquals(4 * quarter, p0.top - p3.top, 0.01f);
        // Both end points fall inside the 480 px bitmap.
        assertTrue(p0.top < HEIGHT && p3.top >= 0);
    }

    @Test
    public void barChartSizesBarsByValueAndHighlightsATappedBar() {
        // Unlike the line test, this view sits in a FrameLayout with 720×480 layout params, and
        // the parent is what gets drawn.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BarChartView view = new BarChartView(RuntimeEnvironment.getApplication());
        parent.addView(view, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        BarChart chart = view.getChart();
        XAxis xAxis = chart.getXAxis();
        xAxis.setStartPadding(40);
        xAxis.setEndPadding(40);
        YAxis yAxis = chart.getYAxis();
        yAxis.setLabelCount(5);
        yAxis.setMin(0);
        // A max of 10 equals the largest value, so the tallest bar covers the whole range and the
        // others are fractions of it.
        yAxis.setMax(10);
        chart.setHighLightRender(new BarChartHighLightRender(chart));

        int[] minutes = {2, 5, 10};
        List<BarEntity> bars = new ArrayList<>();
        List<BarGroup> groups = new ArrayList<>();
        for (int minute : minutes) {
            BarEntity bar = new BarEntity(minute);
            // Half-width bars are what the check r0.width() == slot / 2 relies on.
            bar.setWidthPercent(0.5f);
            bar.setColor(Color.parseColor("#7f00CAFF"));
            bar.setDrawLabel(minute > 0);
            bar.setLabel(String.valueOf(minute));
            bars.add(bar);
            List<BarEntity> values = new ArrayList<>();
            values.add(bar);
            // Each day is its own group of one bar, which gives one slot per value.
            BarGroup group = new BarGroup(values);
            group.setGravity(1);
            group.setBarOffset(5);
            groups.add(group);
        }
        BarData data = new BarData();
        data.setGroups(groups);
        xAxis.setLabelCount(minutes.length);
        xAxis.setAxisValueFormat(index -> Label.obtain("12/0" + (index + 1), 1));
        chart.setData(data);
        chart.animDraw(1000);

        draw(parent);

        RectF r0 = bars.get(0).getDrawRectF();
        RectF r1 = bars.get(1).getDrawRectF();
        RectF r2 = bars.get(2).getDrawRectF();
        // One slot per day, each bar half its slot wide and centred in it
        float slot = r1.centerX() - r0.centerX();
        assertTrue(slot > 0);
        assertEquals(slot, r2.centerX() - r1.centerX(), 0.01f);
        assertEquals(slot / 2, r0.width(), 0.01f);
        // Bars stand on one baseline, their heights in the ratio of the minutes (max 10)
        assertEquals(r0.bottom, r1.bottom, 0.01f);
        assertEquals(r0.bottom, r2.bottom, 0.01f);
        // Heights follow the values over a max of 10: with bar 2 at 300 px, bar 0 must be 60 px
        // (2/10) and bar 1 150 px (5/10).
        assertEquals(r2.height() * 2 / 10, r0.height(), 0.01f);
        assertEquals(r2.height() * 5 / 10, r1.height(), 0.01f);

        // No touch has happened yet, so the handler holds no data.
        assertNull(chart.getTouchHandler().getTouchData());
        // A tap at the centre of the middle bar must select exactly that BarEntity instance, which
        // assertSame checks by identity.
        tap(view, r1.centerX(), r1.centerY());
        List<?> touched = chart.getTouchHandler().getTouchData();
        assertNotNull(touched);
        assertEquals(1, touched.size());
        assertSame(bars.get(1), touched.get(0));
        // Drawing again runs the highlight render while touched data is present; it only has to
        // complete.
        draw(parent);
    }

    /**
     * Order matters here. The looper is idled first so the animation finishes, then the root is
     * measured and laid out at the origin and drawn into a throwaway ARGB_8888 bitmap. The tests
     * read entity rectangles only after this.
     */
    private static void draw(View root) {
        // the charts draw at the end of their animation (CountChartFragment calls animDraw(1000))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // EXACTLY specs force the root to 720×480 whatever its layout params, so a view with no
        // parent also gets a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        root.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sends a down and then an up at the same point 50 ms apart, straight to the chart view, which
     * gives a short press; both events are recycled after dispatch.
     */
    private static void tap(BaseChartView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
