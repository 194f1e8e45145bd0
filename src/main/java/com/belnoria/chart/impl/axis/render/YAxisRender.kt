/*
 * Draws a chart's Y axis on a canvas: a vertical axis line centred between left and right,
 * horizontal grid lines one label step apart, and the label texts beside the axis. onDraw walks
 * the axis's label list from the bottom up, moving one usePixel per label, and passes each label
 * to drawLabelByGridLine or drawLabelByGridCenter according to the constructor flag. Both helpers
 * clip and translate the canvas, draw through PaintUtils, then restore it. The paint, text paint,
 * rect and path are borrowed from ObjectPool for a single onDraw call, and the rect is lent to the
 * helpers as scratch space.
 */
package com.belnoria.chart.impl.axis.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Paint.Style
import android.graphics.PathEffect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import com.belnoria.chart.impl.axis.BaseAxisChart
import com.belnoria.chart.impl.axis.BaseYAxis
import com.belnoria.chart.impl.axis.Label
import com.belnoria.chart.utils.ObjectPool
import com.belnoria.utils.PaintUtils

/**
 * 默认Y轴绘制类
 *
 * 绘制
 * ```
 *                            |<-     curWidth      ->| 显示的宽度
 *                            |                        |
 *                            |     |<- labelWidth ->| 文本宽度
 *       startPadding -> ---------       _    _    |
 *         /           |       |          |    |   |
 *       weight -> -----------------      |    |   |
 *         \           |       |       spacing   |-- labelVerticalPadding / 2
 *          -> ----------       |          |    |   |
 *        endPadding   |       |          -    |   |
 *                     |       |               -   |
 *                     |       |                |  |
 * ```
 *
 * 如果drawLabelByGridLine为false, 则标签默认绘制再表格中间位置, drawGridLine应为false, 具体如下
 * ```
 *                            |<-     curWidth      ->| 显示的宽度
 *                            |                        |
 *                            |     |<- labelWidth ->| 文本宽度
 *       startPadding -> -----------     _    _    |
 *                            |          |    |   |
 *       weight -> -------------         |    |   |
 *                            |        spacing   |-- labelVerticalPadding / 2
 *                            |          |    |   |
 *                            |          -    |   |
 *        startPadding +      |               -   |
 *            endPadding -> -----------           |
 *                            |                    |
 *                            |                    |
 * ```
 */
