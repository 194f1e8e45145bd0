/*
 * Android view hosting a BarChartHorizontal. @JvmOverloads lets layout inflation call the
 * two-argument constructor.
 */
package com.belnoria.chart.impl.axis.impl.bar.horizontal

import android.content.Context
import android.util.AttributeSet

import com.belnoria.chart.base.BaseChartView

class BarChartHorizontalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseChartView(context, attrs, defStyleAttr) {

    override val chart = BarChartHorizontal(this)

}
