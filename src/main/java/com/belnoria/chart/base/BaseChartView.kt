/*
 * Android View that hands drawing and touch to its IChart. Touches reach the chart's handler only
 * for a single pointer and only once any animation progress has reached 1.
 */
package com.belnoria.chart.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.belnoria.chart.utils.ObjectPool
import com.belnoria.chart.utils.isInEditMode2

abstract class BaseChartView constructor(context: Context,
                                         attrs: AttributeSet?,
                                         defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    abstract val chart: IChart

    init {
        // Copies edit mode into a shared flag that axis defaults read when they are constructed.
        isInEditMode2 = isInEditMode
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        chart.draw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            return super.onTouchEvent(event)
        }

        if ((chart.animator?.getProgress() ?: 1f) < 1) {
            return super.onTouchEvent(event)
        }

        val touchHandler = chart.touchHandler
        if (touchHandler == null) {
            return super.onTouchEvent(event)
        }

        // Falls through to the default View handling when the chart handler returns false.
        return touchHandler.onTouch(event) || super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the shared ObjectPool when this view leaves the window.
        ObjectPool.release()
    }
}
