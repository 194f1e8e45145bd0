/*
 * Combines a line chart and a pseudo-3D bar chart in one view, and both sub-charts share this
 * chart's x and y axis objects. mainChart picks which sub-chart supplies axis labels, grid sizes
 * and axis rendering. onDraw lays out the plot in order: it sizes labels, derives the plot edges
 * and grid sizes with the 3D face offset taken into account, then draws the x axis, the start y
 * axis, the optional end y axis and the data. When this chart's data changes, an observer copies
 * the bar and line parts into the sub-charts; observers added from outside are registered on the
 * sub-charts.
 */
package com.belnoria.chart.impl.axis.impl.pseudo3d.combined

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.MotionEvent

import com.belnoria.chart.animation.Animator
import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.base.IDataChangeObserver
import com.belnoria.chart.base.ITouchHandler
import com.belnoria.chart.impl.axis.Axis
import com.belnoria.chart.impl.axis.BaseAxisChart3D
import com.belnoria.chart.impl.axis.BaseXAxis
import com.belnoria.chart.impl.axis.BaseYAxis
import com.belnoria.chart.impl.axis.XAxis3D
import com.belnoria.chart.impl.axis.YAxis
import com.belnoria.chart.impl.axis.impl.line.LineChart
import com.belnoria.chart.impl.axis.impl.pseudo3d.bar.BarChart3D
import com.belnoria.chart.impl.axis.render.IDataRender
import com.belnoria.chart.impl.axis.render.XAxisRender

import kotlin.math.cos
import kotlin.math.sin

open class CombinedChart3D(chartView: BaseChartView) : BaseAxisChart3D<CombinedData3D>(chartView) {
    override val xAxis = XAxis3D()
    override val yAxis = YAxis()

    /**
     * Built on the same view; its axes are wired to this chart's axes in init.
     */
    val lineChar = LineChart(chartView)

    val barChar = BarChart3D(chartView)

    /**
     * end Y轴, 可以为空
     */
    var yAxisEnd: YAxis? = null

    /**
     * 主图表类型, 0: 柱状图, 1: 折线图
     */
    var mainChart: Int = 0

    /**
     * The property keeps the concrete type so that onDraw can call onDrawEnd, which YAxisRender
     * does not have.
     */
    override val yAxisRender = Combined3DYAxisRender(this)

    override val xAxisRender: XAxisRender = object : XAxisRender(this) {
        override fun onDraw(
            canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
            textMaxWidth: Float, textMaxHeight: Float, plotHeight: Float
        ) {
            if (mainChart == 0) {
                barChar.xAxisRender.onDraw(
                    canvas,
                    left,
                    top,
                    right,
                    bottom,
                    textMaxWidth,
                    textMaxHeight,
                    plotHeight
                )
                return
            }
            // The line renderer reads lineWidth, which here holds the 3D face depth. It is swapped
            // for lineHeight for that one call and restored afterward, because onDraw and the y
            // renderer still need the depth.
            val originHeight = xAxis.lineWidth
            xAxis.lineWidth = xAxis.lineHeight
            lineChar.xAxisRender.onDraw(
                canvas,
                left,
                top,
                right,
                bottom,
                textMaxWidth,
                textMaxHeight,
                plotHeight
            )
            xAxis.lineWidth = originHeight
        }
    }

    override val dataRender: IDataRender = object : IDataRender {
        override fun onDraw(
            canvas: Canvas, left: Float, top: Float, right: Float,
            bottom: Float, gridWidth: Float, gridHeight: Float, animator: Animator?
        ) {
        }
    }

    override val touchHandler: ITouchHandler = object : ITouchHandler {
        override fun onTouch(event: MotionEvent): Boolean {
            if (data == null) {
                return false
            }
            return false
        }
    }

    override fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        // Labels are built first, because the text widths and heights measured below depend on
        // them.
        initAxisLabel(yAxis)
        initAxisLabel(xAxis)
        val yAxisR = yAxisEnd
        yAxisR?.let {
            initAxisLabel(it)
        }

        val yTextMaxWidth = getYAxisTextMaxWidth(yAxis)
        var yEndTextMaxWidth = 0f
        yAxisR?.let {
            yEndTextMaxWidth = getYAxisTextMaxWidth(it)
        }
        //图形区域
        var plotLeft = left + yTextMaxWidth + yAxis.labelOffsetAxis -
                xAxis.lineWidth * cos((faceDegrees / 180f * Math.PI).toFloat())
        // Example: left 0, label width 40, labelOffsetAxis 8, lineWidth 10 and faceDegrees 60 (cos
        // 0.5) give 48 − 5 = 43; the result is clamped at 0.
        if (plotLeft < 0) plotLeft = 0f
        // With no end axis, only the face depth is taken off the right edge.
        val plotRight =
            right - yEndTextMaxWidth - (yAxisR?.labelOffsetAxis
                ?: 0f) - xAxis.lineWidth * cos((faceDegrees / 180f * Math.PI).toFloat())
        val plotWidth = plotRight - plotLeft
        //网格宽
        val gridWidth: Float = getGridWidth(xAxis, plotWidth - xAxis.startPadding - xAxis.endPadding)
        val textMaxHeight: Float = getXAxisTextMaxHeight(
            xAxis,
            gridWidth,
            left,
            right,
            plotLeft,
            plotRight
        )
        val labelTop = bottom - xAxis.labelOffsetAxis - textMaxHeight
        // The plot ends above the x-axis face height, which sits above the x labels, which sit
        // above bottom.
        val plotBottom = labelTop - xAxis.lineHeight
        //y轴向下是正数
        val plotHeight = plotBottom - top - sin((faceDegrees / 180f * Math.PI).toFloat()) * xAxis.lineWidth
        // The plot height loses the vertical face depth. For example, faceDegrees 30 with
        // lineWidth 10 removes 5 px before the paddings are subtracted.
        val gridHeight: Float = getGridHeight(yAxis, plotHeight - yAxis.endPadding - yAxis.startPadding)

