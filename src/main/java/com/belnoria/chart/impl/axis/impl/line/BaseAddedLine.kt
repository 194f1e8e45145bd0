package com.belnoria.chart.impl.axis.impl.line

/**
 * 需要绘制在折线上的补充线的基类，例如止损线（[LineData.addedLines]）
 */
abstract class BaseAddedLine
