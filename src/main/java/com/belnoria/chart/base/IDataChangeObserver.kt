/*
 * Callback fired by BaseChart whenever its data property is assigned.
 */
package com.belnoria.chart.base

interface IDataChangeObserver {
    fun onChange()
}