open class YAxisRender(val chart: BaseAxisChart<*>,
                       // 是否以网格线为中心绘制
                       val drawLabelByGridLine: Boolean = true) : IYAxisRender {

    /**
     * @param left 轴左侧
     * @param top  轴顶部
     * @param right 轴右侧
     * @param bottom 轴底部
     *
     * @param labelWidth  默认可用的标签宽度，小于等于0，则标签无法显示
     * @param usePixel 每一格的像素高度，小于等于0，则标签无法显示
     * @param curWidth 图表可用宽度
     */
    override fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
                        labelWidth: Float, usePixel: Float, curWidth: Float) {
        // These four pooled objects are handed back to ObjectPool at the end of onDraw, so any new
        // exit path must recycle them too.
        val paint = ObjectPool.obtainPaint()
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint
        val tempRectF = ObjectPool.obtainRectF()
        val path = ObjectPool.obtainPath()

        val yAxis = chart.yAxis
        val xAxis = chart.xAxis
        val labels = yAxis.labelList

        // 绘制主轴线，垂直X轴
        setPaint(paint, yAxis.lineColor, yAxis.lineWidth, yAxis.linePathEffect)
        // The axis line runs down the middle of the given span; for example, left 10 and right 14
        // put it at x 12.
        val axisX = left + (right - left) / 2f
        path.moveTo(axisX, top)
        path.lineTo(axisX, bottom)
        canvas.drawPath(path, paint)

        /**
         * 显示的y轴顶部和底部，可用于绘制
         */
        yAxis.drawRectF.set(left, top, right, bottom)

        // The first label's line sits startPadding above the bottom. With bottom 500, startPadding
        // 20 and usePixel 100, four labels get lines at 480, 380, 280 and 180.
        var currentY = bottom - yAxis.startPadding

        textPaint.textSize = yAxis.labelTextSize
        textPaint.color = yAxis.labelColor
        setPaint(paint, yAxis.gridLineColor, yAxis.gridLineWidth, yAxis.gridLinePathEffect)
        // A null label list draws neither labels nor grid lines, only the axis line.
        labels?.forEachIndexed { index, label ->
            if (labelWidth > 0 && usePixel > 0) {
                // The step between lines is always the unweighted usePixel; a label's weight only
                // widens the area its text may use inside the helpers.
                val curUsePixel = usePixel
                if (drawLabelByGridLine)
                    drawLabelByGridLine(canvas, textPaint, index, labels, yAxis, curUsePixel, left, labelWidth, currentY, tempRectF)
                else
                    drawLabelByGridCenter(canvas, textPaint, index, labels, yAxis, curUsePixel, left, labelWidth, currentY, tempRectF)
            }

            // 第一格不绘制，只能显示标签
            if (index > 0 && yAxis.drawGridLine) {
                // A grid line ends at the chart's full width, or xAxis.endPadding short of it when
                // gridUseEndPadding is set.
                var endX = if (yAxis.gridUseEndPadding) left + curWidth - xAxis.endPadding else left + curWidth
                // The topmost line is lengthened by half the X grid line width, e.g. 1 pixel for a
                // width of 2.
                if (xAxis.drawGridLine && index == labels.size - 1) {
                    endX += xAxis.gridLineWidth / 2
                }
                path.reset()
                // A grid line starts at left, or xAxis.startPadding to the right of it when
                // gridUseStartPadding is set.
                path.moveTo(if (yAxis.gridUseStartPadding) left + xAxis.startPadding else left, currentY)
                path.lineTo(endX, currentY)
                canvas.drawPath(path, paint)
            }

            currentY -= usePixel
        }

        // In centre mode each label fills the cell above its line, so the last cell needs a
        // closing line; currentY has already stepped past the last label, reaching 80 in the
        // four-label example.
        if (labels != null && !this.drawLabelByGridLine && yAxis.drawGridLine) {
            // 绘制最后一根网格线
            var endX = if (yAxis.gridUseEndPadding) left + curWidth - xAxis.endPadding else left + curWidth
            if (xAxis.drawGridLine) {
                endX += xAxis.gridLineWidth / 2
            }
            path.reset()
            path.moveTo(if (yAxis.gridUseStartPadding) left + xAxis.startPadding else left, currentY)
            path.lineTo(endX, currentY)
            canvas.drawPath(path, paint)
        }

        // Return every borrowed object so the pool can reuse it on the next draw.
        ObjectPool.recycleRectF(tempRectF)
        ObjectPool.recyclePaint(paint)
        ObjectPool.recyclePaint(textPaint)
        ObjectPool.recyclePath(path)
    }

    /**
     * 标签以网格线为中心绘制
     */
    open fun drawLabelByGridLine(canvas: Canvas,
                                 textPaint: TextPaint,
                                 index: Int,
                                 labels: List<Label>,
                                 yAxis: BaseYAxis,
                                 usePixel: Float,
                                 left: Float,
                                 labelWidth: Float,
                                 curGridHeight: Float,
                                 tempRectF: RectF,
                                 labelOnRight: Boolean = false) {

        val label = labels[index]
        // The weighted height of this label's cell; weight 1.5 with usePixel 100 gives 150.
        val curUsePixel = label.weight * usePixel

        // 间隙大于文本绘制最小预留
        if (curUsePixel <= yAxis.labelVerticalPadding) return

        val labelOffsetAxis = yAxis.labelOffsetAxis
        // Labels normally sit left of the axis, ending labelOffsetAxis before it. With left 100,
        // offset 4 and width 60 they span x 36 to 96; with labelOnRight they span 104 to 164.
        val startX = if (!labelOnRight) left - labelOffsetAxis - labelWidth else left + labelOffsetAxis
        val endX = if (!labelOnRight) left - yAxis.labelOffsetAxis else startX + labelWidth

        // 留出高度，绘制下一个，避免文字顶到下一个边角
        val spacing = yAxis.labelVerticalPadding / 2f / (if (yAxis.labelCount <= 2) 1 else yAxis.labelCount - 1)

        // spacing splits half of labelVerticalPadding across labelCount - 1 gaps, e.g. padding 12
        // and 4 labels give 2. A null or empty value draws nothing.
        label.value?.apply {
            if (isEmpty()) return@apply
            var labelAlign = yAxis.labelAlign
            val labelOverAlign = yAxis.labelOverAlign
            // When up to labelMaxLines lines are allowed and the text wraps at labelWidth,
            // labelOverAlign replaces labelAlign.
            if (yAxis.labelMaxLines > 1 && labelOverAlign != labelAlign) {
                if (PaintUtils.getTextLine(this, textPaint, labelWidth.toInt()) > 1) {
                    labelAlign = labelOverAlign
                }
            }

            val labelContentWidth = labelWidth.toInt()
            // The text height is measured at the label width and capped at labelMaxLines, so it
            // matches what drawText lays out.
            val labelContentHeight = PaintUtils.getTextHeight(textPaint, this, labelContentWidth, yAxis.labelMaxLines)

            // The save is paired with the restore after drawing, which undoes the clip and the
            // translate for the next label.
            canvas.save()

            if (index == 0) {
                val maxHeight = curUsePixel / 2

                // 如果文本没有半个长，按最大绘制
                val bottomY = if (labelContentHeight > maxHeight)
                    (curGridHeight - maxHeight + labelContentHeight.toFloat()).coerceAtMost(curGridHeight + yAxis.startPadding)
                else curGridHeight
                //找出文字最大矩形
                tempRectF.set(startX, curGridHeight - curUsePixel / 2f, endX, bottomY)
                canvas.clipRect(tempRectF)

                // Text that fits sits at the box's bottom; taller text starts at the top and is
                // clipped below.
                val translateY = if (labelContentHeight > tempRectF.height()) {
                    // 不够显示，裁剪顶部
                    tempRectF.top
                } else {
                    //如果够，在选择区域的下方绘制
                    tempRectF.bottom - labelContentHeight
                }

                canvas.translate(tempRectF.left, translateY)
            } else if (index == labels.size - 1) {

                // 最大高度，可以直接填充文字，或者可以由于颜色和图表区域区分，绘制文本和其他可覆盖部分
                val maxHeight = usePixel / 2f - yAxis.labelVerticalPadding / 2f - spacing
                // The top label's room above the line uses the unweighted usePixel; usePixel 100,
                // padding 12 and spacing 2 give 42.
                val centerHeight = labelContentHeight / 2f

                // 能单间绘制，或者标签区域刚好占一行
                if (centerHeight <= yAxis.endPadding && centerHeight <= maxHeight) {
                    // 这样绘制，可以有更多的空间，不至于最后一个文字周只能显示一行
                    tempRectF.set(startX, curGridHeight - centerHeight, endX, curGridHeight + centerHeight)
                    canvas.clipRect(tempRectF)
                    canvas.translate(tempRectF.left, tempRectF.top)
                } else {
                    // 按最大绘制
                    tempRectF.set(startX, curGridHeight - yAxis.endPadding, endX, curGridHeight + maxHeight)

                    // Otherwise the box reaches endPadding above the line and maxHeight below it.
                    // The text is centred there only if it fits and its half-height fits in
                    // endPadding; otherwise it starts at the top.
                    val translateY = if (labelContentHeight > tempRectF.height() || yAxis.endPadding < centerHeight) {
                        // 显示不够，按最大绘制，或者最大高度小于文本一半高度，重置回Top
                        tempRectF.top
                    } else {
                        tempRectF.top + tempRectF.height() / 2 - centerHeight
                    }

                    canvas.clipRect(tempRectF)
                    canvas.translate(tempRectF.left, translateY)
                }
            } else {
                val maxHeight = (curUsePixel - yAxis.labelVerticalPadding - spacing) / 2f
                tempRectF.set(startX, curGridHeight - maxHeight, endX, curGridHeight + maxHeight)

                val translateY = if (labelContentHeight > tempRectF.height()) {
                    // 显示不够，按最大绘制
                    tempRectF.top
                } else {
                    //如果够，按居中显示
                    tempRectF.top + tempRectF.height() / 2 - labelContentHeight / 2f
                }

                canvas.clipRect(tempRectF)
                canvas.translate(tempRectF.left, translateY)
            }

            // Paint alignment is mapped to layout alignment; any value other than CENTER or LEFT
            // becomes ALIGN_OPPOSITE.
            val align = when (labelAlign) {
                Align.CENTER -> Layout.Alignment.ALIGN_CENTER
                Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
                else -> Layout.Alignment.ALIGN_OPPOSITE
            }

            // After the translate, the text is laid out from the box's top-left at
            // labelContentWidth, and the clip cuts off whatever overflows the box.
            PaintUtils.drawText(canvas, textPaint, this, labelContentWidth, yAxis.labelMaxLines, align, yAxis.labelEllipsize)
            canvas.restore()
        }
    }

    /**
     * 标签以网格的中心为中心绘制
     */
    open fun drawLabelByGridCenter(canvas: Canvas,
                                   textPaint: TextPaint,
                                   index: Int,
                                   labels: List<Label>,
                                   yAxis: BaseYAxis,
                                   usePixel: Float,
                                   left: Float,
                                   labelWidth: Float,
                                   curGridHeight: Float,
                                   tempRectF: RectF,
                                   labelOnRight:Boolean = false) {
        val label = labels[index]
        // The weighted cell height sets how far the text box may grow past the unweighted cell.
        val curUsePixel = label.weight * usePixel

        // 高度小于每一个标签之前的最小间距
        if (curUsePixel <= yAxis.labelVerticalPadding) return

        val labelOffsetAxis = yAxis.labelOffsetAxis
        val startX = if (!labelOnRight) left - labelOffsetAxis - labelWidth else left + labelOffsetAxis
        val endX = if (!labelOnRight) left - yAxis.labelOffsetAxis else startX + labelWidth

        label.value?.apply {

            // Empty text skips the save, so there is no restore to match.
            if (isEmpty()) return@apply

            var labelAlign = yAxis.labelAlign
            val labelOverAlign = yAxis.labelOverAlign
            if (yAxis.labelMaxLines > 1 && labelOverAlign != labelAlign) {
                if (PaintUtils.getTextLine(this, textPaint, labelWidth.toInt()) > 1) {
                    labelAlign = labelOverAlign
                }
            }

            val labelContentWidth = labelWidth.toInt()
            val labelContentHeight = PaintUtils.getTextHeight(textPaint, this, labelContentWidth, yAxis.labelMaxLines)

            canvas.save()

            val spacing = (curUsePixel - usePixel) / 2f
            tempRectF.set(startX, curGridHeight - usePixel - spacing + yAxis.labelVerticalPadding / 2f,
                    endX, curGridHeight + spacing - yAxis.labelVerticalPadding / 2f)

            // 默认放置在中间
            val translateY = if (labelContentHeight > tempRectF.height()) {
                // 显示不够，按最大绘制
                tempRectF.top
            } else {
                //如果够，按居中显示
                tempRectF.top + tempRectF.height() / 2 - labelContentHeight / 2f
            }
            // The translate is applied after the clip, so the clip stays in the untranslated
            // coordinates of the box.
            canvas.clipRect(tempRectF)
            canvas.translate(tempRectF.left, translateY)

            val align = when (labelAlign) {
                Align.CENTER -> Layout.Alignment.ALIGN_CENTER
                Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
                else -> Layout.Alignment.ALIGN_OPPOSITE
            }

            PaintUtils.drawText(canvas, textPaint, this, labelContentWidth, yAxis.labelMaxLines, align, yAxis.labelEllipsize)
            canvas.restore()
        }
    }

    /**
     * Both the axis line and the grid lines are drawn as stroked paths with this paint.
     */
    fun setPaint(paint: Paint, color: Int, width: Float, effect: PathEffect?) {
        paint.color = color
        paint.strokeWidth = width
        paint.style = Style.STROKE
        paint.pathEffect = effect
    }
}
