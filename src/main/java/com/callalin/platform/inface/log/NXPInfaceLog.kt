/*
 * Passes debug messages to the dd function of the ToyLog object, found once by reflection when
 * this object is first used. If that class or function is missing, the exception is printed and dd
 * silently does nothing.
 */
package com.callalin.platform.inface.log

import kotlin.reflect.KFunction
import kotlin.reflect.full.functions

object NXPInfaceLog {
    private var toyLogInstance: Any? = null
    private var ddLog: KFunction<*>? = null
    init {
        try {
            Class.forName("com.callalin.core_ktx.core.log.ToyLog").kotlin.let { kotlinClass ->
                toyLogInstance = kotlinClass.objectInstance
                ddLog = kotlinClass.functions.firstOrNull { it.name == "dd" }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun dd(message: String) {
        toyLogInstance?.let { iNstance ->
            @Suppress("NAME_SHADOWING")
            val message = if (message.endsWith('\n')){
                // Drops one trailing newline before forwarding, so "done\n" is logged as "done".
                message.substring(0, message.length -1)
            } else {
                message
            }
            ddLog?.call(iNstance, message)
        }
    }
}
