/*
 * Holds a title and an insertion-ordered map of permissions keyed by name, which addPermission
 * fills; toString renders the whole object as JSON.
 */
package kr.co.callalin.mdev.android.permission

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.policy.permission.NUIPermission

data class NPRequestPermissionInfo (
    var title : String? = null,
    val requestPermissionsHashMap : LinkedHashMap<String, NUIPermission> = LinkedHashMap()
) {
    @JvmOverloads
    fun addPermission(name : String, description : String? = null) {
        // A repeated name replaces the earlier entry but keeps its original position.
        requestPermissionsHashMap[name] = NUIPermission(name , description)
    }

    @ExcludeFromDocs
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
