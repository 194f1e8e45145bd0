/*
 * Lays out and draws an axis chart in a fixed order: it rebuilds both axes' label lists, measures
 * the y-axis label column to find where the x axis starts, splits the remaining width into grid
 * cells, and measures the x-axis label height from those cells. From that height it derives the
 * plot bottom and the cell height, then hands the computed rectangles to the x-axis, y-axis and
 * data renderers. The steps depend on each other: the x label height needs the grid width, which
 * needs the y label width, which needs the freshly built labels.
 */
package com.belnoria.chart.impl.axis

import android.graphics.Canvas
import android.text.TextPaint
import com.belnoria.chart.base.BaseChart
import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.base.IEmptyDataRender
import com.belnoria.chart.impl.axis.render.IDataRender
import com.belnoria.chart.impl.axis.render.IXAxisRender
import com.belnoria.chart.impl.axis.render.IYAxisRender
import com.belnoria.chart.utils.ObjectPool
import com.belnoria.utils.PaintUtils

abstract class BaseAxisChart<D>(view: BaseChartView) : BaseChart<D>(view) {

    abstract val xAxis: BaseXAxis

    abstract val xAxisRender: IXAxisRender

    abstract val dataRender: IDataRender

    abstract val yAxis: BaseYAxis

    abstract val yAxisRender: IYAxisRender

    /**
     * No empty-data renderer by default; subclasses that want one override this getter.
     */
    override val emptyDataRender: IEmptyDataRender?
        get() = null


    override fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {

        //###############     1. 初始化刻度     ##################
        initAxisLabel(yAxis)
        // Labels must exist before any measuring, because both text-measuring methods read
        // labelList.
        initAxisLabel(xAxis)

        //#############   2. 获取y轴刻度宽度（会计算y轴最大文本宽度）    ##############

        val yAxisWidth = getYAxisTextMaxWidth(yAxis)

        //X轴开始位置，加上文本宽度和偏移量
        val xAxisStart = left + yAxisWidth + yAxis.labelOffsetAxis

        //#############   3. 获取每个X轴刻度占用的宽度  包含刻度及其边距   ##############
        val gridWidth = getGridWidth(xAxis, right - xAxisStart - xAxis.startPadding - xAxis.endPadding)//获取每格占用宽度
        //############   4. 获取X轴文本最大高度（会计算 ）   ##############
        val xAxisHeight = getXAxisTextMaxHeight(xAxis, gridWidth, left, right, xAxisStart, right)
        // Bottom of the plot area: the label band, its offset from the axis and the x-axis line
        // width are reserved below it, so the x renderer's strip runs from here down by exactly
        // lineWidth.
        val yAxisBottom =
            bottom - xAxis.labelOffsetAxis - xAxisHeight - xAxis.lineWidth
        //###############   5. 计算每个y轴刻度占用高度   ##################
        val gridHeight =
            getGridHeight(yAxis, yAxisBottom - top - yAxis.startPadding - yAxis.endPadding)

        //#############     5. 绘制x轴刻度   ################
        xAxisRender.onDraw(
            canvas,
            xAxisStart, yAxisBottom,
            right, bottom - xAxis.labelOffsetAxis - xAxisHeight,
            gridWidth,
            xAxisHeight, yAxisBottom - top
        )

        //#############     6. 绘制y轴刻度   ################
        yAxisRender.onDraw(
            canvas,
            xAxisStart, top,
            xAxisStart + yAxis.lineWidth, yAxisBottom,
            yAxisWidth,
            gridHeight, right - xAxisStart
        )

        //#############     8. 绘制数据   #################

        dataRender.onDraw(
            canvas,
            xAxisStart + yAxis.lineWidth + xAxis.startPadding, top + yAxis.endPadding,
            right - xAxis.endPadding, yAxisBottom - yAxis.startPadding,
            gridWidth, gridHeight,animator
        )

    }

    /***
     *  计算每一个X轴刻度占用的宽度
     */
    open fun getGridWidth(xAxis: BaseXAxis, width: Float): Float {
        // n labels bound n-1 cells, e.g. width 300 with 4 labels gives 100 per cell.
        val labelCount = xAxis.labelCount - 1

        // With 0 or 1 labels the divisor is clamped to 1, so the whole width becomes one cell
        // instead of dividing by zero or a negative count.
        return width / if (labelCount < 1) 1 else labelCount
    }

    /***
     *  计算每一个Y轴刻度占用的高度
     */
    open fun getGridHeight(yAxis: BaseYAxis, height: Float): Float {
        val labelCount = yAxis.labelCount - 1

        // Same rule as getGridWidth: height 200 with 5 labels gives 50 per cell.
        return height / if (labelCount < 1) 1 else labelCount
    }