        //绘制X轴
        xAxisRender.onDraw(
            canvas,
            plotLeft,
            plotBottom,
            plotRight,
            labelTop,
            gridWidth,
            textMaxHeight,
            plotHeight
        )

        //绘制左Y轴
        yAxisRender.onDraw(
            canvas,
            plotLeft,
            top,
            plotLeft + yAxis.lineWidth,
            plotBottom,
            yTextMaxWidth,
            gridHeight,
            plotWidth
        )

        //绘制右Y轴
        if (yAxisR != null) {
            // The end axis spans its own line width ending at plotRight; onDrawEnd uses plotRight
            // as its anchor.
            yAxisRender.onDrawEnd(
                canvas,
                plotRight - yAxisR.lineWidth,
                top,
                plotRight,
                plotBottom,
                yEndTextMaxWidth,
                gridHeight,
                plotWidth
            )
        }
        // The data area is inset by the start axis width, the x and y paddings, and the end axis
        // width when there is one.
        dataRender.onDraw(
            canvas,
            plotLeft + yAxis.lineWidth + xAxis.startPadding,
            top + yAxis.endPadding,
            plotRight - xAxis.endPadding - if (yAxisR == null) 0f else yAxisR.lineWidth,
            plotBottom - yAxis.startPadding,
            gridWidth,
            gridHeight,
            animator
        )
    }

    /**
     * Observers are registered on both sub-charts, so they fire on sub-chart data changes; init
     * uses super to attach this chart's own observer.
     */
    override fun addDataChangeObserver(observer: IDataChangeObserver) {
        lineChar.addDataChangeObserver(observer)
        barChar.addDataChangeObserver(observer)
    }

    init {
        // Each change pushes the matching part of the combined data, or null, into each sub-chart
        // and points both at this chart's yAxis again.
        super.addDataChangeObserver(object : IDataChangeObserver {
            override fun onChange() {
                lineChar.data = this@CombinedChart3D.data?.lineData
                lineChar.yAxis = yAxis

                barChar.data = this@CombinedChart3D.data?.barData
                barChar.yAxis = yAxis
            }
        })

        // The shared axis objects mean settings made here, or mutations made by a sub-chart, are
        // seen by all three charts.
        lineChar.xAxis = xAxis
        lineChar.yAxis = yAxis

        barChar.xAxis = xAxis
        barChar.yAxis = yAxis
    }

    /**
     * Unlike the axis renderers, values other than 0 and 1 fall back to the base implementation.
     */
    override fun initAxisLabel(axis: Axis) {
        when (mainChart) {
            0 -> {
                barChar.initAxisLabel(axis)
            }
            1 -> {
                lineChar.initAxisLabel(axis)
            }
            else -> {
                super.initAxisLabel(axis)
            }
        }
    }

    override fun getGridWidth(xAxis: BaseXAxis, plotWidth: Float): Float {
        return when (mainChart) {
            0 -> {
                barChar.getGridWidth(xAxis, plotWidth)
            }
            1 -> {
                lineChar.getGridWidth(xAxis, plotWidth)
            }
            else -> {
                super.getGridWidth(xAxis, plotWidth)
            }
        }
    }

    override fun getGridHeight(yAxis: BaseYAxis, plotHeight: Float): Float {
        return when (mainChart) {
            0 -> {
                barChar.getGridHeight(yAxis, plotHeight)
            }
            1 -> {
                lineChar.getGridHeight(yAxis, plotHeight)
            }
            else -> {
                super.getGridHeight(yAxis, plotHeight)
            }
        }
    }

    private var mAnimDrawChart: IntArray? = null

    /**
     * Null data counts as empty, and so does data whose bar and line parts are both empty.
     */
    override fun isEmptyData(): Boolean {
        data?.let {
            return it.barData.isEmpty() && it.lineData.isEmpty()
        }
        return true
    }

    /**
     * Both overloads clear mAnimDrawChart before delegating; this one passes no animator listener.
     */
    override fun animDraw(duration: Long, animatorUpdateListener: ValueAnimator.AnimatorUpdateListener?) {
        mAnimDrawChart = null
        super.animDraw(duration, animatorUpdateListener, null)
    }

    override fun animDraw(
        duration: Long,
        updateListener: ValueAnimator.AnimatorUpdateListener?,
        listener: android.animation.Animator.AnimatorListener?
    ) {
        mAnimDrawChart = null
        super.animDraw(duration, updateListener, listener)
    }
}
