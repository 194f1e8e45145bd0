package com.belnoria.chart.impl.pie.impl.pseudo3d

import com.belnoria.chart.impl.pie.render.BaseDataRender

/**
 * 伪3D饼图绘制
 */
internal abstract class PieChart3DDataRender : BaseDataRender() {
}
