/*
 * Supplies the snake-case keys from which the deserializer reads the error code, text and detail
 * of SDK API answers, in place of the default names.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The SDK API names its error fields in snake case.
 */
internal class NXPSdkApiRequestManagerDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName: String = "error_code"
    override val alternateErrorTextName: String = "error_text"
    override val alternateErrorDetailName: String = "error_detail"
}
