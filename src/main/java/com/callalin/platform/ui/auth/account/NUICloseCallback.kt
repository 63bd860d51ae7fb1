/*
 * Single-method callback invoked when an account flow reports that it has closed.
 */
package com.callalin.platform.ui.auth.account

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
fun interface NUICloseCallback {
    fun onClose()
}
