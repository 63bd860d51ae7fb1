/*
 * Builds an observable property delegate that passes the incoming value to willSet before each
 * assignment and the previous value to didSet after it.
 */
package com.callalin.core_ktx.core.extensions

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

inline fun <T> Delegates.observable(
    initialValue: T,
    crossinline willSet: (newValue: T) -> Unit = {},
    crossinline didSet: (oldValue: T) -> Unit = {}
): ObservableProperty<T> =
    object : ObservableProperty<T>(initialValue) {
        override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
            willSet(newValue)
            // Returning true means no assignment is ever vetoed.
            return true
        }

        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) =
            didSet(oldValue)
    }
