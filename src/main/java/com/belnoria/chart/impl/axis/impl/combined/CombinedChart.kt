/*
 * Overlays a line chart and a bar chart on one set of axes. mainChart picks which of the two
 * supplies axis labels, grid sizes and x-axis drawing. Both sub-charts are built in init and given
 * this chart's XAxis and YAxis, so label setup done through either one lands on the axes drawn
 * here. onDraw lays out the y-axis strip, the optional end axis, the x-axis band and the plot
 * area, then calls the x-axis, y-axis and data renders in that order. Observers added from outside
 * are attached to the sub-charts rather than to this chart.
 */
package com.belnoria.chart.impl.axis.impl.combined

import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.MotionEvent

import com.belnoria.chart.animation.Animator
import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.base.IDataChangeObserver
import com.belnoria.chart.base.ITouchHandler
import com.belnoria.chart.impl.axis.Axis
import com.belnoria.chart.impl.axis.BaseAxisChart
import com.belnoria.chart.impl.axis.BaseXAxis
import com.belnoria.chart.impl.axis.BaseYAxis
import com.belnoria.chart.impl.axis.XAxis
import com.belnoria.chart.impl.axis.YAxis
import com.belnoria.chart.impl.axis.impl.bar.BarChart
import com.belnoria.chart.impl.axis.impl.line.LineChart
import com.belnoria.chart.impl.axis.render.IDataRender
import com.belnoria.chart.impl.axis.render.XAxisRender

open class CombinedChart(view: BaseChartView) : BaseAxisChart<Any>(view) {

    /**
     * Only ever reset to null in this class, before each animation starts.
     */
    private var mAnimDrawChart: IntArray? = null
    override lateinit var xAxis: XAxis
    override lateinit var yAxis: YAxis
    /**
     * When non-null, space is reserved on the right edge for this axis, and it is drawn through
     * onDrawEnd.
     */
    var yAxisEnd: YAxis? = null
        private set
    lateinit var lineChar: LineChart
        private set
    lateinit var barChar: BarChart
        private set
    /**
     * 0 routes to the bar chart and 1 to the line chart; any other value falls back to the base
     * implementation. The default of 0 makes the bar chart the driver.
     */
    var mainChart: Int = 0
        private set
    override lateinit var yAxisRender: CombinedYAxisRender
    override lateinit var xAxisRender: XAxisRender
    override lateinit var dataRender: IDataRender
    override lateinit var touchHandler: ITouchHandler

    init {
        // Calls super directly because the override below forwards to lineChar and barChar, which
        // are lateinit and not yet assigned at this point. Calling the override here would throw.
        // On each change, both sub-charts lose their data and are pointed back at this chart's
        // yAxis.
        super.addDataChangeObserver(object : IDataChangeObserver {
            override fun onChange() {
                lineChar.data = null
                lineChar.yAxis = yAxis

                barChar.data = null
                barChar.yAxis = yAxis
            }
        })

        // The axes must exist before the sub-charts are built, because both copy these references.
        xAxis = XAxis()
        yAxis = YAxis()

        lineChar = LineChart(view).apply {
            xAxis = this@CombinedChart.xAxis
            yAxis = this@CombinedChart.yAxis
        }
        barChar = BarChart(view).apply {
            xAxis = this@CombinedChart.xAxis
            yAxis = this@CombinedChart.yAxis
        }

        yAxisRender = CombinedYAxisRender(this)
        // Draws nothing itself and delegates to the x-axis render of the main chart, with the same
        // bounds and grid values.
        xAxisRender = object : XAxisRender(this) {
            override fun onDraw(
                canvas: Canvas,
                left: Float,
                top: Float,
                right: Float,
                bottom: Float,
                gridWidth: Float,
                gridHeight: Float,
                offset: Float
            ) {
                if (mainChart == 0) {
                    barChar.xAxisRender.onDraw(
                        canvas, left, top, right, bottom,
                        gridWidth, gridHeight, offset
                    )
                } else {
                    lineChar.xAxisRender.onDraw(
                        canvas, left, top, right, bottom,
                        gridWidth, gridHeight, offset
                    )
                }
            }
        }
        dataRender = object : IDataRender {
            override fun onDraw(
                canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
                gridWidth: Float, gridHeight: Float, animator: Animator?
            ) {
                // Combined data is not drawn
            }

        }
        // This handler consumes no touch events, with or without data.
        touchHandler = object : ITouchHandler {
            override fun onTouch(event: MotionEvent): Boolean {
                if (data == null) {
                    return false
                }

                return false
            }
        }
    }

    override fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        // Labels are set up first because the text widths and heights measured below depend on
        // them.
        initAxisLabel(yAxis)
        initAxisLabel(xAxis)
        yAxisEnd?.run { initAxisLabel(this) }

