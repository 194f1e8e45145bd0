/*
 * Data render for the horizontal bar chart. Its onDraw paints nothing, so anything seen in the
 * plot area comes from the axis renders.
 */
package com.belnoria.chart.impl.axis.impl.bar.horizontal

import android.graphics.Canvas

import com.belnoria.chart.animation.Animator
import com.belnoria.chart.impl.axis.render.BaseDataRender

open class BarChartHorizontalDataRender(chart: BarChartHorizontal) :
    BaseDataRender<BarChartHorizontal>(chart) {

    override fun onDraw(
            canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
            gridWidth: Float, gridHeight: Float, animator: Animator?
    ) {
        // Horizontal bar data is not drawn
    }

}
