/*
 * Gson exclusion strategy that drops any field named executionInfo, whatever class declares it,
 * and never skips a whole class.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * ExclusionStrategy for various network response models
 */
class SerializationExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.name == "executionInfo"
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}
