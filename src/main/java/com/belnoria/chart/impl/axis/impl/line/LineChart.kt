/*
 * Line chart over a list of LineData series that wires its own axes, axis renderers, data renderer
 * and touch handler to itself; highLightRender starts out null.
 */
package com.belnoria.chart.impl.axis.impl.line

import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.impl.axis.BaseAxisChart
import com.belnoria.chart.impl.axis.BaseTouchHandler
import com.belnoria.chart.impl.axis.XAxis
import com.belnoria.chart.impl.axis.YAxis
import com.belnoria.chart.impl.axis.render.BaseDataRender
import com.belnoria.chart.impl.axis.render.XAxisRender
import com.belnoria.chart.impl.axis.render.YAxisRender

open class LineChart(view: BaseChartView) : BaseAxisChart<List<LineData>>(view) {

    var highLightRender: HighLightRender? = null

    override var xAxis: XAxis = XAxis()
    override var yAxis: YAxis = YAxis()

    override val yAxisRender: YAxisRender = YAxisRender(this)
    override val xAxisRender: XAxisRender = XAxisRender(this)
    override val dataRender: BaseDataRender<LineChart> = LineChartDataRender(this)
    override val touchHandler: BaseTouchHandler<LineChart> = LineTouchHandler(this)

    /**
     * Empty when data is null or empty, or when every series has no values; one series with any
     * value makes it non-empty, e.g. series with 0 and 3 values give false.
     */
    override fun isEmptyData(): Boolean {
        if (data.isNullOrEmpty()) {
            return true
        }
        for (line in data as List<LineData>) {
            if (line.values.isNotEmpty()) {
                return false
            }
        }
        return true
    }

}
