/*
 * Shows the terms agreement dialog and the policy terms dialog. Each method first deep-copies the
 * caller's terms through a JSON round trip, so the dialog edits copies rather than the caller's
 * objects. It checks the copy for any GDPR-exposure term and wires a dialog Callback that forwards
 * to the success or failure lambda. It then shows the dialog under a fixed tag. Callers that need
 * the caller-side terms updated must merge the returned list themselves, as
 * NUILegacyCompatibleTerms does.
 */
package com.callalin.platform.ui.auth.terms

import android.app.Activity
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.view.NUITermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.model.NUIError

internal class NUITerms {

    fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?,
        successCallback: (termList: List<NXToyTerm>, accessToken: String?) -> Unit,
        failureCallback: (error: NUIError) -> Unit
    ) {
        // If deserialization yields null, the dialog is given an empty list, and isExistGdprTerms
        // then returns false.
        val clone: List<NXToyTerm> = NXPJsonUtil.fromObject<List<NXToyTerm>>(
            NXPJsonUtil.toJsonString(termsList)
        ) ?: emptyList()

        NUITermsAgreementDialog.newInstance(
            activity,
            clone,
            alertWhenCancel,
            ticket,
            isExistGdprTerms(clone)
        ).apply {
            // The callback is set before showDialog so that any result the dialog reports can
            // reach it.
            callback = object : NUITermsAgreementDialog.Callback {
                override fun onComplete(
                    agreedTermsList: List<NXToyTerm>,
                    accessToken: String,
                ) {
                    // The dialog always supplies a non-null token here, but the lambda takes a
                    // nullable one so that it has the same shape as the policy flow, which passes
                    // null.
                    successCallback(agreedTermsList, accessToken)
                }

                override fun onFailure(error: NUIError) {
                    failureCallback(error)
                }
            }
            showDialog(activity, "NUITermsAgreementDialog")
        }
    }

    fun showUserAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        successCallback: (signUpTermsList: List<NXToyTerm>, accessToken: String?) -> Unit,
        failureCallback: (error: NUIError) -> Unit
    ) {
        val clonedSignUpTermsList: List<NXToyTerm> = NXPJsonUtil.fromObject<List<NXToyTerm>>(
            NXPJsonUtil.toJsonString(signUpTermsList)
        ) ?: emptyList()

        // Keeps the policy order but only the IDs also present in the sign-up list, using the
        // cloned objects, which are the same instances the dialog receives in its full list. For
        // example, policy IDs 3, 1 and 9 with sign-up IDs 1, 2 and 3 give 3 then 1.
        val filteredTerms = ArrayList<NXToyTerm>()
        val signUpMap = clonedSignUpTermsList.associateBy { it.termID }

        policyTermsList.forEach { policyTerm ->
            signUpMap[policyTerm.termID]?.let {
                filteredTerms.add(it)
            }
        }

        NUITermsOfPolicyDialog.newInstance(
            activity,
            clonedSignUpTermsList,
            filteredTerms,
            isExistGdprTerms(clonedSignUpTermsList)
        ).apply {
            callback = object : NUITermsOfPolicyDialog.Callback {
                override fun onComplete(signUpTermsList: List<NXToyTerm>) {
                    // This flow yields no token, so null is forwarded.
                    successCallback(signUpTermsList, null)
                }

                override fun onFailure(error: NUIError) {
                    failureCallback(error)
                }
            }
            showDialog(activity, "NUITermsOfPolicyDialog")
        }
    }

    /**
     * Returns true as soon as one term's exposure type is GDPR, and false otherwise.
     */
    private fun isExistGdprTerms(termsList: List<NXToyTerm>): Boolean {
        if (termsList.isEmpty()) return false
        return termsList.find { term -> term.getExposureType() == NXToyTerm.ExposureType.GDPR } != null
    }
}
