package com.belnoria.chart.impl.axis.impl.bar

/**
 * 柱状图上补充绘制的线（[BarData.addedLines]）
 */
open class AddedLineEntity
