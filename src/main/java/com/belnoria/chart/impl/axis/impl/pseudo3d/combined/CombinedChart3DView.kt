/*
 * Android view that hosts a CombinedChart3D bound to itself, constructible from code or XML
 * inflation through the generated overloads.
 */
package com.belnoria.chart.impl.axis.impl.pseudo3d.combined

import android.content.Context
import android.util.AttributeSet

import com.belnoria.chart.base.BaseChartView

class CombinedChart3DView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseChartView(context, attrs, defStyleAttr) {

    override val chart: CombinedChart3D = CombinedChart3D(this)
}
