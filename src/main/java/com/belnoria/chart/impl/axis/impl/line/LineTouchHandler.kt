/*
 * Finds the chart points near a touch. For each line series it scans the points in order and keeps
 * the first one whose drawRectF left and top lie within a scaled tolerance. The result holds at
 * most one point per series, or null when nothing matches.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.RectF

import com.belnoria.chart.impl.axis.AxisEntity
import com.belnoria.chart.impl.axis.BaseTouchHandler

import me.zhouzhuo810.magpiex.utils.SimpleUtil

open class LineTouchHandler(chart: LineChart) : BaseTouchHandler<LineChart>(chart) {

    override fun getTouchData(touchX: Float, touchY: Float, xOnly: Boolean): List<AxisEntity>? {
        if ((chart as LineChart).data?.isNotEmpty() == true) {
            val list = ArrayList<AxisEntity>()

            for (lineData in (chart as LineChart).data ?: emptyList()) {
                for (point in lineData.values) {
                    if (isTouchInRectF(touchX, touchY, point.drawRectF, xOnly)) {
                        list.add(point)
                        // Stops at the first hit, so later points in the same series are not
                        // checked.
                        break
                    }
                }
            }
            return if (list.isEmpty()) null else list
        }
        return null
    }

    /**
     * 判断点击的区域是否落在点的区域内
     */
    private fun isTouchInRectF(touchX: Float, touchY: Float, rectF: RectF, xOnly: Boolean): Boolean {
        // Example: if the scaled tolerance is 30, a point at left 100 accepts touchX from 70 to
        // 130; with xOnly the y test is skipped.
        val tolerance = SimpleUtil.getScaledValue(30)  //容差
        if (touchX >= rectF.left - tolerance && touchX <= rectF.left + tolerance) {
            if (xOnly) return true
            return touchY >= rectF.top - tolerance && touchY <= rectF.top + tolerance
        }
        return false
    }

}
