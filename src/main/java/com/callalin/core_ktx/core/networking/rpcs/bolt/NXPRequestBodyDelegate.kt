/*
 * Lets a request supply its body as a map of field names to values.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

interface NXPRequestBodyDelegate {
    fun messageBody() : Map<String, Any?>
}
