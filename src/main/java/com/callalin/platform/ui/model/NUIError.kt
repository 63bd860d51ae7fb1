/*
 * Wraps an error code, message and optional detail as a Throwable that also reports them through
 * NXPStandardError.
 */
package com.callalin.platform.ui.model

import com.callalin.core_ktx.core.NXPStandardError

class NUIError @JvmOverloads constructor(
    val code: Int,
    override val message: String,
    val detail: String = "",
    cause: Throwable? = null
) : Throwable(message, cause), NXPStandardError {

    override fun getStandardErrorCode(): Int {
        return code
    }

    override fun getStandardErrorMessage(): String {
        return message
    }

    override fun getStandardErrorDetail(): String {
        return detail
    }
}

/**
 * Copies the code, message and detail into a new NUIError with no cause set.
 */
fun NXPStandardError.toUIError(): NUIError {
    return NUIError(this.getStandardErrorCode(), this.getStandardErrorMessage(), this.getStandardErrorDetail())
}
