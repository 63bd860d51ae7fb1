/*
 * Builds the account menu screen for this login flavor and reacts to a shared dialog model.
 * createView wires the model's loading flag and login result to one observer, copies the dialog's
 * login view delegate and result listener, inflates the view and picks the login type it shows.
 * The Beanfun link button starts a Beanfun sign-in through the model; when the model later
 * publishes a non-null result, dispatchResult hands it to the listener and closes the dialog.
 * createView must run before any other member, since the dialog and view are lateinit, and
 * onDestroyView detaches the observer.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.util.NUIAccountMenuDialogModel
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

class NUIAccountMenuGamaniaState: NUIAccountMenuState {
    private val dialogModel: NUIAccountMenuDialogModel = NUIAccountMenuDialogModel()

    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private lateinit var gamaniaView: NUIAccountMenuGamaniaView
    private var listener: NUILegacyListener? = null
    /**
     * One callback serves both observables and tells them apart by reference identity; a null
     * login result is ignored, so clearing that field triggers nothing.
     */
    private val propertyChangeObserver: Observable.OnPropertyChangedCallback = object :
        Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(
            observable: androidx.databinding.Observable,
            i: Int
        ) {
            if (observable === dialogModel.isLoading) {
                val isLoading = (observable as ObservableBoolean).get()
                if (isLoading) accountMenuDialog.showProgress() else accountMenuDialog.hideProgress()
            } else if (observable === dialogModel.loginResult) {
                val result = (observable as ObservableField<ToyLoginResult?>).get()
                if(result != null){
                    dispatchResult(result)
                }
            }
        }
    }

    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog

        // Both registrations made here are removed again in onDestroyView.
        dialogModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.addOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginViewDelegate = accountMenuDialog.loginViewDelegate
        listener = dialog.getToyResultListener()

        gamaniaView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_gamania, null) as NUIAccountMenuGamaniaView
        gamaniaView.setOnClickListener { view ->
            val id = view.id

            if(id == R.id.account_menu_link_beanfun_account_btn){
                val activity = accountMenuDialog.activity
                dialogModel.requestSignIn(activity, NXToyLoginType.LoginTypeBeanfun)
            }else if (id == R.id.account_menu_change_account_btn){
                val toState = NUIAccountMenuChangeState()
                accountMenuDialog.changeState(toState)
            }
        }

        // A guest session bound to Beanfun is shown as a Beanfun login; every other session,
        // including an unbound guest, shows its own session type.
        val session: NXToySession = NXToySessionManager.getInstance().getSession()
        var loginType: Int = session.getType()
        if(NXToyLoginType.LoginTypeGuest.value == loginType && session.isBindBeanfun){
            loginType = NXToyLoginType.LoginTypeBeanfun.value
        }else if(NXToyLoginType.LoginTypeGuest.value == loginType){
            loginType = NXToyLoginType.LoginTypeGuest.value
        }else{
            loginType = session.getType()
        }
        gamaniaView.setLoginType(loginType)
        gamaniaView.setIsBindBeanfunAccount(session.isBindBeanfun)

        return gamaniaView
    }
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        gamaniaView.setCloseButtonClickListener(listener)
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Called from the observer with the login result; the listener is optional, but the dialog is
     * dismissed either way.
     */
    fun dispatchResult(result: NXToyResult) {
        if (listener != null) {
            listener!!.onResult(result)
        }
        accountMenuDialog.dismiss()
    }

    /**
     * Uses the lateinit view, so it throws if createView never ran.
     */
    fun onDestroyView() {
        dialogModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        gamaniaView.onDestroyView()
    }
}
