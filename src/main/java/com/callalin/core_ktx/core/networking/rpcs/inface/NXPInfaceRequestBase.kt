/*
 * Base for inface requests; subclasses send no extra headers unless they override
 * additionalHeaders.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPInfaceRequestBase: NXPRequest {
    override val additionalHeaders: Map<String, Any?>? = null
}
