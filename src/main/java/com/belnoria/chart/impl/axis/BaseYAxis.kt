/*
 * Holds y-axis label settings read by getYAxisTextMaxWidth: a non-null labelWidth is used
 * directly, otherwise label text is measured, and both are clamped between labelMinWidth and
 * labelMaxWidth; labels align right by default.
 */
package com.belnoria.chart.impl.axis

import android.graphics.Paint

abstract class BaseYAxis : Axis() {

    //如果 labelWidth 为null，则会根据实际绘制内容宽度自动计算
    open val labelWidth: Float? = null

    open val labelMinWidth: Float = 0f

    //如果 labelWidth 为null，则会根据实际绘制内容宽度自动计算
    open var labelMaxWidth: Float? = null
        set(value) {
            // A negative maximum is ignored and the previous value kept; null removes the upper
            // bound.
            if(value ==null||value >=0){
                field=value
            }

        }


    //Y轴刻度文本上下间隔
    open var labelVerticalPadding = 0f

    //默认为靠右
    override var labelAlign: Paint.Align = Paint.Align.RIGHT

    override var labelMaxLines: Int = super.labelMaxLines
        set(value) {
            // Values below 1 are ignored, so at least one line is always allowed.
            if (value < 1) {
                return
            }
            field = value
        }
}
