/*
 * Builds the NUIError values returned by the in-app account domain, each pairing a code from the
 * core auth or request error enums with a fixed message and a detail string. fromThrowable lets
 * callers route any caught exception into the same error type without rewrapping errors that are
 * already NUIError.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.model

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError

/**
 * Common error factory for InAppAccount domain operations
 */
internal object InAppAccountError {

    /**
     * Authentication errors
     */
    @JvmStatic
    fun alreadyLoggedIn(userId: String): NUIError {
        // The user id goes into the message text and the detail is left empty, unlike the
        // factories below that put caller text into detail.
        return NUIError(NXToyErrorCode.ALREADY_LOGIN.value, "User already logged in: $userId", "")
    }

    @JvmStatic
    fun unsupportedOtpEnvironment(): NUIError {
      // Unlike the other factories, both message and detail are fixed text here, and no caller
      // input is included.
      return NUIError(AuthErrorCode.UnsupportedEnvironment.value, "OTP provider not available", "OTP service is not enabled for this environment")
    }

    @JvmStatic
    fun unexpectedLoginResultType(resultType: String): NUIError {
        // The caller's result type goes into detail while the message stays fixed, so code that
        // matches on the message sees one value for every result type.
        return NUIError(AuthErrorCode.InternalLogicError.value, "Unexpected login result type", resultType)
    }

    @JvmStatic
    fun activityNotAvailable(action: String): NUIError {
        // Shares the InternalLogicError code with the factories above and below it, so only the
        // message tells these failures apart.
        return NUIError(AuthErrorCode.InternalLogicError.value, "Activity not available", action)
    }

    @JvmStatic
    fun sessionActivationFailed(detail: String = ""): NUIError {
        // The detail defaults to empty when the caller has nothing to add.
        return NUIError(AuthErrorCode.InternalLogicError.value, "Failed to complete account switch", detail)
    }

    @JvmStatic
    fun inAppAccountUserCanceled(): NUIError {
        return NUIError(AuthErrorCode.InAppAccountUserCanceled.value, "inAppAccount user canceled", "")
    }

    /**
     * Convert any Throwable to NUIError
     */
    @JvmStatic
    fun fromThrowable(throwable: Throwable): NUIError {
        // Because NUIError is checked against a Throwable here, it is itself a Throwable. Such
        // errors come back unchanged and keep their code. Anything else, for example
        // IllegalStateException("x"), becomes code Unknown with message "x", empty detail and the
        // exception as cause; a null message becomes "Unknown error".
        return when (throwable) {
            is NUIError -> throwable
            else -> unknown(throwable.message ?: "Unknown error", cause = throwable)
        }
    }

    /**
     * Only message is required. detail defaults to empty and cause to null, so fromThrowable
     * passes cause by name and leaves detail empty.
     */
    @JvmStatic
    fun unknown(message: String, detail: String = "", cause: Throwable? = null): NUIError {
        return NUIError(
            code = AuthErrorCode.Unknown.value,
            message = message,
            detail = detail,
            cause = cause,
        )
    }
}
