/*
 * Resumes the coroutine suspended in validateSecurityInfo with the outcome of the validation
 * request, wrapped as a Result.
 */
package com.callalin.platform.ui.security.otp

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CancellableContinuation
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult

internal class ValidateSecurityInfoListener(
    private val continuation: CancellableContinuation<Result<Pair<String, Int>>>
) : NXToyRequestListener {
    override fun onComplete(result: NXToyResult) {
        // Both checks are needed. A Success code with a different result type also goes to the
        // failure branch, carrying the Success code in its NUIError.
        if (result.errorCode == AuthErrorCode.Success.value && result is NXPValidateNexonOtpSecurityInfoResult) {
            val securityToken = result.result.toySecurityToken
            val securityState = result.result.securityState
            // The pair holds the security token first and the security state second, in the order
            // NXPArena2FAProvider reads them.
            continuation.safeResume(Result.success(Pair(securityToken, securityState)))
        } else {
            // Every failure is an NUIError with the request's code and text, which the caller
            // relies on when casting.
            continuation.safeResume(Result.failure(NUIError(result.errorCode, result.errorText)))
        }
    }
}
