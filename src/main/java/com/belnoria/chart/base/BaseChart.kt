/*
 * Holds chart data of type D for a BaseChartView and drives drawing. Setting data notifies every
 * registered observer. draw works out the padded content box and passes it to the subclass's
 * onDraw. animDraw runs the shared Animator and invalidates the view on each frame, so onDraw can
 * read the current progress.
 */
package com.belnoria.chart.base

import android.animation.ValueAnimator
import android.graphics.Canvas
import com.belnoria.chart.animation.Animator

abstract class BaseChart<D>(val view: BaseChartView): IChart {

    private val mObservers = mutableListOf<IDataChangeObserver>()

    override val animator: Animator = Animator()

    var data: D? = null
        set(value) {
            field = value
            mObservers.forEach {
                it.onChange()
            }
        }

    override fun draw(canvas: Canvas) {
        val left = view.paddingStart.toFloat()
        val top = view.paddingTop.toFloat()
        val right = (view.width - view.paddingEnd).toFloat()
        val bottom = (view.height - view.paddingBottom).toFloat()
        // Skips drawing when padding leaves no positive width or height, e.g. a 20px-wide view
        // with 10px padding on each side gives 10 - 10 = 0.
        if (right - left <= 0 || bottom - top <= 0) {
            return
        }

        if (isEmptyData()) {
            emptyDataRender?.run {  }
        }

        onDraw(canvas, left, top, right, bottom)

        getCustomRender()?.run {  }
    }

    abstract fun onDraw(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float)

    abstract val emptyDataRender: IEmptyDataRender?

    open fun getCustomRender(): IRender? {
        return null
    }

    open fun addDataChangeObserver(observer: IDataChangeObserver) {
        mObservers.add(observer)
    }

    fun setDataNotify(data: D?) {
        // Assigning through the property setter notifies observers before the view is asked to
        // redraw.
        this.data = data

        view.invalidate()
    }

    open fun animDraw(duration: Long) {
        animDraw(duration, null)
    }

    open fun animDraw(duration: Long, listener: ValueAnimator.AnimatorUpdateListener?) {
        animDraw(duration, listener, null)
    }

    open fun animDraw(duration: Long, listener: ValueAnimator.AnimatorUpdateListener?,
                      animatorListener: android.animation.Animator.AnimatorListener?) {
        // The wrapper invalidates before forwarding, so the caller's listener sees every frame
        // that triggers a redraw.
        animator.start(duration, ValueAnimator.AnimatorUpdateListener {
            view.invalidate()
            listener?.run {
                this.onAnimationUpdate(it)
            }
        }, animatorListener)
    }
}
