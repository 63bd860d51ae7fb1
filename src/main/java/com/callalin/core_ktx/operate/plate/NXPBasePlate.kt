/*
 * Suspending lookup of an NXPPlate by integer group, with success or failure wrapped in a Result.
 */
package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate

/**
 * Where a base plate comes from.
 */
interface NXPBasePlate {
    suspend fun getPlate(group: Int): Result<NXPPlate>
}
