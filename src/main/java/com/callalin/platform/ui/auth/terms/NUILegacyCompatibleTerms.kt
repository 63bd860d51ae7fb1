/*
 * Adapts the lambda-based dialogs in NUITerms to legacy NUILegacyListener callers by turning each
 * outcome into a result object. In the agreement flow, a non-empty access token goes to
 * updateCallback first. The agreement flags are then copied back onto the caller's own NXToyTerm
 * objects, and only after that is the listener told. The policy flow reports a plain NXToyResult
 * on success and does not touch the caller's terms.
 */
package com.callalin.platform.ui.auth.terms

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

internal class NUILegacyCompatibleTerms {

    fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?,
        listener: NUILegacyListener,
        updateCallback: NUIUpdateNpTokenCallback
    ) {
        NUITerms().showUserAgreementDialog(
            activity, termsList, alertWhenCancel, ticket,
            { agreedTermsList, accessToken ->
                // Hand a newly issued token to the caller before reporting the result
                val npToken = accessToken ?: ""
                if (npToken.isNotEmpty()) {
                    updateCallback.onUpdate(npToken)
                }
                // NUITerms shows the dialog on a JSON copy of termsList, so the user's choices
                // must be merged back by termID. If the agreed list repeats an ID, associateBy
                // keeps the last entry.
                updateAgreementState(originalList = termsList, updatedTermsMap = agreedTermsList.associateBy { it.termID })
                listener.onResult(NXToyAgreeTermResult())
            },
            { error ->
                listener.onResult(
                    NXToyAgreeTermResult(
                        error.code,
                        error.message,
                        error.detail
                    )
                )
            }
        )
    }

    private fun updateAgreementState(
        originalList: List<NXToyTerm>,
        updatedTermsMap: Map<Int, NXToyTerm>
    ) {
        // Only terms found in the map change, and every other term keeps its old isAgree. For
        // example, with original IDs 1, 2 and 3 and an agreed list holding only 2, just term 2 is
        // updated.
        originalList.forEach { originalTerm ->
            updatedTermsMap[originalTerm.termID]?.let { updatedTerm ->
                originalTerm.isAgree = updatedTerm.isAgree
            }
        }
    }

    fun showUserAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        listener: NUILegacyListener
    ) {
        // The success lambda ignores both the term list and the token, while a failure is still
        // reported as an NXToyAgreeTermResult carrying the error's code, message and detail.
        NUITerms().showUserAgreementDialogForPolicy(
            activity, policyTermsList, signUpTermsList,
            { _, _ ->
                listener.onResult(NXToyResult())
            },
            { error ->
                listener.onResult(
                    NXToyAgreeTermResult(
                        error.code,
                        error.message,
                        error.detail
                    )
                )
            }
        )
    }
    /**
     * Declared as a fun interface so callers can pass a lambda for the token update.
     */
    fun interface NUIUpdateNpTokenCallback {
        fun onUpdate(npToken: String)
    }

}
