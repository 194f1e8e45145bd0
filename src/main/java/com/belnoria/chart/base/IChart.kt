/*
 * Contract a chart exposes to BaseChartView for drawing, touch and animation.
 */
package com.belnoria.chart.base

import android.graphics.Canvas
import com.belnoria.chart.animation.Animator

interface IChart {
    val animator: Animator?

    fun isEmptyData(): Boolean

    val touchHandler: ITouchHandler?

    fun draw(canvas: Canvas)
}
