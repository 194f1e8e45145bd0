/*
 * Holds a pseudo-3D pie render and compares two pie entries, returning zero for every pair.
 */
package com.belnoria.chart.impl.pie.impl.pseudo3d

import com.belnoria.chart.impl.pie.impl.normal.PieEntity

/**
 * 绘制列表排序
 */
private class SortListComparator(
    private val render: PieChart3DDataRender
) : (PieEntity, PieEntity) -> Int {
    override fun invoke(a: PieEntity, b: PieEntity): Int {
        return 0
    }
}
