package com.belnoria.chart.impl.axis.impl.bar

import com.belnoria.chart.impl.axis.AxisEntity

/**
 * 高亮的数据：触摸选中的柱状（[BarTouchHandler.getTouchData]），由 [HighLightRender] 绘制
 */
typealias HighLightValue = AxisEntity
