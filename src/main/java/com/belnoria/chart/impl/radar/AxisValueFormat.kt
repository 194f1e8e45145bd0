/*
 * Formats an integer axis value as its plain decimal string, e.g. 42 gives "42".
 */
package com.belnoria.chart.impl.radar

private object AxisValueFormat : (Int) -> String {
    override fun invoke(value: Int): String {
        return value.toString()
    }
}
