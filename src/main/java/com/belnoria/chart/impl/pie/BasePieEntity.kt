package com.belnoria.chart.impl.pie

import com.belnoria.chart.model.Entity

/**
 * 饼图中展示的基础类
 */
abstract class BasePieEntity protected constructor() : Entity(0f)
