/*
 * Each state builds its view from the dialog it is given and gets the same dialog back on a back
 * press, so the state, not the dialog, decides what back does.
 */
package com.callalin.platform.ui.auth.accountmenu.interfaces

import android.view.View
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog

/**
 * One screen of the account menu dialog; the dialog shows the view the current state creates and
 * hands the state its close button and back presses.
 */
interface NUIAccountMenuState {
    fun createView(dialog: NUIAccountMenuDialog): View

    fun setCloseButtonClickListener(listener: View.OnClickListener)

    fun onBackPressed(dialog: NUIAccountMenuDialog)
}
