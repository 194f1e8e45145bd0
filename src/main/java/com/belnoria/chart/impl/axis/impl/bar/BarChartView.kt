/*
 * Android view that hosts a BarChart built against itself; the overloads allow construction from
 * XML layouts.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.content.Context
import android.util.AttributeSet

import com.belnoria.chart.base.BaseChartView

class BarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseChartView(context, attrs, defStyleAttr) {
    override val chart = BarChart(this)
}
