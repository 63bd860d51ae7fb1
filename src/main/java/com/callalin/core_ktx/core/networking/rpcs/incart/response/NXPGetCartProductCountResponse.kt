/*
 * Response to a cart product count call; count defaults to zero.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

data class NXPGetCartProductCountResponse(
    val count: Int = 0
) : NXPIncartResponseBase()
