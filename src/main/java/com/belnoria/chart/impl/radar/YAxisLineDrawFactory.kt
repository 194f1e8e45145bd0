/*
 * Maps any integer index to true, so no index is ever excluded.
 */
package com.belnoria.chart.impl.radar

private object YAxisLineDrawFactory : (Int) -> Boolean {
    override fun invoke(index: Int): Boolean {
        return true
    }
}
