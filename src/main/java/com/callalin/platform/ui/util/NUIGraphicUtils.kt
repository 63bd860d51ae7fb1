/*
 * Converts dp to whole pixels using display density; 10.5 dp at density 2.0 gives 21.
 */
@file:JvmName("NUIGraphicUtils")

package com.callalin.platform.ui.util

import android.content.Context

fun dipToPixel(con: Context, dip: Double): Int {
    val displayMetrics = con.resources.displayMetrics
    val density = displayMetrics.density
    return (dip * density).toInt()
}
