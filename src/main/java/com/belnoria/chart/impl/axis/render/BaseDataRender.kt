package com.belnoria.chart.impl.axis.render

import com.belnoria.chart.impl.axis.BaseAxisChart

/**
 * 坐标轴图表数据绘制基类
 */
abstract class BaseDataRender<T : BaseAxisChart<*>>(val chart: T) : IDataRender
