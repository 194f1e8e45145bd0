/*
 * Draws a horizontal x axis: an axis line across the middle of the given band, vertical grid lines
 * between label steps, and each label's text in a clipped rectangle below the band. onDraw walks
 * the chart's xAxis label list, moving a running x position by unitWidth per label, and passes
 * each label to drawLabelByGridLine, which centres text on a grid position and keeps the first and
 * last labels inside the view or axis padding, or to drawLabelByGridCenter, which centres text
 * within its cell. Paints, the path and the scratch RectF come from ObjectPool and go back at the
 * end of onDraw.
 */
package com.belnoria.chart.impl.axis.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import com.belnoria.chart.impl.axis.BaseAxisChart
import com.belnoria.chart.impl.axis.BaseXAxis
import com.belnoria.chart.impl.axis.Label
import com.belnoria.chart.utils.ObjectPool
import com.belnoria.utils.PaintUtils

/**
 * 类描述: XAxisRender, if [drawLabelByGridLine] then labels will draw by grid line, or draw by grid center
 */
open class XAxisRender(val chart: BaseAxisChart<*>, val drawLabelByGridLine: Boolean = true) : IXAxisRender {

    override fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
                        unitWidth: Float, labelHeight: Float, gridOffset: Float) {
        // The helpers below only borrow these pooled objects; all four are recycled at the end of
        // this method, so none may be kept past it.
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint
        val linePaint = ObjectPool.obtainPaint()
        val rectF = ObjectPool.obtainRectF()
        val path = ObjectPool.obtainPath()

        val xAxis = chart.xAxis
        val yAxis = chart.yAxis

        setPaint(linePaint, xAxis.lineColor, xAxis.lineWidth, xAxis.linePathEffect)

        // The axis line sits halfway down the band, e.g. top 100 and bottom 110 give y 105.
        val lineY = (bottom - top) / 2 + top
        path.moveTo(left, lineY)
        path.lineTo(right, lineY)
        canvas.drawPath(path, linePaint)

        // Running x of the current label's grid position; it starts after the axis start padding
        // and grows by unitWidth per label.
        var labelLeft = left + xAxis.startPadding

        // Stores the axis band on the axis object so that other code can read where the x axis was
        // drawn.
        xAxis.drawRectF.set(left, top, right, bottom)

        textPaint.textSize = xAxis.labelTextSize
        textPaint.color = xAxis.labelColor


        val labelList = xAxis.labelList

        // The same paint is switched to grid style only after the axis line is drawn, so this
        // order matters.
        setPaint(linePaint, xAxis.gridLineColor, xAxis.gridLineWidth, xAxis.gridLinePathEffect)


        labelList?.let {
            for (i in 0 until labelList.size) {
                // With no unit width or no label height there is no room for text, but the grid
                // lines below are still drawn.
                if (unitWidth > 0 && labelHeight > 0) {
                    if (drawLabelByGridLine) {
                        drawLabelByGridLine(canvas, textPaint, i, it, xAxis, unitWidth, bottom,
                                right, labelHeight, labelLeft, rectF)
                    } else {
                        drawLabelByGridCenter(canvas, textPaint, i, it, xAxis, unitWidth, bottom,
                                labelHeight, labelLeft, rectF)
                    }
                }


                // The first grid position is skipped, so with left 0, start padding 10, unit 50
                // and three labels the lines fall at x 60 and 110.
                if (i > 0 && xAxis.drawGridLine) {
                    path.reset()
                    // Grid lines run upward from above the band's top (offset by gridOffset), with
                    // the y axis end and start padding optionally pulling in the two ends.
                    path.moveTo(labelLeft, if (xAxis.gridUseEndPadding) top - gridOffset +
                            yAxis.endPadding else top - gridOffset)
                    path.lineTo(labelLeft, if (xAxis.gridUseStartPadding) top - yAxis.startPadding else top)
                    canvas.drawPath(path, linePaint)
                }

                labelLeft += unitWidth
            }
        }

        //绘制最后的网格线
        if (!drawLabelByGridLine && xAxis.drawGridLine) {
            // In centre mode the cells need a closing edge, drawn at the position after the last
            // label (160 in the example above); with a null label list it falls at left plus start
            // padding.
            path.reset()
            path.moveTo(labelLeft, if (xAxis.gridUseEndPadding) top - gridOffset + yAxis.endPadding
            else top - gridOffset)
            path.lineTo(labelLeft, if (xAxis.gridUseStartPadding) top - yAxis.startPadding
            else top)
            canvas.drawPath(path, linePaint)
        }

        // Returning the pooled objects here means a draw must run to this point; an exception
        // above would leave them out of the pool.
        ObjectPool.recycleRectF(rectF)
        ObjectPool.recyclePaint(linePaint)
        ObjectPool.recyclePaint(textPaint)
        ObjectPool.recyclePath(path)
    }

    open fun drawLabelByGridLine(canvas: Canvas, textPaint: TextPaint, index: Int, it: List<Label>,
                                 xAxis: BaseXAxis, unitWidth: Float, bottom: Float, right: Float,
                                 labelHeight: Float, labelLeft: Float, tempRectF: RectF) {
        // The label list is indexed directly, so index must be within its size.
        val label = it[index]
        val value = label.value
        val labelOffsetAxis = xAxis.labelOffsetAxis
        // Labels with no text or with a weight of zero or less take no space and draw nothing.
        if (!(value.isNullOrEmpty() || label.weight <= 0)) {
            val labelAreaHeight = label.weight * unitWidth
            // Returning here happens before canvas.save, so save and restore stay balanced.
            if (labelAreaHeight <= xAxis.labelHorizontalPadding) {
                return
            }
            var labelAlign = xAxis.labelAlign
            val labelOverAlign = xAxis.labelOverAlign

            canvas.save()
            when {
                index == 0 -> {
                    // The first label may not reach left of the view's start padding.
                    val leftMinX = chart.view.paddingStart.toFloat()
                    val tempLabelLeft = labelLeft
                    // Half of the label's usable width, e.g. unit 100, weight 1 and horizontal
                    // padding 10 give 45.
                    var startPadding = labelAreaHeight / 2 - xAxis.labelHorizontalPadding / 2
                    val padding = labelLeft - chart.view.paddingStart
                    // True when the space between the view padding and the first grid position is
                    // smaller than half the label, e.g. 30 < 45.
                    val isLessThanPadding = padding < startPadding
                    // 文字可用的最大宽度
                    val maxLabelWidth = if (isLessThanPadding) {
                        padding + startPadding
                    } else {
                        labelAreaHeight - xAxis.labelHorizontalPadding
                    }
                    if (isLessThanPadding && labelAlign == Paint.Align.CENTER) {
                        //如果第一个的文字长小于需要绘制的长度，我们默认居中,如果不能居中则居左
                        if (tempLabelLeft - startPadding < leftMinX) {
                            startPadding = tempLabelLeft - leftMinX
                        }
                        if (labelOverAlign != labelAlign) {
                            // If the text wraps in the narrowed centred box, it is laid out
                            // left-aligned in the wider box from the view padding to the usual
                            // right edge instead (75 wide in the example), or with the overflow
                            // alignment if it wraps even there.
                            val lines = PaintUtils.getTextLine(value, textPaint, (2 * startPadding).toInt())
                            if (lines > 1) {
                                labelAlign = if (PaintUtils.getTextLine(value, textPaint, maxLabelWidth.toInt()) > 1)
                                    labelOverAlign
                                else
                                    Paint.Align.LEFT
                                tempRectF.set(chart.view.paddingStart.toFloat(), bottom, tempLabelLeft +
                                        labelAreaHeight / 2 - xAxis.labelHorizontalPadding / 2,
                                        bottom + labelOffsetAxis + labelHeight)
                            } else {
                                tempRectF.set(tempLabelLeft - startPadding, bottom, tempLabelLeft +
                                        startPadding, bottom + labelOffsetAxis + labelHeight)
                            }
                        } else {
                            tempRectF.set(tempLabelLeft - startPadding, bottom, tempLabelLeft +
                                    startPadding, bottom + labelOffsetAxis + labelHeight)

                        }
                    } else {
                        // Outside the clamped centre case the overflow alignment is used only when
                        // multiple lines are allowed and the text wraps at the widest available
                        // width.
                        if (xAxis.labelMaxLines > 1 && labelOverAlign != labelAlign) {
                            if (PaintUtils.getTextLine(value, textPaint, maxLabelWidth.toInt()) > 1) {
                                labelAlign = labelOverAlign
                            }
                        }
                        // Without centring, a tight first label starts at the view padding and
                        // keeps its normal right edge.
                        if (isLessThanPadding) {
                            tempRectF.set(leftMinX, bottom, tempLabelLeft + startPadding,
                                    bottom + labelOffsetAxis + labelHeight)
                        } else {
                            tempRectF.set(tempLabelLeft - startPadding, bottom, tempLabelLeft +
                                    startPadding, bottom + labelOffsetAxis + labelHeight)
                        }
                    }
                }
                // The last label is anchored to right minus the axis end padding, not to the
                // running x; a single label takes the first-label branch instead.
                index == it.size - 1 -> {
                    val tempLabelLeft = right - xAxis.endPadding
                    var endPadding = labelAreaHeight / 2 - xAxis.labelHorizontalPadding / 2
                    // Mirrors the first label: it is tight when the end padding is smaller than
                    // half the label width.
                    val isLessThanPadding = xAxis.endPadding < endPadding
                    // 文字可用的最大宽度
                    val maxLabelWidth = if (isLessThanPadding) {
                        xAxis.endPadding + endPadding
                    } else {
                        labelAreaHeight - xAxis.labelHorizontalPadding
                    }
                    if (isLessThanPadding && labelAlign == Paint.Align.CENTER) {
                        //如果最后一个的文字长小于需要绘制的长度，我们默认居中,如果不能居中，则居右
                        if (tempLabelLeft + endPadding > right) {
                            endPadding = right - tempLabelLeft
                        }
                        if (labelOverAlign != labelAlign) {
                            val lines = PaintUtils.getTextLine(value, textPaint, (2 * endPadding).toInt())
                            if (lines > 1) {
                                labelAlign = if (PaintUtils.getTextLine(value, textPaint, maxLabelWidth.toInt()) > 1)
                                    labelOverAlign
                                else
                                    Paint.Align.RIGHT
                                // A wrapping last label is right-aligned in a box that ends at
                                // right and spans end padding plus half width.
                                tempRectF.set(right - maxLabelWidth, bottom, right,
                                        bottom + labelOffsetAxis + labelHeight)
                            } else {
                                tempRectF.set(tempLabelLeft - endPadding, bottom, tempLabelLeft +
                                        endPadding, bottom + labelOffsetAxis + labelHeight)
                            }
                        } else {
                            tempRectF.set(tempLabelLeft - endPadding, bottom, tempLabelLeft +
                                    endPadding, bottom + labelOffsetAxis + labelHeight)
                        }
                    } else {
                        if (xAxis.labelMaxLines > 1 && labelOverAlign != labelAlign) {
                            if (PaintUtils.getTextLine(value, textPaint, maxLabelWidth.toInt()) > 1) {
                                labelAlign = labelOverAlign
                            }
                        }
                        if (isLessThanPadding) {
                            tempRectF.set(right - maxLabelWidth, bottom, right,
                                    bottom + labelOffsetAxis + labelHeight)
                        } else {
                            tempRectF.set(tempLabelLeft - endPadding, bottom, tempLabelLeft +
                                    endPadding, bottom + labelOffsetAxis + labelHeight)
                        }
                    }
                }
                else -> {
                    // Middle labels are centred on their grid position with half width on each
                    // side, without clamping.
                    val padding = labelAreaHeight / 2 - xAxis.labelHorizontalPadding / 2
                    // Unlike the edge labels, this switch to the overflow alignment does not check
                    // labelMaxLines.
                    if (labelOverAlign != labelAlign
                            && PaintUtils.getTextLine(value, textPaint,
                                    (labelAreaHeight - xAxis.labelHorizontalPadding).toInt()) > 1) {
                        labelAlign = labelOverAlign
                    }
                    tempRectF.set(labelLeft - padding, bottom, labelLeft + padding,
                            bottom + labelOffsetAxis + labelHeight)
                }
            }

            // Clipping keeps text inside its box; translating makes the box's left edge and the
            // line labelOffsetAxis below the band the text origin, leaving labelHeight for the
            // text.
            canvas.clipRect(tempRectF)
            canvas.translate(tempRectF.left, bottom + labelOffsetAxis)
            // Paint alignment is mapped to layout alignment; right and any other value map to
            // ALIGN_OPPOSITE.
            val alignment = when (labelAlign) {
                Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
                Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
                else -> Layout.Alignment.ALIGN_OPPOSITE
            }
            PaintUtils.drawText(canvas, textPaint, value, tempRectF.width().toInt(),
                    xAxis.labelMaxLines, alignment, xAxis.labelEllipsize)
            canvas.restore()
        }
    }

    open fun drawLabelByGridCenter(canvas: Canvas, textPaint: TextPaint, index: Int, it: List<Label>,
                                   xAxis: BaseXAxis, unitWidth: Float, bottom: Float, labelHeight: Float,
                                   labelLeft: Float, tempRectF: RectF) {
        val label = it[index]
        val value = label.value
        val labelOffsetAxis = xAxis.labelOffsetAxis
        if (!(value.isNullOrEmpty() || label.weight <= 0)) {
            val labelAreaHeight = label.weight * unitWidth
            if (labelAreaHeight <= xAxis.labelHorizontalPadding) {
                return
            }
            val labelAlign = xAxis.labelAlign
            val labelOverAlign = xAxis.labelOverAlign

            canvas.save()
            var align = labelAlign
            val tempLabelLeft: Float
            val tempLabelRight :Float
            if (xAxis.labelMaxLines > 1 && labelOverAlign != labelAlign) {
                val lines = PaintUtils.getTextLine(value, textPaint,
                        (labelAreaHeight - xAxis.labelHorizontalPadding).toInt())
                if (lines > 1) {
                    align = labelOverAlign
                }
            }
            // The box is centred on the cell from labelLeft to labelLeft plus unitWidth and is as
            // wide as the label width minus horizontal padding; e.g. unit 50, weight 2 and padding
            // 10 give labelLeft minus 20 to labelLeft plus 70.
            tempLabelLeft = labelLeft - (labelAreaHeight - unitWidth - xAxis.labelHorizontalPadding) / 2
            tempLabelRight = labelLeft + unitWidth + (labelAreaHeight - unitWidth - xAxis.labelHorizontalPadding) / 2
            tempRectF.set(tempLabelLeft, bottom, tempLabelRight, bottom + labelOffsetAxis + labelHeight)

            canvas.clipRect(tempRectF)
            canvas.translate(tempRectF.left, bottom + labelOffsetAxis)
            val alignment = when (align) {
                Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
                Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
                else -> Layout.Alignment.ALIGN_OPPOSITE
            }
            PaintUtils.drawText(canvas, textPaint, value, tempRectF.width().toInt(),
                    xAxis.labelMaxLines, alignment, xAxis.labelEllipsize)
            canvas.restore()
        }
    }

    /**
     * Stroke style makes drawPath draw the path as a line instead of filling it; a null path
     * effect gives a solid line.
     */
    fun setPaint(paint: Paint, color: Int, width: Float, pathEffect: PathEffect?) {
        paint.color = color
        paint.strokeWidth = width
        paint.style = Paint.Style.STROKE
        paint.pathEffect = pathEffect
    }
}
