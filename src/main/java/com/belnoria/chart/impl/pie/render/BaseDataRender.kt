/*
 * Declares an empty abstract base class, extended by the pseudo-3D pie render.
 */
package com.belnoria.chart.impl.pie.render

internal abstract class BaseDataRender
