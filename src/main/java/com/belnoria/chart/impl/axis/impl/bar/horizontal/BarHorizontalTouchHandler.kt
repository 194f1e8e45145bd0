/*
 * Touch handling for the horizontal bar chart. getTouchData returns null when there is no data or
 * no hit, and onScroll decides whether a drag selects bars or goes to the parent view.
 */
package com.belnoria.chart.impl.axis.impl.bar.horizontal

import android.view.MotionEvent

import com.belnoria.chart.impl.axis.AxisEntity
import com.belnoria.chart.impl.axis.BaseTouchHandler

import kotlin.math.abs

open class BarHorizontalTouchHandler(chart: BarChartHorizontal)
    : BaseTouchHandler<BarChartHorizontal>(chart) {

    override fun getTouchData(x: Float, y: Float, xOnly: Boolean): List<AxisEntity>? {
        if (chart.data == null) {
            return null
        }
        val touchedList = mutableListOf<AxisEntity>()

        if (touchedList.isEmpty()) {
            return null
        }

        return touchedList
    }

    override fun onScroll(event: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // When moving the selection is disabled, no scroll is consumed.
        if (!moveChosenEnable) {
            return false
        }

        // 水平滚动
        if (abs(distanceY) < abs(distanceX)) {
            // Until this handler has claimed the gesture, the parent is allowed to intercept it
            // again, so a mostly sideways drag goes to the parent.
            if (!captureTouchEvent) {
                chart.view.parent.requestDisallowInterceptTouchEvent(false)
            }
            return false
        }
        // The flag is set before the lookup, so later sideways moves in the same gesture no longer
        // release the parent. The lookup uses only x (xOnly = true).
        captureTouchEvent = true
        return findTouchInRange(e2, true)
    }
}
