/*
 * Lets a store object be torn down through one call without knowing its concrete type.
 */
package com.callalin.platform.ui.store

/**
 * Something that holds resources (clients, connections, callbacks) until dispose() is called.
 */
interface Disposable {
    fun dispose()
}
