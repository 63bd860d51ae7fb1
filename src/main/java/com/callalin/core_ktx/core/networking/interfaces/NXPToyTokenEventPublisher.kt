/*
 * Declares registering and unregistering observers for toy token update events, each reporting
 * success as a Boolean.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent

interface NXPToyTokenEventPublisher {
    fun addToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean
    fun removeToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean
}
