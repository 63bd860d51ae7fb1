/*
 * A callback with a single method, usable as a Kotlin lambda, that receives an NXToyResult.
 */
package com.callalin.platform.ui.legacy.compatible

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Result callback of the legacy (NXToyResult based) API.
 */
fun interface NUILegacyListener {
    fun onResult(result: NXToyResult)
}
