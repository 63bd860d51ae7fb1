/*
 * Common coupon response supertype, adding nothing to NXPResponse itself.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPCouponResponseBase : NXPResponse
