/*
 * Repeats the BaseAxisChart layout but, when xAxis is an XAxis3D, makes room for a slanted axis
 * face tilted at faceDegrees (30°). The face's horizontal reach, lineWidth × cos 30°, is taken off
 * both the axis start and end, and its vertical reach, lineWidth × sin 30°, off the y height.
 * XAxis3D.lineHeight replaces lineWidth as the strip reserved below the plot. With lineWidth 20
 * that is about 17.3 px on each side and 10 px of height.
 */
package com.belnoria.chart.impl.axis

import android.graphics.Canvas
import com.belnoria.chart.base.BaseChartView
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

abstract class BaseAxisChart3D<D>(view: BaseChartView) : BaseAxisChart<D>(view) {

    //3D图像轴面正视角度
    val faceDegrees = 30F

    override fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        //###############     1. 初始化刻度     ##################
        initAxisLabel(yAxis)
        initAxisLabel(xAxis)

        //#############   2. 获取y轴刻度宽度（会计算y轴最大文本宽度）    ##############

        val yAxisWidth = getYAxisTextMaxWidth(yAxis)

        //X轴开始位置，加上文本宽度和偏移量
        var xAxisStart = left + yAxisWidth + yAxis.labelOffsetAxis

        if (xAxis is XAxis3D) {
            // The start moves left so the face can lean out under the y labels; it is clamped at
            // 0, not at left.
            xAxisStart -= xAxis.lineWidth * cos((faceDegrees / 180 * PI).toFloat())
            if (xAxisStart < 0) {
                xAxisStart = 0F
            }
        }
        // The end is pulled in by the same horizontal reach, so the grid width shrinks on both
        // sides.
        var xAxisEnd = if (xAxis is XAxis3D) {
            right - xAxis.lineWidth * cos((faceDegrees / 180 * PI).toFloat())
        } else {
            right
        }

        //#############   3. 获取每个X轴刻度占用的宽度  包含刻度及其边距   ##############
        val xAxisWidth = xAxisEnd - xAxisStart
        val gridWidth = getGridWidth(xAxis, xAxisWidth - xAxis.startPadding - xAxis.endPadding)//获取每格占用宽度
        //############   4. 获取X轴文本最大高度（会计算 ）   ##############
        val xAxisHeight = getXAxisTextMaxHeight(xAxis, gridWidth, left, right, xAxisStart, xAxisEnd)
        // For 3D the strip under the plot is lineHeight thick, not lineWidth.
        val yAxisBottom =
            bottom - xAxis.labelOffsetAxis - xAxisHeight - if (xAxis is XAxis3D) (xAxis as XAxis3D).lineHeight else xAxis.lineWidth
        val yAxisHeightTemp = yAxisBottom - top
        // Only the height used for the grid and for the x renderer shrinks; yAxisBottom itself
        // stays where the previous step put it.
        val yAxisHeight = if (xAxis is XAxis3D) {
            yAxisHeightTemp - sin((faceDegrees / 180 * PI).toFloat()) * xAxis.lineWidth
        } else {
            yAxisHeightTemp
        }
        //###############   5. 计算每个y轴刻度占用高度   ##################
        val gridHeight = getGridHeight(yAxis, yAxisHeight - yAxis.endPadding - yAxis.startPadding)

        //#############     5. 绘制x轴刻度   ################
        xAxisRender.onDraw(
            canvas,
            xAxisStart, yAxisBottom,
            xAxisEnd, bottom - xAxis.labelOffsetAxis - xAxisHeight,
            gridWidth,
            xAxisHeight,
            yAxisHeight
        )

        //#############     6. 绘制y轴刻度   ################
        yAxisRender.onDraw(
            canvas,
            xAxisStart, top,
            xAxisStart + yAxis.lineWidth, yAxisBottom,
            yAxisWidth,
            gridHeight, xAxisWidth
        )

        //#############     8. 绘制数据   #################

        dataRender.onDraw(
            canvas,
            xAxisStart + yAxis.lineWidth + xAxis.startPadding, top + yAxis.endPadding,
            xAxisEnd - xAxis.endPadding, yAxisBottom - yAxis.startPadding,
            gridWidth, gridHeight, animator
        )

    }

}
