package com.belnoria.chart.impl.pie.impl.normal

import com.belnoria.chart.impl.pie.BasePieEntity

/**
 * 饼图中展示的基础类（普通的饼图）
 */
abstract class PieEntity : BasePieEntity()
