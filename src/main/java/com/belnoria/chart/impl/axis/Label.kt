/*
 * Pools label objects in one shared static list: obtain takes the most recently recycled label, or
 * creates one when the pool is empty, and recycle puts it back. The isRecycle flag makes recycling
 * a label twice throw, and makes obtain throw if the pool ever holds a label not marked recycled.
 */
package com.belnoria.chart.impl.axis

open class Label private constructor() {
    private var isRecycle = false
    var value: String? = null
        private set
    var weight = 1F
        private set

    companion object {
        private val pool = ArrayList<Label>()

        @JvmStatic
        @JvmOverloads
        fun obtain(value: String? = null, weight: Float = 1F): Label {
            if (pool.isEmpty()) {
                return Label().apply {
                    this.value = value
                    this.weight = weight
                }
            }
            // Labels are reused last-in first-out; value and weight are overwritten, so old
            // contents never leak into the new label.
            val tempLabel = pool[pool.size - 1]
            if (!tempLabel.isRecycle) {
                throw IllegalStateException("This $tempLabel has not been recycled and cannot be reused")
            }
            tempLabel.isRecycle = false
            pool.removeAt(pool.size - 1)
            tempLabel.value = value
            tempLabel.weight = weight
            return tempLabel
        }
    }

    fun recycle() {
        if (isRecycle) {
            // After recycling, value and weight stay readable until the next obtain reuses the
            // object.
            throw IllegalStateException("This $this has been recycled and cannot be recycled again")
        }
        isRecycle = true
        pool.add(this)
    }


}
