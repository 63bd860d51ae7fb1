/*
 * Gives Gson a do-nothing two-argument function when it must instantiate a Function2-typed value.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function2InstanceCreator : InstanceCreator<Function2<*, *, *>> {

    override fun createInstance(type: Type): Function2<*, *, *> {
        return { _: Nothing, _: Nothing ->}
    }

}
