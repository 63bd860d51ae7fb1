/*
 * Holds the Gtable reply's eve_gameinfo_id, which is nullable and defaults to empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPGtableResponse constructor(
    val eve_gameinfo_id: String? = ""
): NXPInfaceResponseBase()
