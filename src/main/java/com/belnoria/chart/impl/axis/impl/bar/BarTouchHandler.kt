/*
 * Hit-tests a touch point against the bars of a BarChart. Each group's values are scanned in
 * order, and only the first entity whose drawn rectangle contains the point is kept. The result
 * therefore holds at most one entity per group, in group order. With xOnly set, the vertical
 * position is ignored.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.graphics.RectF

import com.belnoria.chart.impl.axis.AxisEntity
import com.belnoria.chart.impl.axis.BaseTouchHandler

open class BarTouchHandler(chart: BarChart) : BaseTouchHandler<BarChart>(chart) {

    override fun getTouchData(x: Float, y: Float, xOnly: Boolean): List<AxisEntity>? {
        if (chart.data == null) {
            return null
        }

        val touchedList = mutableListOf<AxisEntity>()

        val groups = chart.data?.groups
        if (groups != null) {
            val groupIterator = groups.iterator()
            while (groupIterator.hasNext()) {
                val values = groupIterator.next().values
                val valueIterator = values.iterator()
                while (valueIterator.hasNext()) {
                    val entity = valueIterator.next()
                    if (isTouchInRectF(x, y, entity.drawRectF, xOnly)) {
                        touchedList.add(entity)
                        // Stopping at the first hit means that overlapping bars in the same group
                        // never both match.
                        break
                    }
                }
            }
        }

        return if (touchedList.isEmpty()) null else touchedList
    }

    fun isTouchInRectF(x: Float, y: Float, rectF: RectF, xOnly: Boolean): Boolean {
        // Both edges are inclusive. For example, a rect spanning x 10..30 matches x = 30, and with
        // xOnly any y matches too.
        return x >= rectF.left && x <= rectF.right && (xOnly || y in rectF.top..rectF.bottom)
    }
}
