/*
 * Entity that adds an x index and a rectangle for drawing bounds.
 */
package com.belnoria.chart.impl.axis

import android.graphics.RectF
import com.belnoria.chart.model.Entity

abstract class AxisEntity(val xIndex: Float, value: Float): Entity(value) {

    var drawRectF = RectF()
}
