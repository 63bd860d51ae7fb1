/*
 * Pairs a URL scheme with the NUIWebSchemeActionListener that runs for it; as a data class,
 * equality compares both.
 */
package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * A URL scheme the web view handles itself, with the listener it hands the URL's data to.
 */
data class NUISchemeAction(
    val scheme: String,
    private val listener: NUIWebSchemeActionListener
) {
    val schemeActionListener: NUIWebSchemeActionListener
        get() = listener
}
