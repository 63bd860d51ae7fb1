/*
 * Uses Resources.getSystem(), so no Context is needed, but any per-context density or
 * configuration override is ignored.
 */
package com.callalin.core_ktx.core.extensions

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts a dp value to pixels with the system display metrics.
 */
fun Float.dpToPx(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}
