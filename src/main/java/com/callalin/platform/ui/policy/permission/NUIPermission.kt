/*
 * Holds one permission's name, optional description and group, and a grant result that starts as
 * denied; toString yields JSON, or "{}" when serialization returns null.
 */
package com.callalin.platform.ui.policy.permission

import android.content.pm.PackageManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPermission(var name: String, var description: String? = null, var groupName: String? = null, var grantResult: Int = PackageManager.PERMISSION_DENIED) {
    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"
}
