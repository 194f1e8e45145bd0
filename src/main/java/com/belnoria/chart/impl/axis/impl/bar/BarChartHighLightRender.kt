/*
 * Highlights touched bars. Each value, cast to BarEntity, gets a mask over the drawRectF that
 * drawBar recorded, plus text from getText, which returns null here so subclasses must supply it.
 * drawValueText sizes the text to its widest line. It keeps the text over the bar's centre,
 * shifting it sideways so it stays between left and right, and places it above the bar but no
 * higher than top. getText, getTextColor and getTextSize are the override points.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.TextPaint

import androidx.annotation.ColorInt

import com.belnoria.chart.utils.ObjectPool
import com.belnoria.chart.utils.isInEditMode2
import com.belnoria.utils.PaintUtils

import me.zhouzhuo810.magpiex.utils.SimpleUtil

open class BarChartHighLightRender @JvmOverloads constructor(chart: BarChart, private val maskColor: Int = 0x55000000) :
    HighLightRender(chart) {
    override fun onDraw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        data: List<HighLightValue>
    ) {
        val paint = ObjectPool.obtainPaint()
        paint.color = maskColor
        paint.style = Paint.Style.FILL


        for (item in data) {
            // The cast throws if any value is not a BarEntity.
            item as BarEntity
            canvas.drawRect(item.drawRectF, paint)
            getText(item)?.let {
                drawValueText(canvas, item, left, right, top, it)
            }
        }
        ObjectPool.recyclePaint(paint)
    }

    open fun drawValueText(
        canvas: Canvas,
        data: BarEntity,
        left: Float,
        right: Float,
        top: Float,
        text: CharSequence
    ) {
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint

        // Empty text draws nothing, but the paint is still recycled.
        if (text.isNotEmpty()) {
            textPaint.color = getTextColor(data)
            textPaint.textSize = getTextSize(data)

            var textMaxWidth = 0f
            // Width of the widest explicit line; for "ab\nabcdef" the second line is measured.
            text.split("\n").forEach {
                textMaxWidth = textPaint.measureText(it).coerceAtLeast(textMaxWidth)
            }
            var textWidth = (right - left).toInt()
            val textLineCount = PaintUtils.getTextLine(text, textPaint, textWidth)

            val textHeight = PaintUtils.getChartHeight(textPaint)
            var alignment = Layout.Alignment.ALIGN_CENTER
            var centerX = left
            // Text wider than the plot is laid out from the left edge, left-aligned and wrapped to
            // the plot width.
            if (textMaxWidth > textWidth) {
                alignment = Layout.Alignment.ALIGN_NORMAL
            } else {
                // Otherwise the layout narrows to the text, and centerX becomes its left edge.
                // With left 0, right 300, 100 px text and a bar centre at 150, it starts at 100. A
                // centre at 280 starts it at 200, and a centre at 20 keeps it at 0.
                textWidth = textMaxWidth.toInt()

                val dataCenter = data.drawRectF.centerX()
                val offsetX = textMaxWidth / 2f
                when {
                    dataCenter - left < offsetX -> {
                        if (dataCenter + offsetX > right) {
                            centerX = right - textMaxWidth
                            alignment = Layout.Alignment.ALIGN_OPPOSITE
                        } else {
                            alignment = Layout.Alignment.ALIGN_NORMAL
                        }
                    }
                    dataCenter + offsetX > right -> {
                        centerX = right - textMaxWidth
                        alignment = Layout.Alignment.ALIGN_OPPOSITE
                    }
                    else -> {
                        centerX = dataCenter - offsetX
                    }
                }
            }

            // Height of all wrapped lines, used to lift the text above the bar top.
            val textOffset = textHeight * textLineCount

            // This is capped at top, so on tall bars the text may overlap the bar.
            val y = (data.drawRectF.top - textOffset).coerceAtLeast(top)
            canvas.save()
            canvas.translate(centerX, y)
            PaintUtils.drawText(
                canvas,
                textPaint,
                text,
                textWidth,
                Int.MAX_VALUE,
                alignment
            )
            canvas.restore()
        }

        ObjectPool.recyclePaint(textPaint)
    }

    @ColorInt
    open fun getTextColor(lineEntity: BarEntity): Int {
        return Color.BLACK
    }

    open fun getText(lineEntity: BarEntity): CharSequence? {
        return null
    }

    open fun getTextSize(lineEntity: BarEntity): Float {
        // Edit mode uses the raw 16; otherwise SimpleUtil scales it.
        return if (isInEditMode2) {
            16f
        } else {
            SimpleUtil.getScaledValue(16f)
        }
    }
}
