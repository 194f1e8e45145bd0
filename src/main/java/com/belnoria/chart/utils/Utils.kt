package com.belnoria.chart.utils

/**
 * 是否处于编辑模式
 */
var isInEditMode2 = false
