/*
 * Abstract base that makes every community response an NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPCommunityResponseBase : NXPResponse