        val labelWidth = getYAxisTextMaxWidth(yAxis)
        val labelWidthEnd = yAxisEnd?.run { getYAxisTextMaxWidth(this) } ?: 0F

        // For example, left 0, label width 40 and labelOffsetAxis 8 give startX = 48. With right
        // 1000 and no end axis, endX = 1000 and totalWidth = 952.
        val startX = left + labelWidth + yAxis.labelOffsetAxis
        val endX = right - labelWidthEnd - (yAxisEnd?.labelOffsetAxis ?: 0F)
        val totalWidth = endX - startX
        val gridWidth = getGridWidth(xAxis, totalWidth - xAxis.startPadding - xAxis.endPadding)
        // The x-label height is measured only after gridWidth is known, because it depends on
        // gridWidth. The vertical layout therefore follows the horizontal one.
        val labelHeight = getXAxisTextMaxHeight(xAxis, gridWidth, left, right, startX, endX)

        // The plot bottom sits above the x labels, their offset and the x-axis line.
        val endY = bottom - xAxis.labelOffsetAxis - labelHeight - xAxis.lineWidth
        val totalHeight = endY - top
        val gridHeight = getGridHeight(yAxis, totalHeight - yAxis.startPadding - yAxis.endPadding)
        // The x-axis band runs from endY down to the top of the labels. labelHeight is passed as
        // the grid-height argument and totalHeight as the offset.
        xAxisRender.onDraw(
            canvas, startX, endY, endX, bottom - xAxis.labelOffsetAxis - labelHeight,
            gridWidth, labelHeight, totalHeight
        )
        // The y-axis line is a strip yAxis.lineWidth wide starting at startX. labelWidth tells the
        // render how much room the labels have to its left.
        yAxisRender.onDraw(
            canvas, startX, top, startX + yAxis.lineWidth, endY, labelWidth,
            gridHeight, totalWidth
        )
        yAxisEnd?.let {
            yAxisRender.onDrawEnd(
                canvas, endX - it.lineWidth, top, endX, endY, labelWidthEnd,
                gridHeight, totalWidth
            )
        }
        // The plot area is inset by the axis line widths and the x/y paddings. yAxis.endPadding is
        // applied at the top and startPadding at the bottom.
        dataRender.onDraw(
            canvas, startX + yAxis.lineWidth + xAxis.startPadding, top + yAxis.endPadding,
            endX - xAxis.endPadding - (yAxisEnd?.lineWidth ?: 0F), endY - yAxis.startPadding,
            gridWidth, gridHeight, animator
        )
    }

    /**
     * Observers are registered on both sub-charts instead of this chart, so they react to data
     * changes on either one.
     */
    override fun addDataChangeObserver(o: IDataChangeObserver) {
        lineChar.addDataChangeObserver(o)
        barChar.addDataChangeObserver(o)
    }

    /**
     * Label setup is delegated to the main chart. Because the axes are shared, the result lands on
     * this chart's axis objects.
     */
    override fun initAxisLabel(axis: Axis) {
        when (mainChart) {
            0 -> barChar.initAxisLabel(axis)
            1 -> lineChar.initAxisLabel(axis)
            else -> super.initAxisLabel(axis)
        }
    }

    /**
     * Delegated like initAxisLabel, so grid steps match the chart whose labels are shown.
     */
    override fun getGridWidth(xAxis: BaseXAxis, size: Float): Float {
        return when (mainChart) {
            0 -> barChar.getGridWidth(xAxis, size)
            1 -> lineChar.getGridWidth(xAxis, size)
            else -> super.getGridWidth(xAxis, size)
        }
    }

    /**
     * Delegated the same way as getGridWidth, so the vertical grid step also follows the main
     * chart.
     */
    override fun getGridHeight(yAxis: BaseYAxis, size: Float): Float {
        return when (mainChart) {
            0 -> barChar.getGridHeight(yAxis, size)
            1 -> lineChar.getGridHeight(yAxis, size)
            else -> super.getGridHeight(yAxis, size)
        }
    }

    override fun animDraw(
        duration: Long,
        updateListener: ValueAnimator.AnimatorUpdateListener?
    ) {
        // The two-argument form resets the state and goes straight to the base three-argument
        // version with no end listener. The reset is not repeated through the override below.
        mAnimDrawChart = null
        super.animDraw(duration, updateListener, null)
    }

    override fun animDraw(
        duration: Long,
        updateListener: ValueAnimator.AnimatorUpdateListener?,
        endListener: AnimatorListener?
    ) {
        // Clears the per-chart animation state before the base animation starts.
        mAnimDrawChart = null
        super.animDraw(duration, updateListener, endListener)
    }

    override fun isEmptyData(): Boolean {
        // Only a null data object counts as empty; data held by the sub-charts is not checked.
        return data == null
    }
}
