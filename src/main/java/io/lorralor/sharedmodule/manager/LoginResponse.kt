/*
 * Outer shape of a serialized login reply, whose payload sits under result.
 */
package io.lorralor.sharedmodule.manager

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponse(
    val result: LoginResponseResult
)
