/*
 * Supplies a new, empty SparseIntArray on each invoke call through delegation.
 */
package com.chad.library.adapter.base

import android.util.SparseIntArray

private object BaseMultiPartItemQuickAdapterLayouts : Function0<SparseIntArray> by { SparseIntArray() }