    /***
     *   初始化Axis刻度
     */
    open fun initAxisLabel(axis: Axis) {
        // Old labels go back to the Label pool before the list is replaced; recycle throws on a
        // second call, so a Label must not sit in two lists or be recycled elsewhere.
        axis.labelList?.forEach {
            it.recycle()
        }

        val labelList = ArrayList<Label>()
        // axisValueFormat is called once per index from 0 to labelCount-1; a labelCount of 0
        // leaves an empty list.
        for (i in 0 until axis.labelCount) {
            labelList.add(axis.axisValueFormat(i))
        }
        axis.labelList = labelList


    }


    /***
     *  获取y轴文本刻度最大宽度
     **@return Y轴最大宽度
     */
    open fun getYAxisTextMaxWidth(axis: BaseYAxis): Float {
        // A fixed labelWidth skips measuring and is clamped: the minimum is checked first, so if
        // labelMinWidth exceeds labelMaxWidth the minimum wins (width 10, min 20 gives 20).
        if (axis.labelWidth != null) {
            val labelWidth = axis.labelWidth
            labelWidth?.let {
                if (it < axis.labelMinWidth) {
                    return axis.labelMinWidth
                }

                axis.labelMaxWidth?.run {
                    return if (it < this) it else this
                }

                return it
            }
        }

        //无法取得labelWidth，则进行测量

        var maxWidth = 0f
        // Measures every non-null label value with a pooled TextPaint sized to labelTextSize and
        // keeps the widest; labels with null values count as zero width.
        val calPaint = ObjectPool.obtainPaint(true) as TextPaint
        calPaint.textSize = axis.labelTextSize
        axis.labelList?.forEach {
            it.value?.run {
                val width = calPaint.measureText(this)
                if (maxWidth < width) {
                    maxWidth = width
                }

            }
        }

        // Same clamp on the measured width, e.g. measured 80 with min 0 and max 60 gives 60; the
        // paint is returned to the pool before returning.
        maxWidth = if (maxWidth < axis.labelMinWidth) {
            axis.labelMinWidth
        } else {
            var tempWidth = maxWidth
            axis.labelMaxWidth?.run {
                if (tempWidth > this) {
                    tempWidth = this
                }
            }
            tempWidth
        }
        ObjectPool.recyclePaint(calPaint)
        return maxWidth

    }

    /***
     *   计算X轴刻度最大文本高度
     *   @param axis  X轴
     *   @param gridWidth 每格占用宽度
     *   @param left   图表左
     *   @param right  图表右
     *   @param axisStart X轴开始位置
     *   @param axisEnd   X轴结束位置
     *   @return height X轴文本高度
     */
    open fun getXAxisTextMaxHeight(
        axis: BaseXAxis,
        gridWidth: Float,
        left: Float,
        right: Float,
        axisStart: Float,
        axisEnd: Float
    ): Float {
        // A fixed labelHeight bypasses measuring and is clamped between labelMinHeight and
        // labelMaxHeight, minimum checked first.
        axis.labelHeight?.run {
            if (this < axis.labelMinHeight) {
                return axis.labelMinHeight
            }

            axis.labelMaxHeight?.let {
                return if (this < it) this else it
            }

            return this
        }
        val xAxisList = axis.labelList
       // With no labels the result is the larger of the minimum and the maximum, the maximum
       // counting as 0 when unset.
       if (xAxisList.isNullOrEmpty()) {
            return Math.max(axis.labelMinHeight, axis.labelMaxHeight ?: 0f)

        }

        var maxHeight = 0f

        val calcPaint = ObjectPool.obtainPaint(true) as TextPaint
        calcPaint.textSize = axis.labelTextSize
        // Labels with a null value or a weight of 0 or less are skipped and add no height.
        xAxisList.forEachIndexed { index, lable ->

            lable.value?.run {
                if (lable.weight <= 0) {
                    return@run
                }

                // Width handed to the text measurer: a middle label gets weight × gridWidth; the
                // first also gets the space from the chart's left edge to the axis start plus
                // startPadding but only half its cell, the last half its cell plus endPadding.
                // E.g. gridWidth 100, weight 1, endPadding 10: middle 100, last 60.
                val labelHeight =
                    when (index) {
                        0 -> {
                            axis.startPadding + axisStart + lable.weight * gridWidth / 2 - left
                        }
                        xAxisList.size - 1 -> {
                            axis.endPadding + lable.weight * gridWidth / 2
                        }
                        else -> gridWidth * lable.weight
                    }
                // Asks PaintUtils.getTextHeight for the text's height at that width, with the x
                // axis's labelMaxLines as the line limit.
                val textHeight = PaintUtils.getTextHeight(
                    calcPaint,
                    this,
                    (labelHeight.toInt()),
                    this@BaseAxisChart.xAxis.labelMaxLines
                )
                if (textHeight > maxHeight) {
                    maxHeight = textHeight.toFloat()
                }

            }
        }

        ObjectPool.recyclePaint(calcPaint)
        // The result is clamped the same way; a measured height equal to the minimum also returns
        // the minimum.
        if (maxHeight <= axis.labelMinHeight) {
            return axis.labelMinHeight
        }

        axis.labelMaxHeight?.run {
            if (maxHeight > this) {
                return this
            }
        }
        return maxHeight
    }


}
