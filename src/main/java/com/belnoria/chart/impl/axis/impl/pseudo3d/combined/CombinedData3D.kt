package com.belnoria.chart.impl.axis.impl.pseudo3d.combined

import com.belnoria.chart.impl.axis.impl.bar.BarGroup
import com.belnoria.chart.impl.axis.impl.line.LineData

/**
 * CombinedChart3D 的数据：折线部分交给 lineChar，柱状部分交给 barChar
 */
class CombinedData3D(val lineData: List<LineData>, val barData: List<BarGroup>)
