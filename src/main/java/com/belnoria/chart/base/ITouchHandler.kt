/*
 * Touch callback; a true result stops BaseChartView's default touch handling.
 */
package com.belnoria.chart.base

import android.view.MotionEvent

interface ITouchHandler {
    fun onTouch(event: MotionEvent): Boolean
}
