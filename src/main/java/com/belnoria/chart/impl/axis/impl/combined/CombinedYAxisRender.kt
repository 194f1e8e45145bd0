/*
 * Renders the y axes of a CombinedChart. onDraw passes the main axis to the bar chart's y-axis
 * renderer when mainChart is 0, and to the line chart's otherwise, with the bounds unchanged.
 * onDrawEnd draws the end-side axis from yAxisEnd: a vertical line at the horizontal middle of the
 * bounds, then labels and grid lines stepping upward from the bottom. It takes paint, path and
 * rect objects from the pool and returns them at the end.
 */
package com.belnoria.chart.impl.axis.impl.combined

import android.graphics.Canvas
import android.text.TextPaint

import com.belnoria.chart.impl.axis.render.YAxisRender
import com.belnoria.chart.utils.ObjectPool

class CombinedYAxisRender(chart: CombinedChart, drawLabelByGridLine: Boolean = true) : YAxisRender(chart, drawLabelByGridLine) {
    override fun onDraw(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
        labelWidth: Float, labelStep: Float, gridLineWidth: Float,
    ) {
        // 0: 主图为柱状图
        if ((chart as CombinedChart).mainChart == 0) {
            (chart as CombinedChart).barChar.yAxisRender.onDraw(
                canvas, left, top, right, bottom, labelWidth, labelStep, gridLineWidth
            )
        } else {
            (chart as CombinedChart).lineChar.yAxisRender.onDraw(
                canvas, left, top, right, bottom, labelWidth, labelStep, gridLineWidth
            )
        }
    }

    fun onDrawEnd(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
        labelWidth: Float, labelStep: Float, gridLineWidth: Float,
    ) {
        // With no end axis nothing is drawn, and returning before the pool is touched leaves no
        // pooled objects to recycle.
        val yAxis = (chart as CombinedChart).yAxisEnd ?: return

        val paint = ObjectPool.obtainPaint()
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint
        val rectF = ObjectPool.obtainRectF()
        val path = ObjectPool.obtainPath()

        val xAxis = chart.xAxis

        setPaint(paint, yAxis.lineColor, yAxis.lineWidth, yAxis.linePathEffect)
        val middle = (right - left) / 2F + left
        path.moveTo(middle, top)
        path.lineTo(middle, bottom)
        canvas.drawPath(path, paint)

        yAxis.drawRectF.set(left, top, right, bottom)

        // Rows start at bottom minus startPadding and move up by labelStep per label; e.g. bottom
        // 500, startPadding 10, labelStep 100 and four labels give rows at 490, 390, 290 and 190.
        var y = bottom - yAxis.startPadding
        textPaint.textSize = yAxis.labelTextSize
        textPaint.color = yAxis.labelColor
        // The same paint switches from axis-line style to grid style here, so the axis line must
        // already be drawn by this point.
        setPaint(paint, yAxis.gridLineColor, yAxis.gridLineWidth, yAxis.gridLinePathEffect)

        val labelList = yAxis.labelList
        if (labelList != null) {
            for (i in labelList.indices) {
                // 绘制刻度文字
                if (labelWidth > 0F && labelStep > 0F) {
                    if (drawLabelByGridLine) {
                        drawLabelByGridLine(
                            canvas, textPaint, i, labelList, yAxis, labelStep,
                            right, labelWidth, y, rectF, true
                        )
                    } else {
                        drawLabelByGridCenter(
                            canvas, textPaint, i, labelList, yAxis, labelStep,
                            right, labelWidth, y, rectF, true
                        )
                    }
                }

                // 绘制网格
                if (i > 0 && yAxis.drawGridLine) {
                    // Index 0 gets no grid line in the loop; each line runs from startX to endX,
                    // which is right minus gridLineWidth, optionally shifted by the x axis
                    // startPadding.
                    var endX = right - gridLineWidth
                    if (yAxis.gridUseStartPadding) {
                        endX += xAxis.startPadding
                    }
                    // 与X轴网格线相接时让出半个线宽
                    if (xAxis.drawGridLine && i == labelList.size - 1) {
                        endX -= xAxis.gridLineWidth / 2
                    }
                    // The reset clears the previous segment, at first the axis line, from the
                    // shared path; without it each drawPath would redraw every earlier line.
                    path.reset()
                    val startX = if (yAxis.gridUseEndPadding) {
                        right - xAxis.endPadding
                    } else {
                        right
                    }
                    path.moveTo(startX, y)
                    path.lineTo(endX, y)
                    canvas.drawPath(path, paint)
                }

                y -= labelStep
            }

            // After the loop y sits one step above the last label row (90 in the example above),
            // and this draws the closing line there; unlike in the loop, half the x grid width is
            // trimmed whenever the x grid is drawn.
            if (!drawLabelByGridLine) {
                // 绘制0点
                // YAxis网格线至多只绘制labelList.size - 1 条
                // 剩下的0点在这里绘制
                if (yAxis.drawGridLine) {
                    var endX = right - gridLineWidth
                    if (yAxis.gridUseStartPadding) {
                        endX += xAxis.startPadding
                    }

                    if (xAxis.drawGridLine) {
                        endX -= xAxis.gridLineWidth / 2
                    }

                    path.reset()
                    val startX = if (yAxis.gridUseEndPadding) {
                        right - xAxis.endPadding
                    } else {
                        right
                    }
                    path.moveTo(startX, y)
                    path.lineTo(endX, y)
                    canvas.drawPath(path, paint)
                }
            }
        }

        ObjectPool.recycleRectF(rectF)
        ObjectPool.recyclePaint(paint)
        ObjectPool.recyclePaint(textPaint)
        ObjectPool.recyclePath(path)
    }


}
