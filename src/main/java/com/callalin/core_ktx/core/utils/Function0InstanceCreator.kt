package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

// Lets Gson create function-typed fields by supplying a no-op function
class Function0InstanceCreator : InstanceCreator<Function0<*>> {

    /**
     * Called by Gson when it needs a value for a Function0 field; the returned lambda ignores
     * everything and returns Unit.
     */
    override fun createInstance(type: Type): Function0<*> {
        return {}
    }

}
