/*
 * Draws a pseudo-3D box on a Canvas in four steps: a filled front rectangle, a top face and a
 * right face, with both faces shifted by a side vector at the given angle, then white half-pixel
 * edge lines. One Path is borrowed from ObjectPool, reset between faces and handed back at the
 * end. The caller's paint is left as a white stroke afterwards.
 */
package com.belnoria.chart.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * 绘制3D长方体
 *
 * @param paint 画笔
 * @param left 矩形的左边
 * @param bottom 矩形的底边
 * @param width 矩形的宽
 * @param height 矩形的高
 * @param side 侧边的长度
 * @param color 要绘制的颜色
 * @param angle 侧边的角度
 */
fun Canvas.draw3DRectangle(
    paint: Paint, left: Float, bottom: Float,
    width: Float, height: Float, side: Float, color: Int, angle: Float
) {
    val right = left + width
    val top = bottom - height
    // The side vector is side units long at angle degrees, converted to radians, and y is
    // subtracted because screen y grows downward; e.g. angle 45 and side 10 give an offset of
    // about (+7.07, -7.07).
    val sideLeftX = left + (cos((angle / 180 * PI).toFloat())
            * side)
    val sideLeftY = top - (sin((angle / 180 * PI).toFloat())
            * side)
    val sideRightX = right + (cos((angle / 180 * PI).toFloat())
            * side)
    val sideRightY = top - (sin((angle / 180 * PI).toFloat())
            * side)
    val sideX = right + (cos((angle / 180 * PI).toFloat())
            * side)
    val sideY = bottom - (sin((angle / 180 * PI).toFloat())
            * side)
    paint.style = Paint.Style.FILL
    paint.color = color
    val path = ObjectPool.obtainPath()
    path.reset()
    path.moveTo(left, bottom)
    path.lineTo(right, bottom)
    path.lineTo(right, top)
    path.lineTo(left, top)
    drawPath(path, paint)
    path.reset()
    path.moveTo(left, top)
    path.lineTo(right, top)
    path.lineTo(sideRightX, sideRightY)
    path.lineTo(sideLeftX, sideLeftY)
    drawPath(path, paint)
    path.reset()
    path.moveTo(right, bottom)
    path.lineTo(sideX, sideY)
    path.lineTo(sideRightX, sideRightY)
    path.lineTo(right, top)
    drawPath(path, paint)
    paint.color = (Color.WHITE)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = 0.5f
    drawLine(right, bottom, right, top, paint)
    drawLine(right, top, sideRightX, sideRightY, paint)
    drawLine(right, top, left, top, paint)
    ObjectPool.recyclePath(path)
}
