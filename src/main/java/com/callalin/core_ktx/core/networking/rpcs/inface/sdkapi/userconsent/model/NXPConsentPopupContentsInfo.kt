package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

/**
 * The text of a consent popup, named as the server sends it.
 */
data class NXPConsentPopupContentsInfo(
    val title: String? = null,
    val contents: String? = null,
    val confirm_button_name: String? = null,
    val cancel_button_name: String? = null,
    val single_button_name: String? = null,
)
