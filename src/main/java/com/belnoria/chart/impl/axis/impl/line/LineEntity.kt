/*
 * Extends AxisEntity with per-point label and indicator options: label text, offset, size, colour
 * and gravity, plus indicator size, flag and drawable. Label and indicator sizes are scaled by
 * SimpleUtil except in edit mode, where the raw 24 and 10 are used.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

import com.belnoria.chart.impl.axis.AxisEntity
import com.belnoria.chart.utils.isInEditMode2

import me.zhouzhuo810.magpiex.utils.SimpleUtil

open class LineEntity(x: Float, y: Float) : AxisEntity(x, y) {

    var label: String? = null

    /**
     * 偏移X轴或者Y轴的距离,若当前线段方向为水平方向，指偏移X轴，
     * 若为上下方向，指偏移Y轴
     */
    var labelOffset = 0f
    var labelTextSize = if (!isInEditMode2) SimpleUtil.getScaledValue(24f) else 24f
    var drawLabel = false
    val labelGravity = 1

    @ColorInt
    var labelColor = Color.BLACK
    /**
     * 绘制的指示器大小，默认10
     */
    var indicatorSize = if (!isInEditMode2) SimpleUtil.getScaledValue(10f) else 10f
    var drawIndicator = false//是否绘制坐标点
    var indicatorDrawable: Drawable? = null

    val lineStyle = 1  //直线连接
}
