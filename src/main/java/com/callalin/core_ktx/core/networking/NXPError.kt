package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Called failed toyServer or call logic error for convertResponseResult.
 *
 * @param errorCode Error code.
 * @param errorText toyServer error text.
 * @param errorDetail toy Network Manager error detail text. it can be contained if network manager problem has occurred. (Ex: paramter error)
 * @param underlyingError toyServer's origin error.
 */
open class NXPError @JvmOverloads constructor(
    val errorCode: Int = 0,
    val errorText: String? = null,
    val errorDetail: String? = null,

    @Transient
    val underlyingError: String? = null
) : Throwable(errorText), NXPResponse, NXPStandardError {

    /**
     * The standard error accessors return an empty string rather than null when the text or detail
     * is missing.
     */
    override fun getStandardErrorCode(): Int = errorCode

    override fun getStandardErrorMessage(): String = errorText ?: ""

    override fun getStandardErrorDetail(): String = errorDetail ?: ""
}
