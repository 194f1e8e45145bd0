/*
 * One bar, holding its value and the colours, width share, background and label settings used by
 * drawBar and drawValueText. The renderers write the bar's last drawn rectangle into drawRectF for
 * labels and highlights.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.graphics.Color
import android.graphics.Shader

import androidx.annotation.ColorInt

import com.belnoria.chart.impl.axis.AxisEntity
import com.belnoria.chart.utils.isInEditMode2

import me.zhouzhuo810.magpiex.utils.SimpleUtil

open class BarEntity(value: Float) : AxisEntity(0f, value) {
    /**
     * Drawn only when drawLabel is true and this is non-empty.
     */
    var label: String? = null

    /**
     * 颜色
     */
    var color = Color.GRAY

    /**
     * 宽度占比
     */
    var widthPercent = 0.8f

    /**
     * label偏移量
     */
    val labelOffset = if (isInEditMode2) 10f else SimpleUtil.getScaledValue(10f)

    /**
     * 文字 size
     */
    var labelTextSize = 24f

    /**
     * 文字 color
     */
    @ColorInt
    var labelColor = Color.BLACK

    /**
     * label 固定在顶部
     */
    val labelFixTop = false

    /**
     * 绘制label
     */
    var drawLabel = false

    /**
     * 背景色
     */
    @ColorInt
    val bgColor = 0

    /**
     * [Paint.setShader]
     */
    val shaderFactory: ((left: Float, top: Float, right: Float, bottom: Float) -> Shader?)? =
        null
}
