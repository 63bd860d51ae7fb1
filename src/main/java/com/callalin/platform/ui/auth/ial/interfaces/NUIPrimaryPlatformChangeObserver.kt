/*
 * A single-method callback, usable as a lambda, that receives the changed primary platform type.
 */
package com.callalin.platform.ui.auth.ial.interfaces

fun interface NUIPrimaryPlatformChangeObserver {
    fun onChanged(primaryPlatformType: String)
}
