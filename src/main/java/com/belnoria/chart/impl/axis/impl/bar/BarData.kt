/*
 * Holds the bar groups and added lines that BarChartDataRender reads; either may be null.
 */
package com.belnoria.chart.impl.axis.impl.bar

open class BarData {
    val addedLines: MutableList<AddedLineEntity>? = null
    var groups: MutableList<BarGroup>? = null


}
