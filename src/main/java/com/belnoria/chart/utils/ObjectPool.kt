/*
 * Pools reusable Path, PathMeasure, RectF, FloatArray and Paint objects in lists. The obtain
 * functions hand out a pooled object, or allocate a new one when none fits, and the recycle
 * functions reset an object before adding it back. Each recycle call clears isRelease, so the next
 * release() empties every pool and sets the flag again; until another recycle happens, release()
 * returns at once. The lists are plain ArrayLists with no locking.
 */
package com.belnoria.chart.utils

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.text.TextPaint

object ObjectPool {

    /**  Path对象池 */
    private val pathPool = ArrayList<Path>()

    /**  Path测量对象池 */
    private val pathMeasurePool = ArrayList<PathMeasure>()

    /**  RectF对象池 */
    private val rectFPool = ArrayList<RectF>()

    /**  FloatArray对象池 */
    private val floatArrayPool = ArrayList<FloatArray>()

    /**  Paint对象池 */
    private val paintPool = ArrayList<Paint>()

    /**  对象池是否已经回收 */
    private var isRelease = true

    /**
     * 获取Path
     */
    @JvmStatic
    fun obtainPath(): Path {
        return pathPool.let {
            if (it.isEmpty()) {
                Path()
            } else {
                // Takes the last element, so removing it does not shift the rest of the list.
                val path = it[it.size - 1]
                it.removeAt(it.size - 1)
                path
            }
        }
    }

    /**
     * 获取PathMeasure
     */
    @JvmStatic
    fun obtainPathMeasure(): PathMeasure {
        return pathMeasurePool.let {
            if (it.isEmpty()) {
                PathMeasure()
            } else {
                val pathMeasure = it[it.size - 1]
                it.removeAt(it.size - 1)
                pathMeasure
            }
        }
    }

    /**
     * 获取RectF
     */
    @JvmStatic
    fun obtainRectF(): RectF {
        return rectFPool.let {
            if (it.isEmpty()) {
                RectF()
            } else {
                val rectF = it[it.size - 1]
                it.removeAt(it.size - 1)
                rectF
            }
        }
    }

    /**
     * 获取FloatArray
     */
    @JvmStatic
    fun obtainFloatArray(size: Int = 2): FloatArray {
        return floatArrayPool.let {
            if (it.isEmpty()) {
                FloatArray(size)
            } else {
                var floatArray: FloatArray? = null
                // The scan runs from the end down and overwrites on each match, so it ends on the
                // lowest-index array of the requested size; e.g. pooled sizes [2, 4, 2] with a
                // request for size 2 yield index 0.
                for (i in it.size - 1 downTo 0) {
                    val tempFloatArray = floatArrayPool[i]
                    if (tempFloatArray.size == size) {
                        floatArray = tempFloatArray
                    }
                }

                // When no pooled array has that size, a fresh one is returned and the pool is left
                // as it is.
                floatArray ?: return FloatArray(size)
                it.remove(floatArray)
                floatArray
            }
        }
    }

    /**
     * 获取Paint
     */
    @JvmStatic
    fun obtainPaint(isText: Boolean = false): Paint {
        return paintPool.let {
            if (it.isEmpty()) {
                if (isText) {
                    TextPaint(Paint.ANTI_ALIAS_FLAG)
                } else {
                    Paint(Paint.ANTI_ALIAS_FLAG)
                }
            } else {
                var paint: Paint? = null
                for (i in it.size - 1 downTo 0) {
                    val tempPaint = paintPool[i]
                    // A plain request accepts any pooled paint, text or not, while a text request
                    // needs a TextPaint; the downward scan settles on the lowest matching index.
                    if (!isText || tempPaint is TextPaint) {
                        paint = tempPaint
                    }
                }

                paint ?: return if (isText) {
                    TextPaint(Paint.ANTI_ALIAS_FLAG)
                } else {
                    Paint(Paint.ANTI_ALIAS_FLAG)
                }
                it.remove(paint)
                paint
            }
        }
    }

    @JvmStatic
    fun recyclePath(path: Path) {
        path.reset()
        pathPool.add(path)
        recycle()
    }

    @JvmStatic
    fun recycleRectF(rectF: RectF) {
        rectF.setEmpty()
        rectFPool.add(rectF)
        recycle()
    }

    @JvmStatic
    fun recycleFloatArray(floatArray: FloatArray) {
        // Arrays are zeroed, not resized, so they come back only to requests for their own length.
        for (i in floatArray.indices) {
            floatArray[i] = 0f
        }
        floatArrayPool.add(floatArray)
        recycle()
    }

    @JvmStatic
    fun recyclePaint(paint: Paint) {
        // After the reset, the pooled paint is anti-aliased, left-aligned and in fill style,
        // matching a fresh Paint built with ANTI_ALIAS_FLAG.
        paint.reset()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.LEFT
        paint.style = Paint.Style.FILL
        paintPool.add(paint)
        recycle()
    }

    private fun recycle() {
        isRelease = false
    }

    internal fun release() {
        if (isRelease) return
        pathPool.clear()
        pathMeasurePool.clear()
        rectFPool.clear()
        floatArrayPool.clear()
        paintPool.clear()
        isRelease = true
    }
}
