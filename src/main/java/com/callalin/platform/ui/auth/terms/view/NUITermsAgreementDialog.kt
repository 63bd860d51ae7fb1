/*
 * Runs a terms-of-service agreement dialog whose state lives in a view model, and reports a single
 * outcome through a callback. newInstance puts the theme, cancel-alert flag, ticket and GDPR flag
 * in the arguments, and sets the term list as a plain field. onViewCreated sets up the views,
 * subscribes one shared observer to eleven observable fields of the view model, and then
 * initializes it. Each change arrives in propertyChangeObserver, which updates buttons, list,
 * header and progress, or opens detail, web or parental-verification screens. Results go through
 * dispatch methods that clear the callback before calling it and then dismiss; onDestroyView
 * unsubscribes the same fields.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.adapter.NUIGdprTermsAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

internal class NUITermsAgreementDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * onComplete receives the view model's agreement result. onFailure receives the user-cancel
     * error, a non-network view-model error, or an identity-verification failure.
     */
    interface Callback {
        fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String)
        fun onFailure(error: NUIError)
    }

    companion object {
        const val TAG = "NUITermsAgreementDialog"
        private const val KEY_ALERT_WHEN_CANCEL = "nxpAlertWhenCancel"
        private const val KEY_TICKET = "nxpTicketKey"
        private const val KEY_IS_GDPR = "isGdprTerms"

        /**
         * termsList is assigned to the instance after construction instead of being put into
         * arguments, so it exists only on this object; every other setting goes through the
         * Bundle.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            termsList: List<NXToyTerm>,
            alertWhenCancel: Boolean,
            ticket: String?,
            isGdpr: Boolean
        ): NUITermsAgreementDialog = NUITermsAgreementDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_THEME, getToyDefaultTheme(activity))
                putBoolean(KEY_ALERT_WHEN_CANCEL, alertWhenCancel)
                putString(KEY_TICKET, ticket)
                putBoolean(KEY_IS_GDPR, isGdpr)
            }
        }.also {
            it.termsList = termsList
        }
    }

    // internal
    private val termsViewModel = NUITermsAgreementViewModel()

    /**
     * Defaults to empty; onViewCreated passes this same list to initialize as both the sign-up
     * list and the sub-list of terms requiring consent.
     */
    private var termsList = listOf<NXToyTerm>()

    /**
     * Stays false until onViewCreated reads the argument, so onBackPressed before that point
     * dispatches the cancel error without an alert.
     */
    private var alertWhenCancel = false

    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()

    /**
     * The adapter type depends on the GDPR flag, but both share the ListAdapter type, so the
     * observer can call submitList without knowing which one was built.
     */
    private val termsAdapter: ListAdapter<NUITermsRecyclerItem, out RecyclerView.ViewHolder> by lazy {
        if (isGdprTerms) NUIGdprTermsAdapter() else NUITermsAdapter()
    }

    /**
     * Lazy reads of arguments are valid because newInstance always sets a Bundle before the
     * fragment is shown.
     */
    private val isGdprTerms by lazy {
        arguments.getBoolean(KEY_IS_GDPR, false)
    }

    private val ticket: String? by lazy {
        arguments.getString(KEY_TICKET, null)
    }

    /**
     * Every user-visible string in this dialog is read from this context, not from the activity's
     * resources.
     */
    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * Fills the root and starts hidden; createView adds it over the content so showProgress and
     * hideProgress can cover the whole layout.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    var callback: Callback? = null

    /**
     * Set in createView and cleared in onDestroyView; observer callbacks use safe calls, so events
     * that arrive after the view is gone skip their view updates.
     */
    private var binding: NuiTermsAgreementViewBinding? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        NuiTermsAgreementViewBinding.inflate(inflater, container, false)
            .also {
                binding = it
            }.root.apply {
                // The progress bar is added last so it draws above the inflated content.
                addView(progressView)
            }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read here, not lazily, so the flag reflects the arguments once the view exists.
        alertWhenCancel = arguments.getBoolean(KEY_ALERT_WHEN_CANCEL, false)

        binding?.also { binding ->
            binding.termsVisibleLayout.visibility = View.GONE
            binding.headerNavigationView.also { headerNavigationView ->
                headerNavigationView.title.text = localizedContext.getString(R.string.npterms_terms_header)
                // INVISIBLE rather than GONE keeps the back button's space, so the title stays in
                // the same position.
                headerNavigationView.backBtn.visibility = View.INVISIBLE
                headerNavigationView.closeBtn.setOnClickListener(clickHandler)
            }

            binding.termsRecyclerView.also { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // In GDPR mode, header descriptions become list rows ahead of the terms and scroll
                // with them, so the fixed description is hidden. Otherwise the terms adapter is
                // used alone and the fixed text holds the header.
                recyclerView.adapter = if (isGdprTerms) {
                    binding.fixedHeaderDescription.visibility = View.GONE
                    ConcatAdapter(simpleHeaderAdapter, termsAdapter)
                } else {
                    termsAdapter
                }
                (recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.topMargin = (if(isGdprTerms) 20f.dpToPx() else 10f.dpToPx()).toInt()
            }

            binding.outlinedButton.also {
                it.text = localizedContext.getString(R.string.npterms_start_btn)
                it.setOnClickListener(clickHandler)
            }

            binding.filledButton.also {
                it.text = localizedContext.getString(R.string.npterms_agree_all_and_start_btn)
                it.setOnClickListener(clickHandler)
                // Auto-sizes the agree-all label between 3sp and 14sp in 1sp steps; if the call
                // throws, the error is logged and the button keeps its normal text size.
                runCatching {
                    it.setAutoSizeTextTypeUniformWithConfiguration(
                        3, // autoSizeMinTextSize
                        14, // autoSizeMaxTextSize
                        1, // autoSizeStepGranularity
                        TypedValue.COMPLEX_UNIT_SP,
                    )
                }.onFailure { error ->
                    ToyLog.e(Policy.TERMS, "setAutoSizeTextTypeUniformWithConfiguration failed. error:${error.message}")
                }
            }
        }

        // The observers are registered before initialize, so values the view model publishes
        // during or after initialization reach this dialog.
        termsViewModel.didAgreeAllRequiringTerms.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.headerDescriptionList.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.iivRequestParameter.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.termsViewVisible.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.parentalIVConfirmDialogEvent.addOnPropertyChangedCallback(propertyChangeObserver)

        // The ticket is passed on before initialize, when one was supplied.
        ticket?.let { termsViewModel.setTicket(it) }

        termsViewModel.initialize(
            applicationContext = applicationContext,
            authenticationEnvironment = NXPService.authenticationEnvironment,
            country = NXPDevice.getCountry(),
            signUpTermsList = termsList,
            subListOfRequiringConsent = termsList,
            termsFilter = NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN
        )
    }

    /**
     * Back is ignored while progress is showing, so a request cannot be cancelled mid-flight; the
     * close button routes here as well.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) return

        if (alertWhenCancel) {
            showCancelConfirmAlert()
        } else {
            dispatchFailureResult(cancelError)
        }
    }

    /**
     * Confirming ends the dialog with the cancel error. The negative button has no listener, so it
     * only closes the alert and leaves the terms dialog open.
     */
    private fun showCancelConfirmAlert() {
        NUIAlertDialog(activity)
            .also {
                it.setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg))
                it.setPositiveButton(
                    localizedContext.getString(R.string.confirm),
                    object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            dispatchFailureResult(cancelError)
                        }
                    }
                )
                it.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)

            }.show()
    }

    /**
     * The field is copied and nulled before the call, so any later dispatch finds no callback and
     * reports nothing again; dismiss still runs every time.
     */
    private fun dispatchFailureResult(error: NUIError) {
        val callback = callback
        this.callback = null
        callback?.onFailure(error)
        dismiss()
    }

    private fun dispatchSuccessResult(agreedTermsList: List<NXToyTerm>, accessToken: String) {
        val callback = callback
        this.callback = null
        callback?.onComplete(agreedTermsList, accessToken)
        dismiss()
    }

    /**
     * Clears the binding, then removes the observer from the same eleven fields registered in
     * onViewCreated, so the view model stops calling into this dialog.
     */
    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        termsViewModel.didAgreeAllRequiringTerms.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.headerDescriptionList.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.iivRequestParameter.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.termsViewVisible.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.parentalIVConfirmDialogEvent.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    /**
     * The view model is cleared before the base class tears down the fragment.
     */
    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        termsViewModel.onCleared()
        super.onDestroy()
    }

    private val clickHandler = object: NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> onBackPressed()

                // buttons
                R.id.outlinedButton -> {
                    setUserInteractionEnabled(false)
                    termsViewModel.agree()
                }
                // Marks every item requiring consent as checked, then reads the all-agreed flag
                // right away: if it is true, agreement starts; if not, a toast asks for agreement.
                // When the list is null, the click does nothing.
                R.id.filledButton -> {
                    termsViewModel.apply {
                        listOfRequiringConsent.get()?.also { termsList ->
                            termsList.forEach {
                                it.checked = true
                            }
                            if (didAgreeAllRequiringTerms.get()) {
                                setUserInteractionEnabled(false)
                                agree()
                            } else {
                                showToast(localizedContext.getString(R.string.need_terms_agree))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One observer serves all fields and finds the source by comparing the observable's identity
     * with each view-model field, so each branch knows the concrete type it casts to.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
            when (observable) {
                termsViewModel.didAgreeAllRequiringTerms -> {
                    binding?.also {
                        it.outlinedButton.isEnabled = (observable as ObservableBoolean).get()
                    }
                }

                // In GDPR mode the lines are submitted as list rows; otherwise they are joined
                // with newlines, so ["A", "B"] shows as "A" and "B" on two lines in the fixed
                // header.
                termsViewModel.headerDescriptionList -> {
                    if (isGdprTerms) {
                        val headerDescriptionList = (observable as ObservableField<List<String>>).get().orEmpty()
                        simpleHeaderAdapter.submitList(headerDescriptionList)
                    } else {
                        binding?.also {
                            val headerDescriptionList = (observable as ObservableField<List<String>>).get().orEmpty()
                            it.fixedHeaderDescription.text = headerDescriptionList.joinToString("\n")
                        }
                    }
                }

                termsViewModel.listOfRequiringConsent -> {
                    // A null list is submitted as empty, which clears the adapter.
                    val list = (observable as ObservableField<List<NUITermsRecyclerItem>>).get().orEmpty()
                    termsAdapter.submitList(list)
                }

                // When progress ends, interaction is re-enabled whether the request succeeded or
                // failed; this pairs with the disabling done in the click handler.
                termsViewModel.isInProgress -> {
                    val isInProgress = (observable as ObservableBoolean).get()
                    if (isInProgress) {
                        showProgress()
                    } else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }

                // Network errors only show a toast and keep the dialog open for a retry; any other
                // non-null error ends the dialog through the failure path.
                termsViewModel.error -> {
                    val failureInfo = (observable as ObservableField<NUIError?>).get()
                    if (failureInfo != null) {
                        if (NXPNetworkUtil.isNetworkError(failureInfo.code)) {
                            showToast(localizedContext.getString(R.string.npres_check_network))
                        } else {
                            dispatchFailureResult(failureInfo)
                        }
                    }
                }

                // The pair's first element is the agreed terms and its second is the access token;
                // a null value is ignored.
                termsViewModel.agreementResult -> {
                    val agreementResult = (observable as ObservableField<Pair<List<NXToyTerm>, String>?>).get()
                    if (agreementResult != null) {
                        dispatchSuccessResult(
                            agreedTermsList = agreementResult.first,
                            accessToken = agreementResult.second,
                        )
                    }
                }

                // The terms manager opens the detail screen for the clicked ID over the current
                // activity.
                termsViewModel.clickedTermsID -> {
                    val selectedTermsID = (observable as ObservableField<Int>).get()
                    if (selectedTermsID != null) {
                        NXPTermsManager.getInstance().showTermsDetail(activity, selectedTermsID)
                    }
                }

                termsViewModel.clickedLinkUrl -> {
                    val selectedLinkUrl = (observable as ObservableField<String>).get()
                    if (selectedLinkUrl != null) {
                        showWeb(selectedLinkUrl)
                    }
                }

                // The pair's first element is the web token and its second is the state;
                // verifyParentalIdentity takes them in that order.
                termsViewModel.iivRequestParameter -> {
                    val parameters = (observable as ObservableField<Pair<String, String>?>).get()
                    if (parameters != null) {
                        verifyParentalIdentity(parameters.first, parameters.second)
                    }
                }

                termsViewModel.termsViewVisible -> {
                    binding?.also {
                        val isVisible = (observable as ObservableBoolean).get()
                        if (isVisible) {
                            it.termsVisibleLayout.visibility = View.VISIBLE
                        } else {
                            it.termsVisibleLayout.visibility = View.GONE
                        }
                    }
                }

                // The event is answered exactly once per alert action: true on confirm, and false
                // on the negative button or when the alert is cancelled.
                termsViewModel.parentalIVConfirmDialogEvent -> {
                    val event = (observable as ObservableField<NUITermsAgreementViewModel.ViewModelEvent<Boolean>?>).get()
                    if (event != null) {
                        NUIAlertDialog(activity).apply {
                            setMessage(localizedContext.getString(R.string.npres_guardian_verification_alert_message))
                            setPositiveButton(localizedContext.getString(R.string.confirm)) {
                                event.onResult(true)
                            }
                            setNegativeButton(localizedContext.getString(R.string.npres_cancel)) {
                                event.onResult(false)
                            }
                            setOnCancelListener {
                                event.onResult(false)
                            }
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * Uses the application context, so the toast does not depend on this dialog's window; the
     * default duration is long.
     */
    private fun showToast(text: String, duration: Int = Toast.LENGTH_LONG) {
        NXToastUtil.show(applicationContext, text, duration)
    }

    /**
     * Only the terms layout's enabled state is changed; the header close button is not affected.
     */
    private fun setUserInteractionEnabled(isEnabled: Boolean) {
        binding?.also {
            it.termsVisibleLayout.isEnabled = isEnabled
        }
    }

    /**
     * On success, the returned key goes back to the view model, which continues the agreement. On
     * failure, the dialog ends with the reported error.
     */
    private fun verifyParentalIdentity(webToken: String, state: String) {
        NUIInsignIdentityVerification()
            .showPage(
                activity,
                NUIInsignIdentityVerification.Target.PARENT,
                state,
                webToken,
                { iivKey ->
                    termsViewModel.setIIVKey(iivKey)
                },
                { error ->
                    dispatchFailureResult(error!!)
                }
            )
    }

    /**
     * Opens the clicked link in the shared web screen with no close callback, so this dialog is
     * not notified when it closes.
     */
    private fun showWeb(urlString: String) {
        NUIWeb.showWeb(
            activity = activity,
            webInfo = NUIWebInfo(
                url = urlString
            ),
            closeCallback = null,
        )
    }

    /**
     * Built once on first use. It carries the user-cancelled login code and uses the localized
     * cancel message for both text fields.
     */
    private val cancelError: NUIError by lazy {
        val message = localizedContext.getString(R.string.npres_logincancel)
        NUIError(
            NXToyErrorCode.LOGIN_USER_CANCELED.code,
            message,
            message
        )
    }
}
