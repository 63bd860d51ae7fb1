/*
 * Wraps the terms calls: fetching term lists and sending agreement to them. Each function builds
 * one request, posts it through the shared request postman and answers through a callback, with
 * the error argument null exactly when the error code equals Success. agree chooses its request by
 * whether a ticket is given. agreeTermsWithoutUpdateToyToken first pushes the new token and terms
 * into the session manager and only then calls back.
 */
package com.callalin.core_ktx.auth.terms

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithTicketRequest
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult

object NXPTerms {
    /**
     * @exclude
     */
    enum class TermsMethod(val value: String) {
        /**
         * @exclude
         */
        APP("app"),

        /**
         * @exclude
         */
        BASEPLATE("baseplate"),
    }

    /**
     * @exclude
     */
    fun fetchTermsList(method: TermsMethod = TermsMethod.BASEPLATE, callback: (List<NXToyTerm>?, NXPError?) -> Unit) {
        // Success needs both the expected result type and a Success code. A result of any other
        // type goes to the error branch, which builds the error from that result's own fields.
        NXToyRequestPostman.getInstance().postRequest(NXToyGetTermsListRequest(method.value)) { result->
            if(result is NXToyTermsListResult && result.errorCode == AuthErrorCode.Success.value) {
                callback.invoke(result.result.terms, null)
            }
            else {
                callback.invoke(null, NXPError(result.errorCode, result.errorText, result.errorDetail))
            }
        }
    }

    /**
     * @exclude
     */
    @JvmStatic
    fun fetchTermsList(authRequestCredential: NXPAuthRequestCredential, callback: (List<NXToyTerm>?, NXPError?) -> Unit) {
        // Same success rule as the overload above, but the request carries the given credential
        // and the list comes from termsAgree.
        NXToyRequestPostman.getInstance().postRequest(NXPGetTermsListByGameTokenRequest(authRequestCredential)) { result->
            if(result is NXPTermsListByGameTokenResult && result.errorCode == AuthErrorCode.Success.value) {
                callback.invoke(result.result.termsAgree, null)
            }
            else {
                callback.invoke(null, NXPError(result.errorCode, result.errorText, result.errorDetail))
            }
        }
    }

    /**
     * @exclude
     */
    @JvmStatic
    fun agree(termsList: List<NXToyTerm>, ticket: String?, iivKey: String?, callback: (String?, NXPError?) -> Unit) {
        // The credential is read even when a ticket is used, because its guid is still checked
        // after a successful agreement.
        val authRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
        val request: NXToyRequest =
            if(ticket.isNullOrEmpty()) {
                NXToyAgreeTermsRequest(authRequestCredential, termsList, iivKey)
            } else {
                val uuid = NXToyCommonPreferenceController.getInstance().getUUID()
                NXPAgreeTermsWithTicketRequest(ticket, uuid, iivKey, termsList)
            }
        NXToyRequestPostman.getInstance().postRequest(request){ result->
            result as NXToyAgreeTermResult
            if(result.errorCode == AuthErrorCode.Success.value) {
                // The flag is set only for a non-null, non-empty guid. The token is passed to the
                // callback either way.
                authRequestCredential.guid?.let {
                    if (it.isNotEmpty()) {
                        resetPhoneNumberFlag(it)
                    }
                }
                callback.invoke(result.result.npToken, null)
            } else {
                callback.invoke(null, NXPError(result.errorCode, result.errorText, result.errorDetail))
            }
        }
    }

    private fun resetPhoneNumberFlag(guid: String) {
        // Sets this guid's phone-number flag to true.
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(guid, true)
    }

    /**
     * @exclude
     */
    fun agreeTermsWithoutUpdateToyToken(
        termsList: List<NXToyTerm>,
        callback: ((String?, NXPError?) -> Unit)? = null
    ) {
        val request = NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList)

        // The callback may be null; the session update below still runs on success.
        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            result as NXPAgreeTermsWithoutUpdateToyTokenResult

            if (result.errorCode == AuthErrorCode.Success.value) {
                // The session's user receives the agreed terms list and the returned npToken, so
                // session state is already updated when the callback sees the token.
                NXToySessionManager.getInstance().onUpdateUser(
                    NXPUpdatedUser.Builder()
                        .setLoginTermsList(termsList)
                        .setNpToken(result.result.npToken)
                        .build()
                )
            }

            // The second success check runs after the session update, so callers are notified only
            // once the session holds the new token.
            if (result.errorCode == AuthErrorCode.Success.value) {
                callback?.invoke(result.result.npToken, null)
            } else {
                callback?.invoke(null, NXPError(result.errorCode, result.errorText, result.errorDetail))
            }
        }
    }
}
