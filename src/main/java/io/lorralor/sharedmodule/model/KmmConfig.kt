/*
 * Holds settings decoded with kotlinx.serialization: locales, currency locales, profile packs, a
 * login flag and a device list.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode without error.
 */
@Serializable
data class KmmConfig(
    val localizedLocale: List<String>? = null,
    val currencyLocale : Map<String, String>? = null,
    val defaultLocale: String? = null,
    val currentProfilePack: String? = null,

    val defaultRequiredProfilePacks: List<String>? = null,
    val forceNEXONLogin: Boolean = true,
    val limitedAndroidDevices: List<String> = emptyList()
)
