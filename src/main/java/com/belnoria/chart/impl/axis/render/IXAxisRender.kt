/*
 * Contract for drawing the x axis within bounds, given unit width, label height and grid offset.
 */
package com.belnoria.chart.impl.axis.render

import android.graphics.Canvas

/**
 * X轴绘制
 */
interface IXAxisRender {

    fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float,
               bottom: Float, unitWidth: Float, labelHeight: Float, gridOffset: Float)
}
