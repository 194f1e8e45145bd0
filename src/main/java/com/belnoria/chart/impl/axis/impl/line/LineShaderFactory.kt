package com.belnoria.chart.impl.axis.impl.line

import android.graphics.Shader

/**
 * 按绘制区域创建线条的 Shader，见 [android.graphics.Paint.setShader]
 */
typealias LineShaderFactory = (left: Float, top: Float, right: Float, bottom: Float) -> Shader?
