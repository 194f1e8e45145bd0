/*
 * X axis drawn as a slanted 3D face: lineWidth is the face depth that BaseAxisChart3D converts
 * into horizontal and vertical room, lineHeight the strip reserved under the plot, both scaled by
 * SimpleUtil except in edit mode, and no path effect.
 */
package com.belnoria.chart.impl.axis

import android.graphics.PathEffect
import com.belnoria.chart.utils.isInEditMode2
import me.zhouzhuo810.magpiex.utils.SimpleUtil

open class XAxis3D : XAxis() {

    override var lineWidth: Float = if (!isInEditMode2) {
        SimpleUtil.getScaledValue(20f)
    } else {
        20f
    }
        set(value) {
            // Widths below 1 are ignored so the face never collapses.
            if (value < 1) {
                return
            }
            field = value
        }

    open val lineHeight = if (!isInEditMode2) {
        SimpleUtil.getScaledValue(10f)
    } else {
        10f
    }

    override var linePathEffect: PathEffect? = null
}
