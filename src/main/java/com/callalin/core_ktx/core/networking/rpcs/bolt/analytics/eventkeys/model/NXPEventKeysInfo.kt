/*
 * Both fields default to null, so an instance can be built with either one missing.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/**
 * One analytics event: its title and the key each vendor knows it by.
 */
data class NXPEventKeysInfo(
    val title: String? = null,
    val keys: Map<String, String>? = null,
) {
    /**
     * Null when keys is missing or has no entry for that vendor.
     */
    fun getEventKeyWithVendor(vendorType: String): String? = keys?.get(vendorType)
}
