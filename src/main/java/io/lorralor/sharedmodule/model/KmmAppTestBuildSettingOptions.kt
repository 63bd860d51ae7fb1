/*
 * Serializable test build options for an optional minimum Android OS version and minimum RAM in
 * gigabytes, both null by default.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmAppTestBuildSettingOptions(
    val androidMinOSVersion: Int? = null,
    val androidMinRamGB: Double? = null
) {
}
