/*
 * Abstract base for drawing highlight marks on a LineChart within given bounds.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Canvas

abstract class HighLightRender(@JvmField val chart: LineChart) {
    abstract fun onDraw(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, labelList: List<*>
    )
}
