/*
 * Value types a filter condition can declare, mapped by SerialName to lowercase JSON strings such
 * as int64.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandFilterValueType {
    @SerialName("int64")
    INT64,
    @SerialName("double")
    DOUBLE,
    @SerialName("string")
    STRING,
    @SerialName("timestamp")
    TIMESTAMP
}
