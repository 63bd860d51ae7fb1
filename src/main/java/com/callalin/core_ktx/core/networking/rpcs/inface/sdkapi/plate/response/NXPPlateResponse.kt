/*
 * Data class holding the parsed plate under result; its parent is the shared SDK API response
 * base.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate

data class NXPPlateResponse(val result: NXPPlate) : NXPSdkApiResponseBase()
