/*
 * Pairs a trusted-device status type with the npToken that came with it.
 */
package com.callalin.platform.ui.security.device.internal

data class TrustedDeviceStatus(
    val type: TrustedDeviceStatusType,
    val npToken: String
)
