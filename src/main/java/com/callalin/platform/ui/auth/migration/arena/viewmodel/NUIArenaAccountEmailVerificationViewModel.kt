/*
 * Backs an email-code verification step through data-binding observables. A text listener enables
 * verification once the code field is non-empty, while verifyCode and resendCode each clear the
 * old error, raise isLoading and send one blocking request off the main thread. Back on the main
 * thread, they lower isLoading and then either set a success flag or publish the returned error
 * code and text.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSendCodeByEmailRequest
import kr.co.callalin.npaccount.auth.request.NXPArenaVerifyCodeRequest

internal class NUIArenaAccountEmailVerificationViewModel {

    val error = ObservableField<NUIError>()
    val isLoading = ObservableBoolean(false)
    val verifyResult = ObservableBoolean(false)
    val canVerify = ObservableBoolean(false)
    val didResendCode = ObservableBoolean()
    val codeTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            // Only emptiness is checked, so any non-empty text, including spaces, enables
            // verification.
            canVerify.set(sequence.isNotEmpty())
        }
    }

    fun verifyCode(email: String, code: String, uuid: String) {

        // Each call starts a fresh main-thread scope, so every observable update happens on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {

            // Clearing the error first keeps an earlier attempt's error from showing while this
            // request runs.
            error.set(null)
            isLoading.set(true)

            val nxpArenaVerifyCodeRequest =
                NXPArenaVerifyCodeRequest(email, code, uuid)

            // postSyncRequest blocks until the response arrives, so it runs on the IO dispatcher
            // and the coroutine resumes on Main afterwards.
            val result = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(nxpArenaVerifyCodeRequest)
            }

            isLoading.set(false)

            if (result.errorCode == AuthErrorCode.Success.value) {
                // Nothing in this class resets verifyResult to false after it becomes true.
                verifyResult.set(true)
            } else {
                error.set(NUIError(result.errorCode, result.errorText))
            }
        }
    }

    fun resendCode(email: String, locale: String, uuid: String) {

        CoroutineScope(Dispatchers.Main).launch {

            // ObservableBoolean notifies only when its value changes, so resetting to false lets a
            // second successful resend notify observers again.
            didResendCode.set(false)
            error.set(null)
            isLoading.set(true)

            val nxpArenaSendCodeByEmailRequest =
                NXPArenaSendCodeByEmailRequest(email, locale, uuid)

            val result = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(nxpArenaSendCodeByEmailRequest)
            }

            isLoading.set(false)

            if (result.errorCode == AuthErrorCode.Success.value) {
                didResendCode.set(true)
            } else {
                error.set(NUIError(result.errorCode, result.errorText))
            }
        }
    }
}
