package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

internal object KmmParseCloud {

    /**
     * Every field has a default, so JSON missing any key still decodes instead of failing.
     */
    @Serializable
    data class _CheckEmailResponse(
        val status: String? = null,
        val socials: List<String>? = null,
        val byou: Boolean = false
    )

    /**
     * Either currency may be absent; a missing key decodes to null.
     */
    @Serializable
    data class _EarningObject(
        val usd: _EarningObjectDetail? = null,
        val krw: _EarningObjectDetail? = null
    )

}
