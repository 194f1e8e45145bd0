/*
 * Vertical value axis that turns a tick index into an integer label evenly spaced between min and
 * max; labelCount is kept at 1 or more.
 */
package com.belnoria.chart.impl.axis

import kotlin.math.roundToInt

open class YAxis : BaseYAxis() {
    /**
     * 最大值
     */
    open var max: Float = 100F

    /**
     * 最小值
     */
    open var min: Float = 0F

    override var labelCount: Int = super.labelCount
        set(value) {
            if (field == value) {
                return
            }
            field = if (value < 1) 1 else value
        }

    override var axisValueFormat: (Int) -> Label = f@{
        if (labelCount <= 0) {
            return@f Label.obtain("")
        }

        if (labelCount == 1 || it == 0) {
            return@f Label.obtain("${min.roundToInt()}")
        }

        if (it == labelCount - 1) {
            return@f Label.obtain("${max.roundToInt()}")
        }

        // Step between ticks, kept at 0 or more; for example min 0, max 100 and 5 labels give a
        // step of 25, so index 2 reads "50".
        val diff = 0f.coerceAtLeast((max - min) / (labelCount - 1))
        return@f Label.obtain("${(min + it * diff).roundToInt()}")
    }
}
