/*
 * Adds one Boolean query, didDismiss, to the chrome-client delegate contract.
 */
package com.callalin.platform.ui.web.interfaces

internal interface NUIWebChromeClientContainerChecker: NUIWebChromeClientDelegate {
    fun didDismiss(): Boolean
}
