/*
 * Gives Gson a do-nothing one-argument function when it must instantiate a Function1-typed value.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function1InstanceCreator : InstanceCreator<Function1<*, *>> {

    override fun createInstance(type: Type): Function1<*, *> {
        return { _: Nothing -> }
    }

}
