/*
 * Android view that hosts a LineChart built with this view; its three constructors chain down to
 * the BaseChartView constructor that takes the style attribute.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.content.Context
import android.util.AttributeSet

import com.belnoria.chart.base.BaseChartView

/**
 * 折线图、曲线图View
 */
class LineChartView : BaseChartView {

    override val chart = LineChart(this)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )
}
