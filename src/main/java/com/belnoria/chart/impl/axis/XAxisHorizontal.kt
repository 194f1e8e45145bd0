/*
 * Produces evenly spaced rounded numeric labels from min to max: label i is min + i × (max − min)
 * / (labelCount − 1). With min 0, max 100 and 5 labels that gives 0, 25, 50, 75, 100.
 */
package com.belnoria.chart.impl.axis

import kotlin.math.roundToInt

open class XAxisHorizontal : BaseXAxis() {
    open val min = 0f
    open val max = 100f

    override var labelCount: Int = super.labelCount

    /**
     * Index 0 and a single label show min; a labelCount of 0 or less gives empty text.
     */
    override var axisValueFormat: (Int) -> Label = {
        if (labelCount <= 0) {
            Label.obtain("")
        } else if (labelCount == 1 || it == 0) {
            Label.obtain("${min.roundToInt()}")
        } else if (it == labelCount) {
            Label.obtain("${max.roundToInt()}")
        } else {
            // The interval is clamped at 0, so if max is below min every label shows min.
            val interval = ((max - min) / (labelCount - 1)).coerceAtLeast(0f)
            Label.obtain("${(min + interval * it).roundToInt()}")
        }
    }
}
