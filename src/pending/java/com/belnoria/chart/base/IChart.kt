package com.belnoria.chart.base

import android.graphics.Canvas
import com.belnoria.chart.animation.Animator

interface IChart {
    /**
     * Null means there is no animation; touch handling then treats progress as complete.
     */
    val animator: Animator?

    val isEmptyData: Boolean

    fun getTouchHandler(): ITouchHandler?

    fun draw(canvas: Canvas)
}
