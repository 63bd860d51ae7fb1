/*
 * Gives the snake-case names of the error code, text and detail fields, so the deserializer reads
 * stamp errors from those keys.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField

/**
 * The stamp server names its error fields in snake case.
 */
internal class StampDeserializeRule : NXPCustomDeserializeField {
    override val alternateErrorCodeName: String = "error_code"
    override val alternateErrorTextName: String = "error_text"
    override val alternateErrorDetailName: String = "error_detail"
}
