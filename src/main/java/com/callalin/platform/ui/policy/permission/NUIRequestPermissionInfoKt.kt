/*
 * Flattens a request info into parallel arrays: permission names from the map keys and grant
 * results from the values, both in the map's insertion order, so index i in one matches index i in
 * the other.
 */
@file:JvmName("NUIRequestPermissionInfoKt")

package com.callalin.platform.ui.policy.permission

fun NUIRequestPermissionInfo.toArrayRequestPermissions(): Array<String> {
    return if (requestPermissionsHashMap.isEmpty()) {
        emptyArray()
    } else {
        requestPermissionsHashMap.keys.toTypedArray()
    }
}

fun NUIRequestPermissionInfo.toArrayRequestPermissionResults(): IntArray {
    return if (requestPermissionsHashMap.isEmpty()) {
        intArrayOf()
    } else {
        IntArray(requestPermissionsHashMap.size).also {
            var index = 0
            requestPermissionsHashMap.values.forEach { perm ->
                it[index] = perm.grantResult
                index++
            }
        }
    }
}
