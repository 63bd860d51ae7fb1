package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmBankInfo(val bankName: String? = null, val bankLogoImage: KmmParseFile? = null) : KmmParseObject() {
    /**
     * Stays null when bankLogoImage is null; being a var, callers can overwrite it later.
     */
    var bankLogoUrl: String? = null

    // Always taken from the logo file, also after deserialization
    init {
        bankLogoUrl = bankLogoImage?.url
    }
}
