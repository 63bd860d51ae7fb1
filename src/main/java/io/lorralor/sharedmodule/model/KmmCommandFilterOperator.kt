/*
 * Comparison operators a command filter can name in JSON; SerialName maps each constant to its
 * camelCase wire string, such as GREATER_EQUAL to greaterEqual.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandFilterOperator {
    @SerialName("equal")
    EQUAL,
    @SerialName("notEqual")
    NOT_EQUAL,
    @SerialName("greater")
    GREATER,
    @SerialName("greaterEqual")
    GREATER_EQUAL,
    @SerialName("less")
    LESS,
    @SerialName("lessEqual")
    LESS_EQUAL,
    @SerialName("range")
    RANGE
}
