/*
 * Extends NXPCacheable with a preference controller that defaults to the common singleton
 * instance.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.preference.NXToyCommonPreferenceController

interface NXPIOCacheable : NXPCacheable {
    val preferenceController: NXToyCommonPreferenceController
        get() = NXToyCommonPreferenceController.getInstance()
}
