/*
 * Concrete x axis with all of BaseXAxis's defaults, and the base of XAxis3D.
 */
package com.belnoria.chart.impl.axis

open class XAxis : BaseXAxis()
