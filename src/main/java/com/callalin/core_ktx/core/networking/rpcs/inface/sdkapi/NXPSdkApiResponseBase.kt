package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

/**
 * Common parent of the SDK API responses.
 */
abstract class NXPSdkApiResponseBase : NXPInfaceResponseBase()
