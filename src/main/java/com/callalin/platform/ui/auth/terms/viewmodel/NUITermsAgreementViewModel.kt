/*
 * Runs the terms-consent screen state: it turns the sign-up terms into checkable recycler items,
 * links each sub-term to its parent item, and publishes the results through observable fields for
 * the view to bind to. initialize must run first, because it fills signUpTermsList and
 * signupTermsMap, and agree, needParentalIV and createObservableTermsItem read both. When a
 * parental identity check applies, agree first requests a web token through iivRequestParameter;
 * the view then returns the verification key through setIIVKey, which calls agree again with that
 * key. Progress, errors and the final agreement result are reported only through isInProgress,
 * error and agreementResult.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale.COUNTRY
import com.callalin.core_ktx.localization.NXPLocale.LOCALE
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUITermsAgreementViewModel :
    NUITermsCheckedChangeListener,
    NUITermsRecyclerItem.NUITermsItemClickListener {
    companion object {
        /**
         * Keeps only terms whose isAgree is exactly 0.
         */
        val FILTER_FOR_SIGN_IN: (NXToyTerm) -> Boolean = { it.isAgree == 0 }
        /**
         * Looser than the sign-in filter: it keeps every term whose isAgree is not 1, so values 0
         * and 2 both pass.
         */
        val FILTER_FOR_POLICY: (NXToyTerm) -> Boolean = { it.isAgree != 1 }
    }

    /**
     * A one-shot callback is published in an observable field, so the view can send a user's
     * answer back to this view model.
     */
    interface ViewModelEvent<T> {
        fun onResult(result: T)
    }

    /**
     * The full list sent to the agree APIs; it can be larger than the displayed sub-list.
     */
    private var signUpTermsList: List<NXToyTerm> = listOf()
    /**
     * The same terms keyed by termID; createObservableTermsItem looks up parent terms here when it
     * decides whether a sub-term is enabled.
     */
    private var signupTermsMap: Map<Int, NXToyTerm> = mapOf()
    internal var ticket: String? = null
    /**
     * Holds a verification key that arrived while the terms view was hidden; the next agree call
     * without a key uses it once.
     */
    internal var pendingIdentityVerificationCode: String? = null

    // 사용자가 클릭한 약관. 약관 내용을 보게 하기 위함.
    val clickedTermsID = ObservableField<Int>()
    /**
     * Onclick handlers re-notify this field when the same link is clicked twice, so the view
     * reacts to every click.
     */
    val clickedLinkUrl = ObservableField<String>()

    // 약관 화면 & Dialog Event
    val termsViewVisible = ObservableBoolean(true)
    /**
     * Set only in the ARENA parental case; a true result requests a web token, and a false result
     * reports a user cancel.
     */
    val parentalIVConfirmDialogEvent = ObservableField<ViewModelEvent<Boolean>>()

    // 약관 리스트
    val listOfRequiringConsent = ObservableField<List<NUITermsRecyclerItem>>()
    val headerDescriptionList = ObservableField<List<String>>()

    // 필수 약관 동의 여부
    val didAgreeAllRequiringTerms = ObservableBoolean(true)

    // IIV
    val iivRequestParameter = ObservableField<Pair<String, String>>()

    // 에러
    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError>()

    /**
     * @param signUpTermsList: 동의 요청에 사용할 약관 목록
     * @param subListOfRequiringConsent: [termsFilter]로 걸러서 화면에 표시할 약관 목록
     */
    fun initialize(
        applicationContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        country: COUNTRY,
        signUpTermsList: List<NXToyTerm>,
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: (NXToyTerm) -> Boolean,
    ) {
        this.signUpTermsList = signUpTermsList
        signupTermsMap = signUpTermsList.associateBy { it.termID }

        // Items are built on Default, but setupInitialData runs back on Main, because it writes
        // observable fields bound to the UI. Main.immediate skips the dispatch when the caller is
        // already on the main thread.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val displayList =
                withContext(Dispatchers.Default) {
                    createObservableTermsItems(applicationContext, country, prepareTermsForDisplay(subListOfRequiringConsent, termsFilter))
                        .apply { setupObserverBetweenParentAndChild(this) }
                }
            ToyLog.dd("displayList:$displayList")
            setupInitialData(applicationContext, authenticationEnvironment, displayList)
        }
    }

    internal fun prepareTermsForDisplay(
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: (NXToyTerm) -> Boolean,
    ): List<NXToyTerm> {
        ToyLog.dd("subListOfRequiringConsent:$subListOfRequiringConsent")
        // onEach writes into the passed NXToyTerm objects rather than copies, so every other
        // holder of those objects sees isAgree set to 2.
        return subListOfRequiringConsent
            .filter(termsFilter)
            .onEach { it.isAgree = 2 } // default check false
    }

    internal fun createObservableTermsItems(
        applicationContext: Context,
        country: COUNTRY,
        filteredTerms: List<NXToyTerm>,
    ): List<NUITermsRecyclerItem> {
        // The required/optional labels are always read from a Korean-locale context, whatever the
        // device locale is.
        val koKrLocaleContext = NUILocaleManager.localizedContext(applicationContext, LOCALE.KO_KR)
        return filteredTerms.map {
            createObservableTermsItem(koKrLocaleContext, country, it)
                .apply {
                    termsItemClickListener = this@NUITermsAgreementViewModel
                    // The view model listens at LOW priority, while child items register on their
                    // parents at HIGH priority in setupObserverBetweenParentAndChild.
                    addCheckedChangeListener(this@NUITermsAgreementViewModel, NUITermsCheckedChangeListener.Priority.LOW)
                }
        }
    }

    // 하위에 속한 항목들이 상위 약관의 체크 변경을 전달받도록 등록
    internal fun setupObserverBetweenParentAndChild(uiTermsList: List<NUITermsRecyclerItem>) {
        val termsMap: Map<Int, NUITermsRecyclerItem> = uiTermsList.associateBy { it.id }

        // A child whose parentTermsID has no matching item in this list is skipped and gets no
        // listener.
        uiTermsList.filter { it.parentTermsID > 0 }.forEach { childItem ->
            termsMap[childItem.parentTermsID]?.addCheckedChangeListener(childItem, NUITermsCheckedChangeListener.Priority.HIGH)
        }
    }

    private fun setupInitialData(
        applicationContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        list: List<NUITermsRecyclerItem>,
    ) {
        listOfRequiringConsent.set(list)
        // Computes the initial state of the required-terms flag right after the list is set,
        // because the checked-change callbacks only update it on later changes.
        didAgreeAllRequiringTerms.set(validate(true))

        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        initHeaderDescription(localizedContext, list)
        setupInitialUIState(localizedContext, authenticationEnvironment, list)
    }

    /**
     * 약관 동의 요청에 사용할 ticket을 설정합니다.
     */
    fun setTicket(ticket: String) {
        this.ticket = ticket
    }

    /**
     * 약관 동의를 수행합니다.
     */
    fun agree(iivKey: String? = null) {
        // When the caller passes no key, the pending code is used and cleared, so a stored key is
        // consumed once.
        CoroutineScope(Dispatchers.Main).launch {
            // in case of no iivKey
            var key = iivKey
            if (key == null && pendingIdentityVerificationCode != null) {
                key = pendingIdentityVerificationCode
                pendingIdentityVerificationCode = null
            }

            if (needParentalIV(key)) {
                issueWebToken()
            } else {
                requestAgreement(ticket, key)
            }
        }
    }

    fun setIIVKey(iivKey: String) {
        // A key that arrives while the view is hidden, as in the ARENA parental case, is not sent
        // at once; it is stored and the view is shown, so the next agree call picks it up.
        if (termsViewVisible.get() == true) {
            agree(iivKey)
        } else {
            // saved pendingIV in case of not agreeable state
            pendingIdentityVerificationCode = iivKey
            termsViewVisible.set(true)
        }
    }

    /**
     * Returns true as soon as any item lists "parentaliv" among its types; an item with null types
     * counts as having none.
     */
    private fun isContainsParentalIVTerms(uiTermsList: List<NUITermsRecyclerItem>): Boolean {
        uiTermsList.forEach { item ->
            val type = item.types ?: emptyList()
            if (type.contains("parentaliv")) {
                return true
            }
        }
        return false
    }

    private fun setupInitialUIState(
        localizedContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        uiTermsList: List<NUITermsRecyclerItem>,
    ) {
        // ARENA 환경이고, 보호자 동의를 받아야 하는 약관이 존재.
        if (authenticationEnvironment == NXPAuthenticationEnvironment.ARENA && isContainsParentalIVTerms(uiTermsList)) {
            // hide termsView and showing confirm dialog
            termsViewVisible.set(false)
            parentalIVConfirmDialogEvent.set(
                object : ViewModelEvent<Boolean> {
                    override fun onResult(result: Boolean) {
                        if (result == true) {
                            issueWebToken()
                        } else {
                            error.set(
                                NUIError(
                                    AuthErrorCode.UserCancel.value,
                                    localizedContext.getString(R.string.npres_logincancel),
                                ),
                            )
                        }
                    }
                },
            )
        } else {
            termsViewVisible.set(true)
            // ObservableBoolean.set does not notify when the value is unchanged, and the field
            // starts true, so notifyChange makes sure observers still get the visible state.
            termsViewVisible.notifyChange()
        }
    }

    private fun initHeaderDescription(
        localizedContext: Context,
        uiTermsList: List<NUITermsRecyclerItem>,
    ) {
        headerDescriptionList.set(
            mutableListOf<String>().apply {
                add(localizedContext.getString(R.string.npres_terms_description_text))
                // The second header line is added whenever a parental term is displayed, in any
                // environment, not only ARENA.
                if (isContainsParentalIVTerms(uiTermsList)) {
                    add(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
                }
            },
        )
    }

    /*
     * Call agree Terms API of NXPTerms non-coroutine version.
     */
    internal fun requestAgreement(
        ticket: String?,
        iivKey: String?,
    ) {
        isInProgress.set(true)
        // isInProgress is cleared in the callback on both the error path and the success path. On
        // success, agreementResult carries the full signUpTermsList together with the string
        // returned by the API.
        NXPTerms.agree(signUpTermsList, ticket, iivKey) { s, e ->
            isInProgress.set(false)

            if (e != null) {
                error.set(e.toUIError())
            } else {
                agreementResult.set(Pair(signUpTermsList, s))
            }
        }
    }

    internal fun issueWebToken() {
        isInProgress.set(true)
        NXPAuth.issueWebToken(
            object : NXPAuth.EncryptForIdentityVerificationCallback {
                override fun onComplete(
                    state: String,
                    webToken: String,
                ) {
                    isInProgress.set(false)
                    // The pair is ordered web token first, then state, which is the reverse of the
                    // callback's parameter order.
                    iivRequestParameter.set(Pair(webToken, state))
                }

                override fun onFailure(error: NXPError) {
                    isInProgress.set(false)
                    this@NUITermsAgreementViewModel.error.set(
                        NUIError(error.errorCode, error.errorText ?: "", error.errorDetail ?: ""),
                    )
                }
            },
        )
    }

    val agreementResult = ObservableField<Pair<List<NXToyTerm>, String?>>()

    fun agreeWithoutTokenUpdate() {
        CoroutineScope(Dispatchers.Main).launch {
            isInProgress.set(true)

            NXPTerms.agreeTermsWithoutUpdateToyToken(signUpTermsList) { _, e ->
                isInProgress.set(false)

                if (e == null) {
                    // The second value is null here, unlike requestAgreement, which passes the
                    // API's returned string.
                    agreementResult.set(Pair(signUpTermsList, null))
                } else {
                    error.set(e.toUIError())
                }
            }
        }
    }

    fun onCleared() {
        // If the list is already null, for example when this is called a second time, nothing
        // happens.
        val children = listOfRequiringConsent.get() ?: return

        for (child in children) {
            child.onCleared()
        }

        // After this, validate finds an empty list and returns true.
        listOfRequiringConsent.set(null)
    }

    fun validate(onlyRequiredTerms: Boolean): Boolean {
        // With onlyRequiredTerms, only items whose optional is 0 are checked. An empty or null
        // list counts as valid.
        val children = (listOfRequiringConsent.get() ?: listOf()).run { if (onlyRequiredTerms) filter { it.optional == 0 } else this }
        if (children.isEmpty()) {
            return true
        }

        for (child in children) {
            // Returns false at the first item whose checked is false; the items are tested in list
            // order.
            if (child.checked == false) {
                return false
            }
        }
        return true
    }

    internal fun needParentalIV(iivKey: String?): Boolean {
        // A non-blank key means verification is already done, so no web token is needed.
        if (iivKey.isNullOrBlank().not()) {
            return false
        }

        // IIV가 필요한 약관이 없으면 IIV를 진행하지 않습니다.
        // IIV가 필요한 약관 중 하나라도 동의(1) 상태이면 IIV를 진행합니다.
        signUpTermsList.filter { it.type?.contains("parentaliv") ?: false }.run {
            if (isEmpty()) {
                return false
            }

            forEach {
                if (it.isAgree == 1) {
                    return true
                }
            }
            return false
        }
    }

    private fun createObservableTermsItem(
        koKrLocaleContext: Context,
        country: COUNTRY,
        terms: NXToyTerm,
    ): NUITermsRecyclerItem {
        val optionalString =
            when (country) {
                // Only Korea shows a "(required)" or "(optional)" suffix, chosen by optional == 0;
                // every other country gets an empty string.
                COUNTRY.Korea -> {
                    if (terms.optional == 0) {
                        "(${koKrLocaleContext.getString(R.string.npterms_required)})"
                    } else {
                        "(${koKrLocaleContext.getString(R.string.npterms_optional)})"
                    }
                }
                else -> {
                    ""
                }
            }

        // A sub-term is enabled only if its parent is in signupTermsMap with isAgree 1. For
        // example, pTermsID 5 whose term 5 has isAgree 2 gives a disabled item, and a parent
        // missing from the map also gives false. Top-level terms are always enabled.
        val isSubTerms = terms.pTermsID > 0
        val enabled =
            if (isSubTerms) {
                // pTermsID가 현재 항목의 parentTermsID와 같은 동의여부 값을 가져옵니다. 동의(1)가 아닌 항목은 현재 체크되어 있더라도 Disabled
                signupTermsMap[terms.pTermsID]?.isAgree == 1
            } else {
                true
            }

        return NUITermsRecyclerItem(terms, optionalString, enabled)
    }

    /**
     * MARK: - NUITermsCheckedChangeListener
     */
    override fun onCheckedChanged(
        item: NUITermsRecyclerItem,
        isChecked: Boolean,
    ) {
        // Recomputes the required-terms flag from every item's current state; the changed item and
        // its value are not used.
        didAgreeAllRequiringTerms.set(validate(true))
    }

    /**
     * MARK: - NUITermsItemClickListener
     */
    override fun onClickSpannableText(link: String) {
        ToyLog.dd("onClickSpannableText:$link")
        // Re-clicking the same link calls notifyChange, because set with the current value would
        // not notify the view.
        if (link == clickedLinkUrl.get()) {
            clickedLinkUrl.notifyChange()
        } else {
            clickedLinkUrl.set(link)
        }
    }

    override fun onClickTerms(termsID: Int) {
        ToyLog.dd("onClickTerms:$termsID")
        val clickedID = clickedTermsID.get()
        // As with links, clicking the same terms again forces a notification, so the terms content
        // can be opened again.
        if (clickedID == null || termsID != clickedID) {
            clickedTermsID.set(termsID)
        } else {
            clickedTermsID.notifyChange()
        }
    }
}
