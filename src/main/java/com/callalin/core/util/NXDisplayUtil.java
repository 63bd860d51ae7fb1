/*
 * Uses the given context's display metrics, so the result follows that context's density; the
 * Kotlin dpToPx extension uses system metrics instead.
 */
package com.callalin.core.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes between the units of the display.
 */
public class NXDisplayUtil {

    /**
     * Density-independent pixels to pixels on the context's display; 20dp on a density of 2.0
     * gives 40px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
