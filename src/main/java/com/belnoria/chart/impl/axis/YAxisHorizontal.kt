package com.belnoria.chart.impl.axis

/**
 * 水平的Y轴
 */
open class YAxisHorizontal : BaseYAxis()
