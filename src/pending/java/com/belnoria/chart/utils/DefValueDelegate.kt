package com.belnoria.chart.utils

import kotlin.reflect.KProperty

/**
 * 默认值委托
 */
class DefValueDelegate(private val def: () -> Any) {
    private var value: Any? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any {
        // Calls def on each read while value is null, so its result is not cached.
        return value ?: def()
    }
}
