/*
 * Draws the highlight for touched line points. For each entity it strokes dashed guide lines from
 * the left edge and from the bottom to the point. Then, when getText returns text, it lays the
 * text out above the point: centred when it fits, pushed against an edge otherwise. Paths and
 * paints come from ObjectPool and go back after the loop. Subclasses supply the text, its size and
 * its colour through the open getters.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.TextPaint
import androidx.annotation.ColorInt

import com.belnoria.chart.utils.ObjectPool
import com.belnoria.chart.utils.isInEditMode2
import com.belnoria.utils.PaintUtils

import me.zhouzhuo810.magpiex.utils.SimpleUtil

import kotlin.math.max

open class LineChartHighLightRender(
    chart: LineChart,
    val lineColor: Int,
    val lineWidth: Float
) : HighLightRender(chart) {

    override fun onDraw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        data: List<*>
    ) {
        // Pooled objects are reused for every entity and returned once after the loop.
        val path = ObjectPool.obtainPath()
        val mTmpPaint = ObjectPool.obtainPaint()
        val drawPaint: TextPaint = ObjectPool.obtainPaint(true) as TextPaint

        mTmpPaint.color = lineColor
        mTmpPaint.style = Paint.Style.STROKE
        mTmpPaint.strokeWidth = lineWidth
        mTmpPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)

        // Each element must be a LineEntity, or the cast throws; the left and top of drawRectF
        // serve as the point's coordinates.
        for (entity in data) {
            entity as LineEntity
            path.reset()
            path.moveTo(left, entity.drawRectF.top)
            path.lineTo(entity.drawRectF.left, entity.drawRectF.top)
            canvas.drawPath(path, mTmpPaint)

            path.reset()
            path.moveTo(entity.drawRectF.left, bottom)
            path.lineTo(entity.drawRectF.left, entity.drawRectF.top)
            canvas.drawPath(path, mTmpPaint)

            val text = getText(entity)
            if (text != null && text.isNotEmpty()) {
                drawPaint.textSize = getTextSize(entity)
                drawPaint.color = getTextColor(entity)
                // 计算文本的最大宽度
                var maxTextWidth = 0f
                // The widest line decides whether the text fits between left and right.
                text.split("\n").forEach {
                    maxTextWidth = max(maxTextWidth, drawPaint.measureText(it))
                }
                var textMaxWidth = (right - left).toInt()
                val textLine = PaintUtils.getTextLine(text, drawPaint, textMaxWidth).toFloat()
                val textHeight = PaintUtils.getChartHeight(drawPaint)

                var gravity = Layout.Alignment.ALIGN_CENTER
                var textX = left
                // When the text is too wide, the layout uses the full area width from left with
                // normal alignment.
                if (maxTextWidth > textMaxWidth) {
                    gravity = Layout.Alignment.ALIGN_NORMAL
                } else {
                    // 文本未超出可用宽度时，按文本实际宽度绘制
                    textMaxWidth = maxTextWidth.toInt()
                    val x = entity.drawRectF.centerX()
                    val offset = maxTextWidth / 2f
                    // Example with left 0, right 200 and a text width of 60: a point at x 100
                    // starts the text at 70, a point at x 20 puts it at 0, and a point at x 190
                    // pushes it to 140.
                    when {
                        x - left < offset -> when {
                            x + offset <= right -> {
                                gravity = Layout.Alignment.ALIGN_NORMAL
                                textX = left
                            }
                            else -> {
                                gravity = Layout.Alignment.ALIGN_OPPOSITE
                                textX = right - maxTextWidth
                            }
                        }
                        x + offset <= right -> textX = x - offset
                        else -> {
                            gravity = Layout.Alignment.ALIGN_OPPOSITE
                            textX = right - maxTextWidth
                        }
                    }
                }
                // Lifts the text block above the point by its line count times the line height,
                // but never above top.
                val textY = max(top, entity.drawRectF.top - textHeight * textLine)

                // The translate places the text at textX and textY; restore undoes it before the
                // next entity.
                canvas.save()
                canvas.translate(textX, textY)
                PaintUtils.drawText(
                    canvas, drawPaint, text, textMaxWidth, Int.MAX_VALUE, align = gravity
                )
                canvas.restore()
            }
        }

        ObjectPool.recyclePath(path)
        ObjectPool.recyclePaint(mTmpPaint)
        ObjectPool.recyclePaint(drawPaint)
    }

    @ColorInt
    open fun getTextColor(lineEntity: LineEntity): Int {
        return Color.BLACK
    }

    open fun getTextSize(lineEntity: LineEntity): Float {
        // In edit mode SimpleUtil scaling is skipped and 16 is returned as is.
        return if (isInEditMode2) 16f else SimpleUtil.getScaledValue(16f)
    }

    /**
     * Returning null or empty text draws only the guide lines.
     */
    open fun getText(lineEntity: LineEntity): CharSequence? {
        return null
    }
}
