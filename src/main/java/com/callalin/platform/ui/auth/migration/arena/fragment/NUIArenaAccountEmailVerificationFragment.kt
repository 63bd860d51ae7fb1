/*
 * Runs the email-code step of an account migration, where the user enters a verification code sent
 * to an email address, can ask for a new code, or can cancel. newInstance stores the email in the
 * arguments and keeps the success callback in a field. Button clicks go to one listener, which
 * calls the view model with the email and the stored uuid. The view model reports back through
 * three ObservableBoolean fields, and one callback watches all three. That callback is added in
 * onViewCreated and removed in onDestroyView, so it only acts while a view exists.
 */
package com.callalin.platform.ui.auth.migration.arena.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiArenaAccountEmailVerificationViewBinding
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIArenaAccountEmailVerificationFragment : NUIFragment() {

    companion object {
        private const val ACCOUNT_EMAIL = "accountEmail"
        /**
         * The email goes into the arguments bundle, but completionBlock is a lambda and can only
         * be held in a field on this instance.
         */
        fun newInstance(email: String, completionBlock: () -> Unit) : NUIArenaAccountEmailVerificationFragment {
            val fragment = NUIArenaAccountEmailVerificationFragment()
            val args = Bundle().apply {
                this.putString(ACCOUNT_EMAIL, email)
            }
            fragment.arguments = args
            fragment.completionBlock = completionBlock
            return fragment
        }
    }

    /**
     * Invoked at most once. The property callback clears it after the first successful
     * verification, so a repeated true result does not run it again.
     */
    private var completionBlock: (() -> Unit)? = null
    /**
     * Created with the fragment rather than with the view, so it lives longer than any single
     * binding. That is why its callbacks are removed when the view is destroyed.
     */
    private val verificationViewModel = NUIArenaAccountEmailVerificationViewModel()
    private var binding: NuiArenaAccountEmailVerificationViewBinding? = null
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // The email is read again on every click. If the key is missing, an empty string is
            // sent.
            val accountEmail = this@NUIArenaAccountEmailVerificationFragment.arguments.getString(ACCOUNT_EMAIL) ?: ""
            when (view.id) {
                R.id.verifyBtn -> {
                    binding?.run {
                        // The code is taken as typed, with no trimming or length check. The field
                        // is cleared after verifyCode is called, so a result that comes back later
                        // does not see the old text.
                        val authCode = this.codeEditText.text.toString()
                        verificationViewModel.verifyCode(accountEmail, authCode, NXToyCommonPreferenceController.getInstance().uuid)
                        this.codeEditText.text.clear()
                    }
                }
                R.id.resendBtn -> {
                    val preference = NXToyCommonPreferenceController.getInstance()
                    ToyLog.dd("locale:${preference.locale},  uuid:${preference.uuid} ")
                    // This call uses both the stored locale and the uuid, while verifyCode uses
                    // only the uuid.
                    verificationViewModel.resendCode(accountEmail, preference.locale, preference.uuid)
                }
                R.id.cancelClickableTextView -> {
                    this@NUIArenaAccountEmailVerificationFragment.getNavigationController()?.close(this@NUIArenaAccountEmailVerificationFragment)
                }
                else -> { /* No-op */ }
            }
        }
    }

    /**
     * One callback instance is registered on three observables. Each case is chosen by comparing
     * the sender's identity against the view model's fields, so propertyId is never read. Each
     * sender is cast to ObservableBoolean, which holds as long as only those three fields are
     * registered.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when {
                sender === verificationViewModel.isLoading -> {
                    (sender as ObservableBoolean).let {
                        if (it.get()) {
                            getProgressController()?.showProgress()
                        } else {
                            getProgressController()?.hideProgress()
                        }
                    }
                }
                sender === verificationViewModel.verifyResult -> {
                    (sender as ObservableBoolean).let {
                        if (it.get()) {
                            // The callback fires only on a change to true. A false result leaves
                            // completionBlock in place, so the user can submit another code.
                            completionBlock?.invoke()
                            completionBlock = null
                        }
                    }
                }
                sender === verificationViewModel.didResendCode -> {
                    (sender as ObservableBoolean).let {
                        if (it.get()) {
                            // Each time didResendCode becomes true, a new alert dialog is shown.
                            // This happens on every resend, not just the first one.
                            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
                            showAlertMessage(localizedContext.getString(R.string.npres_auth_arena_send_verification_code_success))
                        }
                    }
                }
            }
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment returns the root and the container attaches
        // it.
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_arena_account_email_verification_view,
            container, false)
        return binding?.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            // These callbacks are registered before the view model is bound. Because of this,
            // changes made by the binding's own wiring still reach this fragment.
            verificationViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            verificationViewModel.verifyResult.addOnPropertyChangedCallback(propertyChangeObserver)
            verificationViewModel.didResendCode.addOnPropertyChangedCallback(propertyChangeObserver)
            it.viewModel = verificationViewModel

            // All visible text comes from a context built by NUILocaleManager, not from the
            // activity's resources, so these labels follow that locale.
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
            it.descriptionTextView.text = localizedContext.getString(R.string.npres_auth_arena_reset_password_verify_description)
            it.codeEditText.hint = localizedContext.getString(R.string.npres_auth_arena_verify_code_hint)
            it.resendBtn.setOnClickListener(clickHandler)
            it.resendBtn.text = localizedContext.getString(R.string.npres_auth_arena_reset_password_resend)
            it.verifyBtn.setOnClickListener(clickHandler)
            it.verifyBtn.text = localizedContext.getString(R.string.npres_auth_arena_email_verify)
            it.cancelClickableTextView.setOnClickListener(clickHandler)
            it.cancelClickableTextView.text = localizedContext.getString(R.string.npres_auth_arena_cancel)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is set to null first, so any click that arrives after this point skips the
        // verify branch. After that, the callbacks are detached so view-model updates stop
        // reaching progress and alerts.
        binding = null
        verificationViewModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.verifyResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        verificationViewModel.didResendCode.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    /**
     * completion runs both when the confirm button is pressed and when the dialog is cancelled, so
     * it runs whichever way the dialog is closed. The one caller here passes no completion.
     */
    private fun showAlertMessage(message: String, completion:(() -> Unit)? = null) {
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val alertDialog = NUIAlertDialog(this.activity).apply {
            setMessage(message)
            setPositiveButton(localizedContext.getString(R.string.confirm)) {
                completion?.invoke()
            }
            setOnCancelListener {
                completion?.invoke()
            }
        }
        alertDialog.show()
    }
}
