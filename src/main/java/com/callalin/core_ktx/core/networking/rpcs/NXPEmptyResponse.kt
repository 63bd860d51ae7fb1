/*
 * Marker response type for calls whose reply carries no data worth reading.
 */
package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

public class NXPEmptyResponse : NXPResponse
