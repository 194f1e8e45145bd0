/*
 * Bars that share one column. barOffset spaces them apart, and gravity aligns them when their
 * widths sum to less than 1.
 */
package com.belnoria.chart.impl.axis.impl.bar

import com.belnoria.chart.utils.isInEditMode2

import me.zhouzhuo810.magpiex.utils.SimpleUtil

open class BarGroup(val values: MutableList<BarEntity>) {
    /**
     * 同一组柱状之间的间隔
     */
    var barOffset = if (isInEditMode2) 10f else SimpleUtil.getScaledValue(10f)

    /**
     * 左对齐、右对齐或者居中
     */
    var gravity = 1


    companion object


}
