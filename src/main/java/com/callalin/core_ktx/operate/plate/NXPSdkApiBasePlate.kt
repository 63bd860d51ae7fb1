/*
 * Suspends on an SDK API request for the plate of a numeric group and turns the response into a
 * Result holding either the plate or the request's exception.
 */
package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request.NXPPlateRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.response.NXPPlateResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
object NXPSdkApiBasePlate : NXPBasePlate {
    override suspend fun getPlate(group: Int): Result<NXPPlate> {
        val sdkApiRequestManager = NXPSdkApiRequestManager()
        val plateRequest = NXPPlateRequest(group = group)
        val response = sdkApiRequestManager.execute(plateRequest, NXPPlateResponse::class.java)
        // response를 받은 이후 명시된 값으로 변환하여 반환한다.
        return when (response.isSuccess) {
            // Only the response's result field is returned, so callers receive the plate rather
            // than the response wrapper.
            true -> Result.success(response.getOrThrow().result)
            // A failed Result always holds an exception, so this assertion cannot throw.
            false -> Result.failure(response.exceptionOrNull()!!)
        }
    }
}
