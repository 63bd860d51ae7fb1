/*
 * Declares the window and custom-view hooks a web chrome client delegates to; implementers must
 * supply closeWindow and createWindow, while the custom-view hooks default to doing nothing.
 */
package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient

import com.callalin.platform.ui.web.NUIWebView

internal interface NUIWebChromeClientDelegate {
    fun closeWindow()
    fun createWindow(): NUIWebView?
    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {}
    fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {}
}
