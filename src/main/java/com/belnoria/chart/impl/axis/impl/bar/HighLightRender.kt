/*
 * Base type for painting bar highlights: subclasses get the chart, the plot bounds and the
 * highlighted values.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.graphics.Canvas

abstract class HighLightRender(val chart: BarChart) {

    abstract fun onDraw(
        canvas: Canvas, left: Float, top: Float,
        right: Float, bottom: Float,
        highLightValueList: List<HighLightValue>
    )

}
