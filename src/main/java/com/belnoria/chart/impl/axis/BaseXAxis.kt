/*
 * Holds x-axis label height settings read by getXAxisTextMaxHeight: a non-null labelHeight is used
 * directly, otherwise the text is measured, and both results are clamped between labelMinHeight
 * and labelMaxHeight.
 */
package com.belnoria.chart.impl.axis

abstract class BaseXAxis : Axis() {

    open val labelHeight: Float? = null

    open val labelMinHeight: Float = 0f

    //如果 labelHeight 为null，则会根据实际绘制内容高度自动计算
    open val labelMaxHeight: Float? = null

    //X轴刻度文本左右间隔
    open val labelHorizontalPadding = 0f

}
