/*
 * Marker type with no members, returned by BaseChart.getCustomRender.
 */
package com.belnoria.chart.base

interface IRender
