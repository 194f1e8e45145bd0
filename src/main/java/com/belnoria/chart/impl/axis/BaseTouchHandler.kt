/*
 * Turns touches on an axis chart into a selected-data state. A GestureDetector forwards down,
 * single-tap and scroll events to overridable methods, which ask getTouchData for the entities
 * under the finger, store them in touchData and invalidate the view. The selection is dropped
 * whenever the chart's data changes. It also manages the parent's interception: it claims the
 * gesture on down, gives it back on a vertical scroll unless a horizontal scroll has already
 * captured it, and releases it on up or cancel.
 */
package com.belnoria.chart.impl.axis

import android.view.GestureDetector
import android.view.MotionEvent
import com.belnoria.chart.base.IDataChangeObserver
import com.belnoria.chart.base.ITouchHandler

abstract class BaseTouchHandler<T : BaseAxisChart<*>>(val chart: T) : ITouchHandler {
    /**
     * Current selection read when drawing; null means nothing is selected.
     */
    open var touchData: List<AxisEntity>? = null
    private val detector: GestureDetector
    /**
     * Becomes true once a horizontal scroll starts and is reset on each down, so later vertical
     * movement no longer hands the gesture to the parent.
     */
    open var captureTouchEvent: Boolean = false
    open val clickEnable = true
    open val moveChosenEnable = true
    open val clickListener: ((data: Any?) -> Unit)? = null

    init {
        // Registered at construction so a data change never leaves a selection pointing at old
        // entities.
        chart.addDataChangeObserver(object : IDataChangeObserver {
            override fun onChange() {
                touchData = null
            }
        })
        detector = GestureDetector(
            chart.view.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                  return  this@BaseTouchHandler.onDown(e)
                }

                override fun onSingleTapUp(event: MotionEvent): Boolean {
                    return this@BaseTouchHandler.onSingleTapUp(event)
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return this@BaseTouchHandler.onScroll(e1, e2, distanceX, distanceY)
                }
            }
        )

    }

    override fun onTouch(event: MotionEvent): Boolean {
        // With both clicking and move-selection off, no event reaches the detector.
        if (!clickEnable && !moveChosenEnable) {
            return false
        }

        val consume = detector.onTouchEvent(event)
        // The detector sees up and cancel first, so a tap is still recognised; then interception
        // is released and false returned either way.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            chart.view.parent.requestDisallowInterceptTouchEvent(false)
            return false
        }

        return consume

    }

    open fun onDown(e: MotionEvent): Boolean {
        captureTouchEvent = false
        chart.view.parent.requestDisallowInterceptTouchEvent(true)
        // Returning true keeps the detector receiving the rest of the gesture.
        return true
    }

    open fun onSingleTapUp(event: MotionEvent): Boolean {
        if (!clickEnable) {
            return false
        }
        // The listener runs after the lookup and gets the new selection, or null after a tap on
        // nothing, because a miss on tap clears touchData.
        val consume = findTouchInRange(event, false)
        clickListener?.invoke(touchData)

        return consume
    }

    open fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!moveChosenEnable) {
            return false
        }

        // A mostly vertical scroll is ignored and, unless already captured, handed back to the
        // parent so it can scroll.
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            if (!captureTouchEvent) {
                chart.view.parent.requestDisallowInterceptTouchEvent(false)

            }
            return false
        }
        captureTouchEvent = true
        val consume = findTouchInRange(e2, true)
        return consume
    }

    /**
     * On a miss, a scroll keeps the previous selection, while a tap clears it and redraws; the
     * return value is true only when a selection was set or cleared.
     */
    open fun findTouchInRange(event: MotionEvent, isScroll: Boolean): Boolean {
        val touchData = this.getTouchData(event.x, event.y, isScroll)
        if (touchData == null) {
            if (!isScroll && this.touchData != null) {
                this.touchData = null
                chart.view.invalidate()
                return true
            }
            return false
        }

        this.touchData = touchData
        chart.view.invalidate()

        return true
    }

    /***
     * 获取选中的数据
     */
    abstract fun getTouchData(x: Float, y: Float, isScroll: Boolean): List<AxisEntity>?

}
