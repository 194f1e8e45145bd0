/*
 * Delegated property that returns the last set value, or calls def on each read while no value (or
 * null) is stored.
 */
package com.belnoria.chart.utils

import kotlin.reflect.KProperty

/**
 * 默认值委托
 */
class DefValueDelegate<T>(private val def: () -> T) {
    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: def()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
