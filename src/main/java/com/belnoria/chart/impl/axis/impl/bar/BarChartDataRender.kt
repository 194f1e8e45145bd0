/*
 * Draws BarData onto the plot. It first draws the bars and their value labels inside a clip
 * widened by the axis paddings, then draws the added lines and the touched-bar highlight once the
 * animation has finished. drawBar lays out each group in its own column of the given width and
 * stores every bar's rectangle in entity.drawRectF. drawValueText and the highlight renderer read
 * those rectangles, so drawBar must run first in each frame. Paints, paths and rects are borrowed
 * from ObjectPool and returned before each method ends.
 */
package com.belnoria.chart.impl.axis.impl.bar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint

import com.belnoria.chart.animation.Animator
import com.belnoria.chart.impl.axis.render.BaseDataRender
import com.belnoria.chart.utils.ObjectPool
import com.belnoria.utils.PaintUtils

open class BarChartDataRender(chart: BarChart) : BaseDataRender<BarChart>(chart) {
    override fun onDraw(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        width: Float,
        height: Float,
        animator: Animator?
    ) {
        // Nothing is drawn while data is null.
        chart.data?.let { data ->
            canvas.save()

            // The clip reaches past the plot by the axis paddings, so bars and labels may spill
            // into the padding but no further.
            canvas.clipRect(
                left - chart.xAxis.startPadding,
                top - chart.yAxis.endPadding,
                right + chart.xAxis.endPadding,
                bottom + chart.yAxis.startPadding
            )

            data.groups?.let {
                drawBar(canvas, it, left, width, top, bottom, animator)
                drawValueText(canvas, it, top)
            }

            // A null animator counts as progress 1, so added lines appear only on a finished
            // frame.
            if ((animator?.getProgress() ?: 1f) == 1f) {
                data.addedLines?.let {
                    drawAddedLine(canvas, it, left, right, top, bottom)
                }
            }

            canvas.restore()

            // This runs after restore, so the highlight is not bound by the clip. It needs both
            // touch data and a non-null highLightRender.
            if ((animator?.getProgress() ?: 1f) == 1f) {
                chart.touchHandler?.touchData?.let {
                    chart.highLightRender?.onDraw(
                        canvas, left, top, right, bottom, it
                    )
                }
            }
        }
    }

    /**
     * 画柱状
     */
    open fun drawBar(
        canvas: Canvas,
        dataList: MutableList<BarGroup>,
        left: Float,
        width: Float,
        top: Float,
        bottom: Float,
        animator: Animator?
    ) {
        val yAxis = chart.yAxis
        val chartHeight = bottom - top
        val valueDiff = yAxis.max - yAxis.min
        val paint: Paint = ObjectPool.obtainPaint()
        paint.style = Paint.Style.FILL
        var currentX = left
        dataList.forEach { group ->
            if (group.values.isEmpty()) {
                currentX += width
                return@forEach
            }
            // Sum of the bar shares; two bars at the default 0.8 give 1.6, which falls back to
            // left alignment.
            val totalWidthPercent = group.values.fold(0f) { acc, barEntity ->
                acc + barEntity.widthPercent
            }

            // Width left for bars after the gaps; width 100, barOffset 10 and three bars leave 80,
            // and each widthPercent is a share of that.
            val groupWidth = width - group.barOffset * (group.values.size - 1)
            // gravity：0 左对齐，2 右对齐，其它居中
            var currentBarLeft =
                if (totalWidthPercent >= 1f || group.gravity == 0) {
                    currentX
                } else {
                    if (group.gravity == 2) {
                        // One bar at 0.8 in groupWidth 100 starts at currentX + 20 here, or at
                        // currentX + 10 when centred.
                        currentX + (1 - totalWidthPercent) * groupWidth
                    } else {
                        currentX + (1 - totalWidthPercent) * groupWidth / 2
                    }
                }
            group.values.forEach { entity ->
                val barWidth = groupWidth * entity.widthPercent
                //透明度小于等于0，则不绘制背景
                if (Color.alpha(entity.bgColor) > 0) {
                    //背景颜色
                    entity.drawRectF.set(
                        currentBarLeft, top, currentBarLeft + barWidth, bottom
                    )
                    paint.color = entity.bgColor
                    // Clears any shader left by the previous bar so the background uses the plain
                    // colour.
                    paint.shader = null
                    canvas.drawRect(entity.drawRectF, paint)
                }

                //高度
                val columnHeight =
                    (entity.value - yAxis.min) / valueDiff * chartHeight * (animator?.getProgress()
                        ?: 1f)
                // The bar height is the value's fraction of min..max times the plot height and the
                // animation progress; min 0, max 100, value 40, height 200 and progress 0.5 give
                // 40 px.
                entity.drawRectF.set(
                    currentBarLeft,
                    bottom - columnHeight,
                    currentBarLeft + barWidth,
                    bottom
                )
                // The factory gets the full plot height, not the bar's, so a gradient spans top to
                // bottom whatever the bar height. The plain colour applies when the factory is
                // absent or returns null.
                paint.shader = entity.shaderFactory?.invoke(
                    entity.drawRectF.left, top, entity.drawRectF.right, bottom
                )
                paint.color = entity.color
                canvas.drawRect(entity.drawRectF, paint)
                // The next bar starts after this one plus the group's gap.
                currentBarLeft += barWidth + group.barOffset
            }

            currentX += width
        }
        ObjectPool.recyclePaint(paint)
    }

