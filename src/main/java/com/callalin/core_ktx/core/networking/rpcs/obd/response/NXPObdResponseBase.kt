/*
 * Abstract base that lets OBD response models act as NXPResponse types; excluded from docs.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
abstract class NXPObdResponseBase : NXPResponse
