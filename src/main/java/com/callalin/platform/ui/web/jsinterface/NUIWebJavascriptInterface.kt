/*
 * Contract for objects added to a NUIWebView's page script under a chosen name.
 */
package com.callalin.platform.ui.web.jsinterface

/**
 * An object whose @JavascriptInterface methods the web view exposes to page script under name.
 */
interface NUIWebJavascriptInterface {
    val name: String
}
