/*
 * Contract for a host that shows fragments, by default onto the back stack, and controls its title
 * and back button.
 */
package com.callalin.platform.ui.interfaces

import android.app.Fragment

/**
 * 네비게이션 인터페이스.
 */
interface NUINavigation {

    fun navigate(fragment: Fragment, addToBackStack: Boolean = true)

    var navigationTitle: CharSequence

    var backButtonVisibility: Int

    fun close(sender: Fragment? = null)

    fun back(sender: Fragment? = null)
}
