/*
 * Compares two pie entries for draw order and returns zero, treating every pair as equal.
 */
package com.belnoria.chart.impl.pie.impl.pseudo3d

import com.belnoria.chart.impl.pie.impl.normal.PieEntity

/**
 * 绘制的数据排序
 */
private object DrawDataComparator : (PieEntity, PieEntity) -> Int {
    override fun invoke(o1: PieEntity, o2: PieEntity): Int {
        return 0
    }
}
