/*
 * Contract for drawing the y axis within bounds, given unit height, label width and grid offset.
 */
package com.belnoria.chart.impl.axis.render

import android.graphics.Canvas

/**
 * Y轴绘制
 */
interface IYAxisRender {

    fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float,
                    bottom: Float, unitHeight: Float, labelWidth: Float, gridOffset: Float)
}
