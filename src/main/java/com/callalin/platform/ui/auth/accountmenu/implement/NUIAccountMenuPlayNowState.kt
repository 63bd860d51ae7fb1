/*
 * Builds the play-now account menu screen, whose only handled click switches the dialog to the
 * change-account state; back dismisses the dialog.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.content.Context
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView

class NUIAccountMenuPlayNowState: NUIAccountMenuState {
    private lateinit var playNowView: NUIAccountMenuPlayNowView
    override fun createView(dialog: NUIAccountMenuDialog): View {
        playNowView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_play_now, null) as NUIAccountMenuPlayNowView

        // The back button is looked up by id inside the inflated view and hidden, keeping its
        // space.
        playNowView.findViewById<View>(R.id.backBtn).visibility = View.INVISIBLE
        playNowView.setOnClickListener { view ->
            val id = view.id
            if (id == R.id.account_menu_playnow_change_account) {
                val toState = NUIAccountMenuChangeState()
                dialog.changeState(toState)
            }
        }
        return playNowView
    }
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        playNowView.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Forwards configuration changes to the view; like setCloseButtonClickListener it needs
     * createView to have run first.
     */
    fun onConfigurationChanged(context: Context) {
        playNowView.onConfigurationChanged(context)
    }
}
