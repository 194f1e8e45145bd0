/*
 * Draws each series of a LineChart as a stroked line, with optional filled area, point indicators
 * and labels, and then the touch highlight. For every series, onDraw first runs one path builder
 * (linear, cubic Bezier or horizontal Bezier, chosen by the series' lineStyle). The builder places
 * each entity, traces one continuous path through all of them, and leaves that whole path loaded
 * in the shared PathMeasure. The builder also fills mTempListF with triples marking the drawable
 * stretches along that path. drawLine, drawFillBg and drawValueTextAndIndicator then read those
 * lengths, so a builder must run before them for the same series.
 */
package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathMeasure

import com.belnoria.chart.animation.Animator
import com.belnoria.chart.impl.axis.AxisEntity
import com.belnoria.chart.impl.axis.render.BaseDataRender
import com.belnoria.chart.utils.ObjectPool
import com.belnoria.chart.utils.isInEditMode2
import com.belnoria.utils.getChartHeight

import me.zhouzhuo810.magpiex.utils.SimpleUtil

/**
 * Renderer for one LineChart. mTempListF and mDashPathEffect are per-instance state reused on
 * every draw, so a single instance should not draw two charts at once.
 */
internal open class LineChartDataRender(chart: LineChart) :
    BaseDataRender<LineChart>(chart) {

    /**
     * Built lazily on the first dashed series and then reused for every dashed segment of every
     * series.
     */
    private var mDashPathEffect: DashPathEffect? = null

    // Flat list of segments: start entity index, start length, end length
    private val mTempListF = ArrayList<Float>()

    /**
     * Applies the dash pattern for a segment's style: 10 on and 10 off, scaled through SimpleUtil
     * at runtime and raw in edit mode. Any other style, including null, clears the effect, because
     * the same pooled paint is reused across segments.
     */
    open fun setPathEffect(lineStyle: Int?, paint: Paint) {
        // Line style 0 is drawn dashed
        if (lineStyle == 0) {
            if (mDashPathEffect == null) {
                mDashPathEffect = DashPathEffect(
                    floatArrayOf(
                        if (!isInEditMode2) SimpleUtil.getScaledValue(10f) else 10f,
                        if (!isInEditMode2) SimpleUtil.getScaledValue(10f) else 10f
                    ), 0f
                )
            }
            paint.pathEffect = mDashPathEffect
        } else {
            paint.pathEffect = null
        }
    }

    /**
     * Handles each series in turn. It clears the segment list, builds the path when there are at
     * least two values, and then draws the line, labels and added lines. A single value is only
     * positioned, which leaves mTempListF empty, so drawLine skips it while its label can still be
     * drawn.
     */
    override fun onDraw(
        canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float,
        stepX: Float, stepY: Float, animator: Animator?
    ) {
        // This one PathMeasure is shared by the builders and the drawing calls. After a builder
        // runs, it holds the full path of the current series.
        val pathMeasure = ObjectPool.obtainPathMeasure()
        chart.data?.let {
            for (data in it) {
                mTempListF.clear()
                if (data.values.size > 1) {
                    when (data.lineStyle) {
                        2 -> {
                            createCubicBezierPath(
                                data, left, stepX, top, bottom,
                                pathMeasure
                            )
                        }
                        3 -> {
                            createHorizontalBezierPath(
                                data, left, stepX, top,
                                bottom, pathMeasure
                            )
                        }
                        else -> {
                            createLinerPath(
                                data, left, stepX, top, bottom,
                                pathMeasure
                            )
                        }
                    }
                } else if (data.values.size == 1) {
                    getEntityPosition(
                        data.values[0], left, stepX,
                        top, bottom
                    )
                }
                drawLine(
                    canvas, data, left, right, top, bottom,
                    animator, pathMeasure
                )
                drawValueTextAndIndicator(
                    canvas, data, top, bottom,
                    animator, pathMeasure
                )
                drawAddedLine(
                    canvas, data, left, right, top,
                    bottom, animator?.getProgress() ?: 1f
                )
            }
        }
        // The highlight is drawn only once the animation has finished, or when there is no
        // animator, so it never overlays a partly drawn line.
        if ((animator?.getProgress() ?: 1f) == 1f) {
            val touchData = chart.touchHandler?.touchData
            if (touchData != null) {
                chart.highLightRender?.onDraw(
                    canvas, left, top, right, bottom,
                    touchData
                )
            }
        }
    }

    /**
     * Maps an entity to pixels. x = left + stepX * xIndex. For y, with yAxis min 0, max 100, value
     * 25, top 0 and bottom 200, the result is 200 − 0.25 × 200 = 150. Entities with isDraw false
     * stay at bottom. drawRectF is set to a zero-size rect at that point, and the other methods
     * read its left and top as the point.
     */
    fun getEntityPosition(
        entity: LineEntity, left: Float, stepX: Float,
        top: Float, bottom: Float,
    ) {
        val xPos = left + stepX * entity.xIndex
        val yAxis = chart.yAxis
        var yPos = bottom
        if (entity.isDraw) {
            yPos -= (entity.value - yAxis.min) / (yAxis.max - yAxis.min) * (bottom - top)
        }
        entity.drawRectF[xPos, yPos, xPos] = yPos
    }

    /**
     * Builds a smoothed path. For each drawn entity that follows a drawn one, it adds a cubic
     * curve whose control points are offset by cubicIntensity times the neighbouring chords. For
     * example, with intensity 0.2 and x positions 0, 10, 20, 30 for prePre, pre, cur and next, the
     * first control x is 10 + 4 = 14 and the second is 20 − 4 = 16. Gaps and jumps out of gaps are
     * straight lines. Segment starts are recorded as the path length at the entity where the
     * segment opens.
     */
    fun createCubicBezierPath(
        lineData: LineData, left: Float, stepX: Float,
        top: Float, bottom: Float, pathMeasure: PathMeasure,
    ) {
        val path = ObjectPool.obtainPath()
        mTempListF.clear()
        var prePreEntity = lineData.values[0]
        var firstLine = true
        var lastLineStyle: Int? = null
        // The first entity must be positioned before moveTo reads its drawRectF.
        getEntityPosition(
            lineData.values[0], left, stepX,
            top, bottom
        )
        path.moveTo(prePreEntity.drawRectF.left, prePreEntity.drawRectF.top)
        // A drawn first entity opens segment 0 at length 0. Its end stays 0 until a gap, a style
        // change or the end of the data closes it.
        if (prePreEntity.isDraw) {
            firstLine = false
            lastLineStyle = prePreEntity.lineStyle
            mTempListF.add(0f)
            pathMeasure.setPath(path, false)
            mTempListF.add(pathMeasure.length)
            mTempListF.add(0f)
        }
        var preEntity = prePreEntity
        for (i in 1 until lineData.values.size) {
            getEntityPosition(
                lineData.values[i], left, stepX, top, bottom
            )
            val curEntity = lineData.values[i]
            // On the last entity, next falls back to the current one so the second control point
            // still has a neighbour.
            val nextEntity: LineEntity =
                lineData.values[if (i + 1 < lineData.values.size) i + 1 else i]
            // The next entity is positioned ahead of its own loop turn because its coordinates
            // feed curDx and curDy for the curve to the current entity.
            if (i + 1 < lineData.values.size) {
                getEntityPosition(
                    lineData.values[i + 1], left, stepX,
                    top, bottom
                )
            }
            // At a gap, the open segment's end is set to the length reached at the previous drawn
            // entity, before the path drops to the gap point. The path itself keeps going through
            // the gap, so later lengths stay on the same measure, and these stretches fall outside
            // every triple and are never stroked.
            if (!curEntity.isDraw) {
                if (mTempListF.size > 2) {
                    if (!firstLine) {
                        pathMeasure.setPath(path, false)
                        mTempListF[mTempListF.size - 1] = pathMeasure.length
                    }
                }
                firstLine = true
                path.lineTo(curEntity.drawRectF.left, curEntity.drawRectF.top)
                prePreEntity = preEntity
            } else {
                // Coming out of a gap, the line goes straight to the entity. prePre then becomes
                // that entity, so the next curve's first tangent is taken from the chord that
                // follows it.
                if (!preEntity.isDraw) {
                    path.lineTo(curEntity.drawRectF.left, curEntity.drawRectF.top)
                    prePreEntity = curEntity
                } else {
                    // If the next entity is not drawn, the current one is used instead, so the
                    // curve does not bend toward the bottom of the gap.
                    val nextNode: AxisEntity = if (nextEntity.isDraw) nextEntity else curEntity
                    val prevDx = (curEntity.drawRectF.left - prePreEntity.drawRectF.left) *
                            lineData.cubicIntensity
                    val prevDy = (getDrawY(curEntity, bottom) - getDrawY(prePreEntity, bottom)) *
                            lineData.cubicIntensity
                    val curDx = (nextNode.drawRectF.left - preEntity.drawRectF.left) *
                            lineData.cubicIntensity
                    val curDy = (getDrawY(nextNode, bottom) - getDrawY(preEntity, bottom)) *
                            lineData.cubicIntensity
                    path.cubicTo(
                        preEntity.drawRectF.left + prevDx, getDrawY(preEntity, bottom) + prevDy,
                        curEntity.drawRectF.left - curDx, curEntity.drawRectF.top - curDy,
                        curEntity.drawRectF.left, curEntity.drawRectF.top
                    )
                    prePreEntity = preEntity
                }
                // When the style changes, the old segment is closed at the length that includes
                // the curve into this entity, and a new segment opens at that same length. The
                // joining curve is therefore stroked in the old style.
                if (lastLineStyle != null && lastLineStyle != curEntity.lineStyle) {
                    if (mTempListF.size > 2) {
                        pathMeasure.setPath(path, false)
                        mTempListF[mTempListF.size - 1] = pathMeasure.length
                    }
                    firstLine = true
                }
                if (firstLine) {
                    mTempListF.add(i * 1.0f)
                    pathMeasure.setPath(path, false)
                    mTempListF.add(pathMeasure.length)
                    mTempListF.add(0f)
                    firstLine = false
                }
                lastLineStyle = curEntity.lineStyle
            }
            preEntity = curEntity
        }
        // This leaves the PathMeasure on the complete path, which drawLine and the animated label
        // cut-off rely on. It also closes a segment still open at the last entity.
        if (mTempListF.isNotEmpty()) {
            pathMeasure.setPath(path, false)
            if (!firstLine) {
                mTempListF[mTempListF.size - 1] = pathMeasure.length
            }
        }
        ObjectPool.recyclePath(path)
    }


    /**
     * Builds a stepped-looking smooth path. Between two drawn entities, both control points sit at
     * the midpoint x: the first at the previous y and the second at the current y. The curve
     * therefore leaves and enters each point horizontally. For example, entities at x 0 and 40 get
     * both control points at x 20. Gap handling and segment bookkeeping follow the same rules as
     * the cubic builder.
     */
    fun createHorizontalBezierPath(
        lineData: LineData, left: Float, stepX: Float,
        top: Float, bottom: Float, pathMeasure: PathMeasure
    ) {
        val path = ObjectPool.obtainPath()
        mTempListF.clear()
        var firstLine = true
        var lastLineStyle: Int? = null
        var preEntity = lineData.values[0]
        getEntityPosition(lineData.values[0], left, stepX, top, bottom)
        path.moveTo(preEntity.drawRectF.left, preEntity.drawRectF.top)
        if (preEntity.isDraw) {
            firstLine = false
            lastLineStyle = preEntity.lineStyle
            mTempListF.add(0f)
            pathMeasure.setPath(path, false)
            mTempListF.add(pathMeasure.length)
            mTempListF.add(0f)
        }
        for (i in 1 until lineData.values.size) {
            getEntityPosition(lineData.values[i], left, stepX, top, bottom)
            val curEntity = lineData.values[i]
            // preEntity moves to the gap entity here, so the next drawn entity is reached with a
            // straight lineTo and not a curve.
            if (!curEntity.isDraw) {
                if (mTempListF.size > 2) {
                    if (!firstLine) {
                        pathMeasure.setPath(path, false)
                        mTempListF[mTempListF.size - 1] = pathMeasure.length
                    }
                }
                firstLine = true
                path.lineTo(curEntity.drawRectF.left, curEntity.drawRectF.top)
                preEntity = curEntity
                continue
            }
            if (!preEntity.isDraw) {
                path.lineTo(curEntity.drawRectF.left, curEntity.drawRectF.top)
            } else {
                val prevDx = (curEntity.drawRectF.left - preEntity.drawRectF.left) / 2
                path.cubicTo(
                    preEntity.drawRectF.left + prevDx, getDrawY(preEntity, bottom),
                    preEntity.drawRectF.left + prevDx, getDrawY(curEntity, bottom),
                    curEntity.drawRectF.left, getDrawY(curEntity, bottom)
                )
            }
            if (lastLineStyle != null && lastLineStyle != curEntity.lineStyle) {
                if (mTempListF.size > 2) {
                    pathMeasure.setPath(path, false)
                    mTempListF[mTempListF.size - 1] = pathMeasure.length
                }
                firstLine = true
            }
            if (firstLine) {
                mTempListF.add(i * 1f)
                pathMeasure.setPath(path, false)
                mTempListF.add(pathMeasure.length)
                mTempListF.add(0f)
                firstLine = false
            }
            lastLineStyle = curEntity.lineStyle
            preEntity = curEntity
        }
        if (mTempListF.isNotEmpty()) {
            pathMeasure.setPath(path, false)
            if (!firstLine) {
                mTempListF[mTempListF.size - 1] = pathMeasure.length
            }
        }
        ObjectPool.recyclePath(path)
    }

    /**
     * For drawn entities this is drawRectF.top. For others it is bottom, which matches where
     * getEntityPosition already placed them.
     */
    fun getDrawY(curEntity: AxisEntity, bottom: Float): Float {
        return if (curEntity.isDraw) curEntity.drawRectF.top else bottom
    }

    /**
     * Builds straight polylines. The first entity, drawn or not, starts the path with moveTo, and
     * every later one is joined by lineTo. Suppose A and B are drawn, C is not, and D and E are
     * drawn, all in one style. The triples are then (0, 0, length at B) and (3, length at D,
     * length at E).
     */
    fun createLinerPath(
        lineData: LineData,
        left: Float,
        stepX: Float,
        top: Float,
        bottom: Float,
        pathMeasure: PathMeasure
    ) {
        val path = ObjectPool.obtainPath()
        mTempListF.clear()
        var firstLine = true
        var lastLineStyle: Int? = null
        for (i in lineData.values.indices) {
            val entity = lineData.values[i]
            getEntityPosition(
                entity, left, stepX,
                top, bottom
            )
            if (!entity.isDraw) {
                if (mTempListF.size > 2) {
                    if (!firstLine) {
                        pathMeasure.setPath(path, false)
                        mTempListF[mTempListF.size - 1] = pathMeasure.length
                    }
                }
                firstLine = true
                if (path.isEmpty) {
                    path.moveTo(entity.drawRectF.left, entity.drawRectF.top)
                } else {
                    path.lineTo(entity.drawRectF.left, entity.drawRectF.top)
                }
            } else {
                if (path.isEmpty) {
                    path.moveTo(entity.drawRectF.left, entity.drawRectF.top)
                } else {
                    path.lineTo(entity.drawRectF.left, entity.drawRectF.top)
                }
                if (lastLineStyle != null && lastLineStyle != entity.lineStyle) {
                    if (mTempListF.size > 2) {
                        pathMeasure.setPath(path, false)
                        mTempListF[mTempListF.size - 1] = pathMeasure.length
                    }
                    firstLine = true
                }

                if (firstLine) {
                    mTempListF.add(i * 1.0f)
                    pathMeasure.setPath(path, false)
                    mTempListF.add(pathMeasure.length)
                    mTempListF.add(0f)
                    firstLine = false
                }
                lastLineStyle = entity.lineStyle
            }
        }
        if (mTempListF.isNotEmpty()) {
            pathMeasure.setPath(path, false)
            if (!firstLine) {
                mTempListF[mTempListF.size - 1] = pathMeasure.length
            }
        }
        ObjectPool.recyclePath(path)
    }

    /**
     * Strokes each recorded segment by cutting it out of the full path with getSegment. It returns
     * at once when no segment was recorded, which also means the PathMeasure was not reloaded for
     * this series.
     */
    open fun drawLine(
        canvas: Canvas, lineData: LineData, left: Float, right: Float,
        top: Float, bottom: Float, animator: Animator?,  pathMeasure: PathMeasure
    ) {
        if (mTempListF.isEmpty()) {
            return
        }
        val path = ObjectPool.obtainPath()
        val forTextPaint = ObjectPool.obtainPaint()
        canvas.save()
        // Unless the series may overflow the axes, drawing is clipped to the plot area, extended
        // upward by the y axis end padding.
        if (!lineData.lineDrawCouldBeyondAxis) {
            canvas.clipRect(
                left, top - chart.yAxis.endPadding,
                right, bottom
            )
        }
        setPaint(forTextPaint, lineData.lineColor, lineData.lineWidth)
        // The shader factory receives the plot bounds, so a gradient spans the whole plot and not
        // just one segment.
        forTextPaint.shader = lineData.lineShaderFactory?.invoke(left, top, right, bottom)
        for (i in 0 until mTempListF.size / 3) {
            val startIndex = mTempListF[i * 3].toInt()
            val startLen = mTempListF[i * 3 + 1]
            val endLen = mTempListF[i * 3 + 2]
            // Empty or inverted ranges are skipped, such as a segment that opens on the last point
            // and closes at the same length.
            if (endLen <= startLen) {
                continue
            }
            // The dash style comes from the segment's first entity, whose index is stored as a
            // float in the triple.
            setPathEffect(lineData.values[startIndex].lineStyle, forTextPaint)
            // During animation, only the path up to length × progress is shown. For example, with
            // a length of 300 and progress 0.5, the cut-off is 150. A segment spanning 0–100 is
            // drawn whole, one spanning 120–200 is drawn from 120 to 150, and one spanning 220–300
            // is skipped.
            if (animator != null && animator.isStart) {
                val totalLen = pathMeasure.length * animator.getProgress()
                if (endLen < totalLen) {
                    if (lineData.fillBg) {
                        drawFillBg(
                            canvas, pathMeasure, startLen, endLen, lineData
                            , left, right, top, bottom
                        )
                    }

                    path.reset()
                    pathMeasure.getSegment(startLen, endLen, path, true)
                    canvas.drawPath(path, forTextPaint)
                } else if (startLen < totalLen) {
                    if (lineData.fillBg) {
                        drawFillBg(
                            canvas, pathMeasure, startLen, totalLen, lineData
                            , left, right, top, bottom
                        )
                    }
                    path.reset()
                    pathMeasure.getSegment(startLen, totalLen, path, true)
                    canvas.drawPath(path, forTextPaint)
                }
            } else {
                if (lineData.fillBg) {
                    drawFillBg(
                        canvas, pathMeasure, startLen, endLen, lineData
                        , left, right, top, bottom
                    )
                }

                path.reset()
                pathMeasure.getSegment(startLen, endLen, path, true)
                canvas.drawPath(path, forTextPaint)
            }
        }
        canvas.restore()
        ObjectPool.recyclePath(path)
        ObjectPool.recyclePaint(forTextPaint)
    }


    /**
     * Fills the area under one segment. It takes the same stretch of the path, drops vertically to
     * bottom at the end x and at the start x, and closes the shape. That shape then clips either
     * the drawable, stretched over the plot area, or a flat colour. A transparent colour draws
     * nothing.
     */
    open fun drawFillBg(
        canvas: Canvas, pathMeasure: PathMeasure, startLen: Float, endLen: Float,
        lineData: LineData, left: Float, right: Float, top: Float, bottom: Float
    ) {
        val path = ObjectPool.obtainPath()
        val pos = ObjectPool.obtainFloatArray()
        path.reset()
        pathMeasure.getSegment(startLen, endLen, path, true)
        pathMeasure.getPosTan(endLen, pos, null)
        path.lineTo(pos[0], bottom)
        pathMeasure.getPosTan(startLen, pos, null)
        path.lineTo(pos[0], bottom)
        path.close()
        if (lineData.fillBgDrawable != null) {
            lineData.fillBgDrawable?.let {
                // For series using lineStyle 2, the drawable's bounds are raised by the y axis end
                // padding, matching the clip drawLine uses.
                if (lineData.lineStyle == 2) {
                    it.setBounds(
                        left.toInt(), (top - chart.yAxis.endPadding).toInt(),
                        right.toInt(), bottom.toInt()
                    )
                } else {
                    it.setBounds(
                        left.toInt(), top.toInt(), right.toInt(),
                        bottom.toInt()
                    )
                }
                canvas.save()
                canvas.clipPath(path)
                it.draw(canvas)
                canvas.restore()
            }
        } else {
            if (lineData.fillBgColor != Color.TRANSPARENT) {
                canvas.save()
                canvas.clipPath(path)
                canvas.drawColor(lineData.fillBgColor)
                canvas.restore()
            }
        }
        ObjectPool.recyclePath(path)
        ObjectPool.recycleFloatArray(pos)
    }

    /**
     * Draws the indicator drawable and label for each drawn entity, centred on its position from
     * drawRectF.
     */
    open fun drawValueTextAndIndicator(
        canvas: Canvas,
        lineData: LineData,
        top: Float,
        bottom: Float,
        animator: Animator?,
        pathMeasure: PathMeasure
    ) {
        val pos = ObjectPool.obtainFloatArray()
        val forChartHeight = ObjectPool.obtainPaint(true)

        // While animating, pos gets the point at the animated path length. Its x is then the head
        // of the line, and pos is read only in this case.
        if (animator != null && animator.isStart) {
            val totalLen = pathMeasure.length * animator.getProgress()
            pathMeasure.getPosTan(totalLen, pos, null)
        }

        for (item in lineData.values) {
            if (item.isDraw) {
                if (animator != null && animator.isStart) {
                    // Entities past the line's head stop the loop. This assumes values are in
                    // ascending x order, so everything after them is also ahead of the head.
                    if (pos[0] < item.drawRectF.left) {
                        break
                    }
                }
                var offset = item.labelOffset
                // The indicator is a square of indicatorSize centred on the point. Half its size
                // is added to the label offset so the text clears it.
                if (item.drawIndicator && item.indicatorDrawable != null && item.indicatorSize > 0) {
                    val halfSize = item.indicatorSize / 2.0f
                    item.indicatorDrawable?.setBounds(
                        (item.drawRectF.left - halfSize).toInt(),
                        (item.drawRectF.top - halfSize).toInt(),
                        (item.drawRectF.left + halfSize).toInt(),
                        (item.drawRectF.top + halfSize).toInt()
                    )
                    item.indicatorDrawable?.draw(canvas)
                    offset += halfSize
                }
                if (item.drawLabel && item.labelTextSize > 0f && item.label?.isNotEmpty() == true) {
                    forChartHeight.textSize = item.labelTextSize
                    forChartHeight.color = item.labelColor
                    // Label gravity 1 is centered, 2 is right aligned
                    forChartHeight.textAlign = when (item.labelGravity) {
                        1 -> Paint.Align.CENTER
                        2 -> Paint.Align.RIGHT
                        else -> Paint.Align.LEFT
                    }
                    // The label goes above the point by the offset. If its text height would cross
                    // the top of the plot, it moves below the point. For example, with top 0,
                    // point y 10, offset 5 and height 12, yPos becomes 5. Since 5 − 12 < 0, yPos
                    // becomes 10 + 5 + 12 = 27.
                    var yPos = item.drawRectF.top - offset
                    val chartHeight: Float = forChartHeight.getChartHeight(includePadding = false)
                    if (yPos - chartHeight < top) {
                        yPos = item.drawRectF.top + offset + chartHeight
                    }

                    canvas.drawText(
                        item.label ?: "", item.drawRectF.left, yPos,
                        forChartHeight
                    )
                }
            }
        }
        ObjectPool.recycleFloatArray(pos)
        ObjectPool.recyclePaint(forChartHeight)
    }

    /**
     * Sets colour and width on a stroke-style paint. Fill areas are drawn through clipping, not
     * with this paint.
     */
    open fun setPaint(paint: Paint, color: Int, width: Float) {
        paint.color = color
        paint.strokeWidth = width
        paint.style = Paint.Style.STROKE
    }

    /**
     * Clips to the same plot area, raised by the end padding, and visits each added line of the
     * series. The progress value is passed in from the animator, or 1 without one. The canvas is
     * restored before the pooled rect, path and paint are returned.
     */
    open fun drawAddedLine(
        canvas: Canvas, lineData: LineData, left: Float,
        right: Float, top: Float, bottom: Float, progress: Float
    ) {
        val tempRect = ObjectPool.obtainRectF()
        val tempPath = ObjectPool.obtainPath()
        val textPaint = ObjectPool.obtainPaint(true)

        canvas.save()
        tempRect.set(left, top - chart.yAxis.endPadding, right, bottom)
        canvas.clipRect(tempRect)

        val yAxis = chart.yAxis
        val xAxis = chart.xAxis
        lineData.addedLines?.forEach {
        }
        canvas.restore()

        ObjectPool.recycleRectF(tempRect)
        ObjectPool.recyclePath(tempPath)
        ObjectPool.recyclePaint(textPaint)
    }
}
