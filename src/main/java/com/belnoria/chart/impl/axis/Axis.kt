/*
 * Holds the style and layout settings of a chart axis: padding, line, label and grid options.
 * Pixel sizes are scaled through SimpleUtil.getScaledValue unless the shared edit-mode flag is
 * set, in which case raw values are used.
 */
package com.belnoria.chart.impl.axis

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import com.belnoria.chart.utils.isInEditMode2
import me.zhouzhuo810.magpiex.utils.SimpleUtil

abstract class Axis {
    open var labelList: MutableList<Label>? = null
    val drawRectF = RectF()

    /**
     * padding to chart
     * 坐标轴两侧距离结束位置的长度
     */
    open var startPadding = 0f
    /**
     * Defaults read isInEditMode2 once, at construction, so the flag must be set before the axis
     * is created.
     */
    open var endPadding: Float = if (isInEditMode2) 20f else SimpleUtil.getScaledValue(20f)

    open var lineColor: Int = Color.GRAY
    open var lineWidth: Float = if (isInEditMode2) 1f else SimpleUtil.getScaledValue(1f)
    open var linePathEffect: PathEffect? = null

    open var labelCount: Int = 6
        set(value) {
            if (field == value) {
                return
            }

            // Clamps to at least one, so setting 0 stores 1.
            field = if (value < 1) 1 else value
        }

    open var labelTextSize: Float =
        if (isInEditMode2) 24f else me.zhouzhuo810.magpiex.utils.SimpleUtil.getScaledValue(24f)
    open var labelColor: Int = Color.BLACK
    open var labelOffsetAxis: Float = if (isInEditMode2) 10f else SimpleUtil.getScaledValue(10f)
    open var axisValueFormat: (Int) -> Label = DEFAULT_VALUE_FORMAT

    open var labelAlign: Paint.Align = Paint.Align.CENTER
    open var labelOverAlign: Paint.Align = Paint.Align.LEFT

    open var labelMaxLines: Int = 1
        set(value) {
            // Values below 1 are ignored and the previous count is kept.
            if (value < 1) {
                return
            }

            field = value
        }
    open var labelEllipsize: Boolean = true

    /**
     * draw aux grid line
     * 是否画辅助网格
     */
    open var drawGridLine: Boolean = false
    open var gridUseStartPadding: Boolean = false
    open var gridUseEndPadding: Boolean = false

    open var gridLineColor = Color.GRAY
    open var gridLineWidth = if (isInEditMode2) 1f else SimpleUtil.getScaledValue(1f)
        set(value) {
            // Widths below 1 are ignored, so 0.5 leaves the current width in place.
            if (value < 1) {
                return
            }

            field = value
        }

    open var gridLinePathEffect: PathEffect? = null

    companion object {

        /**
         * Formats an axis value as its decimal text, e.g. 5 becomes a label with the text "5".
         */
        private val DEFAULT_VALUE_FORMAT: (Int) -> Label = { value ->
            Label.obtain(value.toString())
        }
    }
}
