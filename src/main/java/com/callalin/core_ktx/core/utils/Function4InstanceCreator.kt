/*
 * Gives Gson a do-nothing four-argument function when it must instantiate a Function4-typed value,
 * whatever the requested type.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type

class Function4InstanceCreator : InstanceCreator<Function4<*, *, *, *, *>> {

    override fun createInstance(type: Type): Function4<*, *, *, *, *> {
        return { _: Nothing, _: Nothing, _: Nothing, _: Nothing ->}
    }

}
