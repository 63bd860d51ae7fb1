/*
 * Shows a dialog where the user agrees to policy terms, listing the items from
 * NUITermsAgreementViewModel and reporting the outcome through Callback. newInstance stores the
 * two term lists and a GDPR flag. onViewCreated builds the list and buttons, subscribes one
 * observer to six view-model fields and then initializes the view model with FILTER_FOR_POLICY.
 * Each field change goes through propertyChangeObserver, which updates the adapter or the progress
 * state, or ends the dialog through dispatchSuccessResult or dispatchFailureResult. The
 * subscriptions live from onViewCreated to onDestroyView, and the view model is cleared in
 * onDestroy.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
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
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.adapter.NUIGdprTermsAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo

class NUITermsOfPolicyDialog :
    NUIDialogBase(),
    NUIProgressView<NUIProgressBar> {

    /**
     * Built on its first access, which is in createView, where it is added over the whole root
     * view. It stays hidden until showProgress is called.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    interface Callback {
        fun onComplete(signUpTermsList: List<NXToyTerm>)
        fun onFailure(error: NUIError)
    }

    private val termsViewModel = NUITermsAgreementViewModel()
    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    /**
     * Set by the caller before the dialog is shown. Both dispatch methods clear it before invoking
     * it, so a given callback receives at most one result.
     */
    var callback: Callback? = null
    private var binding: NuiTermsAgreementViewBinding? = null
    /**
     * These two lists are kept in fields rather than in the arguments bundle. They reach the view
     * model only through initialize in onViewCreated.
     */
    private var signUpTermsList: List<NXToyTerm> = emptyList()
    private var termsOfPolicyList: List<NXToyTerm> = emptyList()

    companion object {
        const val TAG = "NUITermsOfPolicyDialog"
        private const val KEY_IS_GDPR = "isGdprTerms"

        fun newInstance(
            activity: Activity,
            signUpTermsList: List<NXToyTerm>,
            termsOfPolicyList: List<NXToyTerm>,
            isGdpr: Boolean
        ) = NUITermsOfPolicyDialog().apply {
            arguments = Bundle().apply {
                // The theme is resolved from the launching activity at creation time and passed to
                // the base class under KEY_THEME.
                putInt(KEY_THEME, NUIDialogBase.getToyDefaultTheme(activity))
                putBoolean(KEY_IS_GDPR, isGdpr)
            }
            this.signUpTermsList = signUpTermsList
            this.termsOfPolicyList = termsOfPolicyList
        }
    }

    /** fragment args */
    private val isGdprTerms: Boolean by lazy {
        // Read once on first use. If the key is absent, it defaults to false, which selects the
        // non-GDPR layout.
        arguments.getBoolean(KEY_IS_GDPR, false)
    }

    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    private val termsAdapter: ListAdapter<NUITermsRecyclerItem, out RecyclerView.ViewHolder> by lazy {
        // The adapter type is fixed on first access by isGdprTerms. The observer later fills
        // whichever adapter was chosen.
        if (isGdprTerms) NUIGdprTermsAdapter() else NUITermsAdapter()
    }

    /**
     * The back handler, the close button and the disagree button share this error. It carries the
     * LOGIN_USER_CANCELED code, and the localized cancel text serves as both message and detail.
     */
    private val cancelError: NUIError by lazy {
        localizedContext.getString(R.string.npres_logincancel).run {
            NUIError(
                code = NXToyErrorCode.LOGIN_USER_CANCELED.code,
                message = this,
                detail = this
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is constructed directly by this class, so its cleanup has to be triggered
        // here when the dialog is destroyed.
        termsViewModel.onCleared()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = NuiTermsAgreementViewBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.run {
            // The progress overlay is attached only when the root is a ViewGroup. Otherwise
            // showProgress has no view in the hierarchy to reveal.
            if (this is ViewGroup) {
                addView(progressView)
            }
            return binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            headerNavigationView.apply {
                title.text = localizedContext.getString(R.string.npterms_terms_header)
                // INVISIBLE rather than GONE keeps the button's space, so the header layout does
                // not shift.
                backBtn.visibility = View.INVISIBLE
                closeBtn.setOnClickListener(clickHandler)
            }

            termsRecyclerView.apply {
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                // In GDPR mode, the description scrolls as the first row through ConcatAdapter and
                // the fixed header is hidden. Otherwise, the fixed header stays above the list.
                adapter = if (isGdprTerms) {
                    fixedHeaderDescription.visibility = View.GONE
                    ConcatAdapter(simpleHeaderAdapter, termsAdapter)
                } else {
                    termsAdapter
                }
                (layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
                    lp.topMargin = if (isGdprTerms) {
                        // With GDPR the top margin is 20dp, and otherwise it is 10dp. The pixel
                        // value is truncated to an Int.
                        20f.dpToPx()
                    } else {
                        10f.dpToPx()
                    }.toInt()
                }
            }

            // The same description text goes to the header adapter or to the fixed header view,
            // matching the adapter choice above.
            val description = localizedContext.getString(R.string.npres_terms_description_text)
            if (isGdprTerms) {
                simpleHeaderAdapter.submitList(listOf(description))
            } else {
                fixedHeaderDescription.text = description
            }

            outlinedButton.apply {
                text = localizedContext.getString(R.string.npterms_disagree_btn)
                setOnClickListener(clickHandler)
            }
            filledButton.apply {
                text = localizedContext.getString(R.string.npterms_agree_btn)
                setOnClickListener(clickHandler)
            }
        }

        // The observers are registered before initialize, so any values the view model sets during
        // initialization still reach the observer.
        termsViewModel.listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)

        termsViewModel.initialize(
            applicationContext,
            NXPService.authenticationEnvironment,
            NXPDevice.getCountry(),
            signUpTermsList,
            termsOfPolicyList,
            termsFilter = NUITermsAgreementViewModel.FILTER_FOR_POLICY
        )
    }

    override fun onBackPressed() {
        // While progress is showing, back is ignored, so a pending agreement request cannot be
        // overtaken by a cancel result.
        if (isShowingProgress()) return
        dispatchFailureResult(cancelError)
    }

    private fun dispatchFailureResult(error: NUIError) {
        // The callback is copied and cleared before it is invoked. Any later dispatch, for example
        // an error arriving after a cancel, then finds null and only calls dismiss.
        val callback = callback
        this.callback = null
        callback?.onFailure(error)

        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the binding is null, setUserInteractionEnabled and the other binding-based updates
        // do nothing until a new view is created.
        binding = null

        // removeOnPropertyChangedCallback
        termsViewModel.listOfRequiringConsent.removeOnPropertyChangedCallback(
            propertyChangeObserver
        )
        termsViewModel.isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
        termsViewModel.clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
    }

    /**
     * One handler serves the close, disagree and agree buttons and branches on the clicked view's
     * id.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> onBackPressed()

                R.id.outlinedButton -> {
                    dispatchFailureResult(cancelError)
                }

                R.id.filledButton -> {
                    termsViewModel.run {
                        // If validation fails, a toast is shown and the dialog stays open. If it
                        // passes, the outcome returns asynchronously through agreementResult or
                        // error.
                        if (!validate(false)) {
                            showToast(localizedContext.getString(R.string.need_terms_agree))
                            return
                        }

                        // Interaction is turned back on only when isInProgress changes to false in
                        // the observer.
                        setUserInteractionEnabled(false)
                        agreeWithoutTokenUpdate()
                    }
                }
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
            // Each branch matches the changed field by comparing it with the view model's own
            // instances, and then casts it to that field's known type.
            when (observable) {
                // A null list is submitted as an empty list, which clears the rows.
                termsViewModel.listOfRequiringConsent -> {
                    termsAdapter.submitList(
                        (observable as ObservableField<List<NUITermsRecyclerItem>>).get() ?: emptyList()
                    )
                }
                termsViewModel.isInProgress -> {
                    // A true value shows the overlay. A false value hides it and re-enables the
                    // layout that was disabled on agree.
                    if ((observable as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }
                termsViewModel.error -> {
                    (observable as ObservableField<NUIError>).get()?.run {
                        dispatchFailureResult(this)
                    }
                }
                termsViewModel.agreementResult -> {
                    (observable as ObservableField<Pair<List<NXToyTerm>, List<NXToyTerm>>>).get()?.run {
                        dispatchSuccessResult(first)
                    }
                }
                termsViewModel.clickedTermsID -> {
                    (observable as ObservableField<Int>).get()?.run {
                        NXPTermsManager.getInstance().showTermsDetail(activity, this)
                    }
                }
                termsViewModel.clickedLinkUrl -> {
                    (observable as ObservableField<String>).get()?.run {
                        showWeb(this)
                    }
                }
            }
        }
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        NXToastUtil.show(applicationContext, message, duration)
    }
    private fun setUserInteractionEnabled(enabled: Boolean) {
        // Enabling is applied to termsVisibleLayout alone. It is skipped when the view is already
        // destroyed.
        binding?.let { it.termsVisibleLayout.isEnabled = enabled }
    }
    private fun dispatchSuccessResult(termsList: List<NXToyTerm>) {
        val callback = callback
        this.callback = null

        callback?.onComplete(termsList)

        dismiss()
    }

    private fun showWeb(urlString: String) {
        NUIWeb.showWeb(activity, NUIWebInfo(urlString, false), true, null)
    }

}
