/*
 * Shared abstract parent for the in-cart response types, marking them as NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPIncartResponseBase : NXPResponse
