/*
 * Gives Gson a do-nothing three-argument function when it must instantiate a Function3-typed
 * value.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function3InstanceCreator : InstanceCreator<Function3<*, *, *, *>> {

    override fun createInstance(type: Type): Function3<*, *, *, *> {
        return { _: Nothing, _: Nothing, _: Nothing ->}
    }

}