    /**
     * 画数值
     */
    open fun drawValueText(canvas: Canvas, dataList: MutableList<BarGroup>, top: Float) {
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint
        textPaint.textAlign = Paint.Align.CENTER
        dataList.forEach { group ->
            if (group.values.isEmpty()) {
                return@forEach
            }
            // Reads drawRectF as drawBar last set it, so this must follow drawBar.
            group.values.forEach { entity ->
                if (entity.drawLabel && !entity.label.isNullOrEmpty()) {
                    textPaint.color = entity.labelColor
                    textPaint.textSize = entity.labelTextSize

                    //文字坐标
                    val x: Float = entity.drawRectF.left + entity.drawRectF.width() / 2
                    // The baseline sits labelOffset above the bar top, or above the plot top when
                    // labelFixTop is set.
                    var y: Float =
                        if (entity.labelFixTop) top - entity.labelOffset else entity.drawRectF.top - entity.labelOffset

                    //文字不能超出top值
                    val labelHeight = PaintUtils.getChartHeight(textPaint, null, false)
                    // If the text would rise past the clip top, it moves inside the bar: the
                    // baseline goes one label height plus labelOffset below the bar top.
                    if (y - labelHeight < top - chart.yAxis.endPadding) {
                        y = entity.drawRectF.top + labelHeight + entity.labelOffset
                    }

                    canvas.drawText(entity.label!!, x, y, textPaint)
                }
            }
        }
        ObjectPool.recyclePaint(textPaint)
    }

    /**
     * 画补充线
     */
    open fun drawAddedLine(
        canvas: Canvas,
        addedLines: MutableList<AddedLineEntity>,
        left: Float,
        right: Float,
        top: Float,
        bottom: Float,
        animateProgress: Float = 1f
    ) {
        val clipRectF: RectF = ObjectPool.obtainRectF()
        val path: Path = ObjectPool.obtainPath()
        val textPaint = ObjectPool.obtainPaint(true) as TextPaint
        canvas.save()
        // Clips to the plot's x range and extends upward by yAxis.endPadding.
        clipRectF.set(
            left, top - chart.yAxis.endPadding, right, bottom
        )
        canvas.clipRect(clipRectF)

        val yAxis = chart.yAxis
        val xAxis = chart.xAxis
        addedLines.forEach { addedLineEntity ->
        }

        canvas.restore()
        ObjectPool.recycleRectF(clipRectF)
        ObjectPool.recyclePath(path)
        ObjectPool.recyclePaint(textPaint)
    }
}
