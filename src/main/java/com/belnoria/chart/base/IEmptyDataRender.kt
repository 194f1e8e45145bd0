/*
 * Marker type with no members, held by BaseChart for empty data.
 */
package com.belnoria.chart.base

interface IEmptyDataRender
