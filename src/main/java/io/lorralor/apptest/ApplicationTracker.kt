/*
 * Lets other code read the current top activity through a provider that can be swapped in at
 * runtime.
 */
package io.lorralor.apptest

import android.app.Activity

object ApplicationTracker {
    private var topActivityGetter: (() -> Activity?)? = null

    /**
     * Null until setTopActivityGetter runs; each read calls the provider again.
     */
    val topActivity: Activity?
        get() = topActivityGetter?.invoke()

    fun setTopActivityGetter(provider: () -> Activity?) {
        topActivityGetter = provider
    }
}
