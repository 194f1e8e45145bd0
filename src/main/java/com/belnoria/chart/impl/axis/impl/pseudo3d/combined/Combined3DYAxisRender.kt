/*
 * Draws the y axes of the combined pseudo-3D chart. onDraw draws nothing itself: it hands the
 * start axis to the y-axis renderer of the bar or the line sub-chart, according to mainChart.
 * onDrawEnd draws the optional end axis directly. It shifts that axis right and up by the depth of
 * the x-axis face, then walks the label list from the bottom upward one grid height at a time.
 * Along the way it draws labels and horizontal grid lines back across the plot. Paint, path and
 * rect objects are taken from ObjectPool at the start and returned at the end.
 */
package com.belnoria.chart.impl.axis.impl.pseudo3d.combined

import android.graphics.Canvas
import android.text.TextPaint

import com.belnoria.chart.impl.axis.render.YAxisRender
import com.belnoria.chart.utils.ObjectPool

import kotlin.math.cos
import kotlin.math.sin

class Combined3DYAxisRender(chart: CombinedChart3D, drawLabelByGridLine: Boolean = true) :
    YAxisRender(chart, drawLabelByGridLine) {
    override fun onDraw(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
        textMaxWidth: Float, gridHeight: Float, plotWidth: Float
    ) {
        // A mainChart of 0 uses the bar renderer, and any other value, not only 1, falls through
        // to the line renderer.
        if ((chart as CombinedChart3D).mainChart == 0) {
            (chart as CombinedChart3D).barChar.yAxisRender.onDraw(
                canvas,
                left,
                top,
                right,
                bottom,
                textMaxWidth,
                gridHeight,
                plotWidth
            )
        } else {
            (chart as CombinedChart3D).lineChar.yAxisRender.onDraw(
                canvas,
                left,
                top,
                right,
                bottom,
                textMaxWidth,
                gridHeight,
                plotWidth
            )
        }
    }

    fun onDrawEnd(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
        textMaxWidth: Float, gridHeight: Float, plotWidth: Float
    ) {
        // Returns before anything is taken from the pool, so this early exit leaves nothing to
        // recycle.
        val yAxis = (chart as CombinedChart3D).yAxisEnd ?: return
        val paint = ObjectPool.obtainPaint()
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint
        val rectF = ObjectPool.obtainRectF()
        val path = ObjectPool.obtainPath()

        val xAxis = (chart as CombinedChart3D).xAxis
        // The face angle is converted from degrees to radians. For example, faceDegrees 45 with
        // xAxis.lineWidth 10 gives offsetX ≈ 7.07, and the axis bottom y is raised by ≈ 7.07.
        val degrees = ((chart as CombinedChart3D).faceDegrees / 180f * Math.PI).toFloat()
        val offsetX = cos(degrees) * xAxis.lineWidth
        var y =
            bottom - sin(degrees) * xAxis.lineWidth
        val x = right + offsetX
        //y轴线绘制位置, 需减去一半线宽
        val lineX = x - yAxis.lineWidth / 2.0f
        setPaint(paint, yAxis.lineColor, yAxis.lineWidth, yAxis.linePathEffect)
        // The axis line runs from top down to the raised y, not to bottom, so it meets the back
        // edge of the x-axis face.
        path.moveTo(lineX, top)
        path.lineTo(lineX, y)
        canvas.drawPath(path, paint)

        //绘制y轴底部面
        xAxis.drawRectF.set(right + offsetX - offsetX, top, right, y)

        //刻度线开始坐标
        y -= yAxis.startPadding

        //画文字
        textPaint.textSize = yAxis.labelTextSize
        textPaint.color = yAxis.labelColor
        // After the axis line is drawn, the same paint is restyled for grid lines; textPaint
        // carries the label style.
        setPaint(paint, yAxis.gridLineColor, yAxis.gridLineWidth, yAxis.gridLinePathEffect)
        yAxis.labelList?.let { list ->
            val size = list.size
            for (i in 0 until size) {
                // Labels are skipped when there is no text width or grid height, but the grid
                // lines below are still drawn for each entry.
                if (textMaxWidth > 0 && gridHeight > 0) {
                    if (drawLabelByGridLine) {
                        drawLabelByGridLine(
                            canvas,
                            textPaint,
                            i,
                            list,
                            yAxis,
                            gridHeight,
                            x,
                            textMaxWidth,
                            y,
                            rectF,
                            true
                        )
                    } else {
                        drawLabelByGridCenter(
                            canvas,
                            textPaint,
                            i,
                            list,
                            yAxis,
                            gridHeight,
                            x,
                            textMaxWidth,
                            y,
                            rectF,
                            true
                        )
                    }
                }

                //绘制刻度线
                if (i > 0 && yAxis.drawGridLine) {
                    // The left end of a grid line lies one plot width back from the axis. For
                    // example, x 500, plotWidth 400 and startPadding 20 give 120 with padding, or
                    // 100 without.
                    var xEnd = if (yAxis.gridUseStartPadding) {
                        x - plotWidth + xAxis.startPadding
                    } else {
                        x - plotWidth
                    }
                    // Only the topmost line is extended left, by half the x grid-line width, when
                    // x grid lines are drawn.
                    if (xAxis.drawGridLine && i == list.size - 1) {
                        xEnd -= xAxis.gridLineWidth / 2
                    }
                    // The reset is needed because the path still holds the axis line or the
                    // previous grid line, which would otherwise be drawn again.
                    path.reset()
                    path.moveTo(if (yAxis.gridUseEndPadding) x - xAxis.endPadding else x, y)
                    path.lineTo(xEnd, y)
                    canvas.drawPath(path, paint)
                }
                // The index 0 line is never drawn because it sits on the x axis; each step moves
                // up one gridHeight for the next label.
                y -= gridHeight
            }
        }
        ObjectPool.recycleRectF(rectF)
        ObjectPool.recyclePaint(paint)
        ObjectPool.recyclePaint(textPaint)
        ObjectPool.recyclePath(path)
    }
}
