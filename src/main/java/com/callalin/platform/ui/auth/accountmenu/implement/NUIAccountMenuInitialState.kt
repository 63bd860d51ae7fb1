/*
 * Builds the first account menu screen, showing the current session's login type, with buttons to
 * move to the change-account state or to sign out. Signing out goes through
 * NUIAuth.internalSignOut; its callback reports a Logout result to the dialog's listener, if any,
 * and dismisses the dialog.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

class NUIAccountMenuInitialState: NUIAccountMenuState {
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private lateinit var binding: NuiAccountMenuInitialBinding

    // ToyResultListener
    private var listener: NUILegacyListener? = null

    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        listener = dialog.getToyResultListener()

        binding = DataBindingUtil.inflate(dialog.supportLayoutInflater, R.layout.nui_account_menu_initial, null, false)
        // INVISIBLE hides the back button while keeping its layout space, so the top bar does not
        // shift.
        binding.accountMenuTopContainer.backBtn.visibility = View.INVISIBLE

        val accountMenuInitialView = binding.root as NUIAccountMenuInitialView
        accountMenuInitialView.setLoginType(NXToySessionManager.getInstance().session.type)

        accountMenuInitialView.setOnClickListener { view ->
            val id = view.id

            if(id == R.id.account_menu_etc_link_account_btn){
                val toState = NUIAccountMenuChangeState()
                dialog.changeState(toState)
            }else if (id == R.id.account_menu_sign_out_btn){
                signOut()
            }
        }

        return binding.root
    }
    /**
     * The result sent after sign-out is built with the Success code and the Logout request tag and
     * does not depend on the callback's argument e; the dialog closes even when no listener is
     * set.
     */
    private fun signOut() {
        NUIAuth.internalSignOut { e ->
            if (listener != null) {
                listener!!.onResult(
                    NXToyResult(
                        AuthErrorCode.Success.value, "",
                        "", NXToyRequestTag.Logout.value
                    )
                )
            }
            accountMenuDialog.dismiss()
        }
    }
    /**
     * Relies on binding being set by createView; calling this first throws for the uninitialized
     * lateinit property.
     */
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        (binding.root as NUIAccountMenuInitialView).setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }
}
