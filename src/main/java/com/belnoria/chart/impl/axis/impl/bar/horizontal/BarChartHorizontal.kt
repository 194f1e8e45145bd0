/*
 * Horizontal bar chart that wires its own axes, axis renders, data render and touch handler into
 * the shared axis-chart base. The base drives layout and drawing through these members. This class
 * adds only grid sizing and the rule for empty data.
 */
package com.belnoria.chart.impl.axis.impl.bar.horizontal

import com.belnoria.chart.base.BaseChartView
import com.belnoria.chart.impl.axis.BaseAxisChart
import com.belnoria.chart.impl.axis.BaseTouchHandler
import com.belnoria.chart.impl.axis.BaseYAxis
import com.belnoria.chart.impl.axis.XAxisHorizontal
import com.belnoria.chart.impl.axis.YAxisHorizontal
import com.belnoria.chart.impl.axis.impl.bar.BarData
import com.belnoria.chart.impl.axis.render.BaseDataRender
import com.belnoria.chart.impl.axis.render.XAxisRender
import com.belnoria.chart.impl.axis.render.YAxisRender

open class BarChartHorizontal(view: BaseChartView) : BaseAxisChart<BarData>(view) {

    override val xAxis = XAxisHorizontal()

    override val yAxis = YAxisHorizontal()

    override val yAxisRender = YAxisRender(this, false)

    override val xAxisRender = XAxisRender(this)

    override val dataRender: BaseDataRender<BarChartHorizontal> = BarChartHorizontalDataRender(this)

    override val touchHandler: BaseTouchHandler<BarChartHorizontal> = BarHorizontalTouchHandler(this)

    override fun getGridHeight(yAxis: BaseYAxis, size: Float): Float {
        // Splits the available size evenly by label count. For example, 300 px with 5 labels gives
        // a 60 px grid step.
        return size / yAxis.labelCount
    }

    override fun isEmptyData(): Boolean {
        // Only a null data object counts as empty here; data that has no entries is not treated as
        // empty.
        return data == null
    }
}
