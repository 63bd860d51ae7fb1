/*
 * Two-way result channel for a fragment's flow: onSuccess with any result object, or onFailure
 * with a NUIError.
 */
package com.callalin.platform.ui.base

import com.callalin.platform.ui.model.NUIError

/**
 * Result of a NUIFragment's flow, handed to the dialog that hosts it.
 */
interface NUIFragmentCallback {
    fun onSuccess(result: Any)

    fun onFailure(error: NUIError)
}
