/*
 * Shared abstract parent for the inface response types, marking them as NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPInfaceResponseBase: NXPResponse
