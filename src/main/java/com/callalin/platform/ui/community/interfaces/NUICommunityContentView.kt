/*
 * Tab views implement this to receive orientation changes; the home view passes each one to both
 * of its places.
 */
package com.callalin.platform.ui.community.interfaces

/**
 * A view shown in a community tab; the dialog passes every screen orientation change on to it.
 */
interface NUICommunityContentView {
    fun setScreenOrientation(orientation: Int)
}
