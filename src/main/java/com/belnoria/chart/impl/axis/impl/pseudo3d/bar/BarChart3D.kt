/*
 * Supplies the axis side of a pseudo-3D bar chart over a list of BarGroup for BaseAxisChart3D: a
 * 3D x axis, a plain y axis and their renderers. Its data renderer draws nothing and it has no
 * touch handler. The chart counts as empty when the list is null or has no groups.
 */
package com.belnoria.chart.impl.axis.impl.pseudo3d.bar

import android.graphics.Canvas

import com.belnoria.chart.animation.Animator
import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.base.ITouchHandler
import com.belnoria.chart.impl.axis.BaseAxisChart3D
import com.belnoria.chart.impl.axis.BaseXAxis
import com.belnoria.chart.impl.axis.XAxis
import com.belnoria.chart.impl.axis.XAxis3D
import com.belnoria.chart.impl.axis.YAxis
import com.belnoria.chart.impl.axis.impl.bar.BarGroup
import com.belnoria.chart.impl.axis.render.IDataRender
import com.belnoria.chart.impl.axis.render.XAxisRender
import com.belnoria.chart.impl.axis.render.YAxisRender

/**
 * 伪3D柱状图，CombinedChart3D 的柱状部分：提供坐标轴、刻度与网格的计算和绘制
 */
open class BarChart3D(view: BaseChartView) : BaseAxisChart3D<List<BarGroup>>(view) {
    override var xAxis: XAxis = XAxis3D()
    override var yAxis: YAxis = YAxis()
    override val yAxisRender: YAxisRender = YAxisRender(this)
    override val xAxisRender: XAxisRender = XAxisRender(this, false)
    override val dataRender: IDataRender = object : IDataRender {
        override fun onDraw(
            canvas: Canvas, left: Float, top: Float, right: Float,
            bottom: Float, gridWidth: Float, gridHeight: Float, animator: Animator?
        ) {
            // 3D bar data is not drawn
        }
    }
    override val touchHandler: ITouchHandler? = null

    override fun isEmptyData(): Boolean {
        // isNullOrEmpty treats a null list the same as an empty one, so either reports no data.
        return data.isNullOrEmpty()
    }

    /**
     * Like BarChart, each x-axis label gets one equal slot for a bar group.
     */
    override fun getGridWidth(xAxis: BaseXAxis, totalWidth: Float): Float {
        // Example: 300 px across 6 labels gives 50 px per slot. With a labelCount of 0, the float
        // division yields Infinity.
        return totalWidth / xAxis.labelCount
    }
}
