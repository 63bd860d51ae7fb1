package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Don't edit this class.
 */
internal object NXPToyTokenEventPublisherImpl : NXPToyTokenEventPublisher, NXPToyTokenUpdateEvent {
    /**
     * The copy-on-write list lets observers add or remove themselves during a notification without
     * a concurrent modification error.
     */
    private val mutableTokenUpdateEventObservers: MutableList<NXPToyTokenUpdateEvent> by lazy {
        CopyOnWriteArrayList<NXPToyTokenUpdateEvent>()
    }

    /**
     * Add observer if you want to get notification when token changed.
     *
     * @param observer
     * @return true if observer registered. if observer already exists it will be return false.
     */
    override fun addToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean {
        // The check and the add are two steps, so two threads adding the same observer at once
        // could both succeed.
        if (mutableTokenUpdateEventObservers.contains(observer)) {
            return false
        }
        return mutableTokenUpdateEventObservers.add(observer)
    }

    /**
     * Remove observer if you want to get no longer need notification.
     *
     * @param observer
     * @return true If observer was removed, if did not exist it will be return false.
     */
    override fun removeToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean {
        return mutableTokenUpdateEventObservers.remove(observer)
    }

    override fun onUpdateToken(guid: String?, npToken: String) {
        ToyLog.dd("onUpdateToken guid = $guid")
        // Observers are called on the caller's thread in registration order; an exception from one
        // stops the rest.
        mutableTokenUpdateEventObservers.forEach {
            it.onUpdateToken(guid, npToken)
        }
    }

    override fun onDeleteToken(guid: String?, npToken: String) {
        ToyLog.dd("onDeleteToken guid = $guid")
        mutableTokenUpdateEventObservers.forEach {
            it.onDeleteToken(guid, npToken)
        }
    }
}
