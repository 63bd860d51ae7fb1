/*
 * Collects the permissions to request under an optional title, keyed by permission name in
 * insertion order, and converts to and from JSON through NXPJsonUtil.
 */
package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.jvm.JvmStatic

data class NUIRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf()
) {

    val size get() = requestPermissionsHashMap.size
    fun addPermission(name: String, description: String? = null) {
        // Adding a name that is already present replaces its entry, which resets grantResult to
        // denied, while the key keeps its original position in the map.
        requestPermissionsHashMap[name] = NUIPermission(
            name = name,
            description = description
        )
    }

    companion object {
        /**
         * Returns an empty info instead of null when parsing returns null.
         */
        @JvmStatic
        fun from(npRequestPermissionInfoString: String): NUIRequestPermissionInfo = NXPJsonUtil.fromObject(npRequestPermissionInfoString, NUIRequestPermissionInfo::class.java) ?: NUIRequestPermissionInfo()
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }


}
