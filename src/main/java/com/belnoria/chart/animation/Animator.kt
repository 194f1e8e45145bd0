/*
 * Wraps a ValueAnimator running from 0 to 1 so charts can read the current progress; start always
 * cancels a running animation first, and progress reads 1 when no animator exists.
 */
package com.belnoria.chart.animation

import android.animation.ValueAnimator

open class Animator {
    private var mAnimator: ValueAnimator? = null

    fun getProgress(): Float {
        // Falls back to 1, a finished state, before the first start and after stop clears the
        // animator.
        return mAnimator?.animatedValue as Float? ?: 1f
    }

    val isStart: Boolean
        get() = mAnimator?.isStarted ?: false

    fun start(
        duration: Long, updateListener: ValueAnimator.AnimatorUpdateListener?,
        listener: android.animation.Animator.AnimatorListener?
    ) {
        stop()
        mAnimator = ValueAnimator.ofFloat(0f, 1f)
        mAnimator?.let {
            it.setDuration(duration)

            updateListener?.let { l -> it.addUpdateListener(l) }
            listener?.let { l -> it.addListener(l) }

            it.start()
        }
    }

    fun stop() {
        if (isStart) {
            mAnimator?.let {
                it.cancel()
                mAnimator = null
            }
        }
    }
}
