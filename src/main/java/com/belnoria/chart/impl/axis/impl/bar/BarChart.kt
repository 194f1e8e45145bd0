/*
 * Bar chart model that pairs an XAxis and a YAxis with axis, bar and touch renderers, each built
 * against this chart. The chart counts as empty only while data is null, and each x-axis label
 * gets an equal share of the plot width.
 */
package com.belnoria.chart.impl.axis.impl.bar

import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.impl.axis.BaseAxisChart
import com.belnoria.chart.impl.axis.BaseTouchHandler
import com.belnoria.chart.impl.axis.BaseXAxis
import com.belnoria.chart.impl.axis.XAxis
import com.belnoria.chart.impl.axis.YAxis
import com.belnoria.chart.impl.axis.render.BaseDataRender
import com.belnoria.chart.impl.axis.render.XAxisRender
import com.belnoria.chart.impl.axis.render.YAxisRender

open class BarChart(view: BaseChartView) : BaseAxisChart<BarData>(view) {
    override var xAxis: XAxis = XAxis()
    override var yAxis: YAxis = YAxis()
    /**
     * When this is null, BarChartDataRender draws no highlight for touched bars.
     */
    var highLightRender: HighLightRender? = null
    override val yAxisRender: YAxisRender = YAxisRender(this)
    override val xAxisRender: XAxisRender = XAxisRender(this, false)
    override val dataRender: BaseDataRender<BarChart> = BarChartDataRender(this)
    override val touchHandler: BaseTouchHandler<BarChart>? = BarTouchHandler(this)

    /**
     * Data whose groups list is null or empty still counts as non-empty here.
     */
    override fun isEmptyData(): Boolean {
        return data == null
    }

    /**
     * For example, a 600 px plot with 6 labels gives each column 100 px.
     */
    override fun getGridWidth(xAxis: BaseXAxis, totalWidth: Float): Float {
        return totalWidth / xAxis.labelCount
    }
}
