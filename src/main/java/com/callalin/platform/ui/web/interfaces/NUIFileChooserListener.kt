/*
 * Functional callback through which NUIFileChooser reports one result, usable as a lambda.
 */
package com.callalin.platform.ui.web.interfaces

/**
 * Receives the chosen file's URI string, or null when nothing was chosen.
 */
internal fun interface NUIFileChooserListener {
    fun onReceiveResult(uriPath: String?)
}
