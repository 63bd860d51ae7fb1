/*
 * Wraps a function as a LiveData Observer whose identity is that of the function.
 */
package com.callalin.platform.ui.obd

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a function to Observer; equality and hash code follow the wrapped function.
private class NUIObdSamObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    /**
     * Two wrappers around the same function are equal, even when they are separate instances.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * The hash is derived from the function, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
