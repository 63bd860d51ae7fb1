package io.lorralor.sharedmodule.screenShotStore

import kotlin.jvm.Synchronized

class FixedSizeQueue<T>(private val capacity: Int, private val onRemove: (T) -> Unit = {}) {
    private val items: ArrayDeque<T> = ArrayDeque(capacity)

    @Synchronized
    fun getList() = items.toList()

    @Synchronized
    fun add(item: T) {
        // At capacity the oldest item is evicted and handed to onRemove before the new one is
        // appended.
        if (items.size == capacity) items.removeFirst().also(onRemove)
        items.addLast(item)
    }

    @Synchronized
    fun clear() = items.clear()
}
