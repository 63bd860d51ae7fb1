/*
 * Wire values for the stamp issue types, exposed through rawValue.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampIssueType( // Last Enum: Restore
    val rawValue: String
) {
    Normal("NORMAL"),
    Restore("RESTORE");

}
