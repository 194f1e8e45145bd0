package com.belnoria.chart.model

/**
 * 实体类型，这里是图表的数据信息。
 * @param value 值
 */
abstract class Entity(var value: Float) {
    /**
     * 是否绘制
     */
    var isDraw = true
}
