/*
 * Contract for drawing chart data within bounds, with x and y scales and an optional animator.
 */
package com.belnoria.chart.impl.axis.render

import android.graphics.Canvas
import com.belnoria.chart.animation.Animator

/**
 * 坐标轴图表数据绘制
 */
interface IDataRender {

    fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float,
               bottom: Float, scaleX: Float, scaleY: Float, animator: Animator?)
}
