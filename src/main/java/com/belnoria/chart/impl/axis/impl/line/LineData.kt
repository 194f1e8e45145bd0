/*
 * Holds one line series: its entities in values plus drawing options such as background fill,
 * stroke width and colour, connection style, added lines and curve intensity. Several options are
 * vals fixed to constant defaults here.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

import com.belnoria.chart.utils.DefValueDelegate

open class LineData(
    val values: List<LineEntity>
) {

    var fillBg = false
    @ColorInt
    val fillBgColor: Int = 0//填充线条与x轴之间色的部分
    var fillBgDrawable: Drawable? = null

    /*
     线条的绘制样式，可选【直线连接、曲线连接】*/
    var lineStyle = 1  //1：直线连接，2：曲线连接

    @FloatRange(from = 0.0)
    var lineWidth = 1f

    /**
     * 线条颜色
     */
    @ColorInt
    var lineColor = Color.GRAY

    /**
     * 添加需要绘制在线条上的线，例如止损线
     */
    val addedLines: List<BaseAddedLine>? = null

    /**
     * 用于保证折线与指定坐标绘制效果设置
     * 判断当前点 是否超出坐标轴的位置（绘制位置）
     * 为true时，判断线段的Rect相交即可绘制（即使线超出坐标系，也能绘制）
     * 默认false
     */
    val lineDrawCouldBeyondAxis = false

    // 曲线连接时默认0.1，否则为0
    var cubicIntensity: Float by DefValueDelegate { if (lineStyle == 2) 0.1f else 0f }
        /**
         * Outside code can only read cubicIntensity, so its value comes from the lineStyle-based
         * default.
         */
        private set

    val lineShaderFactory: LineShaderFactory? = null

    companion object
}
