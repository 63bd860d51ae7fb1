/*
 * Resolves string resources by their name at runtime, falling back to the name itself when no
 * Context is given or no resource of that name exists. The named helpers and the survey guide
 * texts all pass through get and format.
 */
package io.lorralor.sharedmodule.utils

import android.content.Context

object KmmStrings {

    //region Common
    fun cancel(appContext: Any?): String {
        return get(appContext, "common_text_cancel")
    }

    fun ok(appContext: Any?): String {
        return get(appContext, "common_text_ok")
    }

    fun confirm(appContext: Any?): String {
        return get(appContext, "common_text_confirm")
    }

    fun unknown(appContext: Any?): String {
        return get(appContext, "common_text_unknown")
    }
    //endregion

    operator fun get(context: Any?, strId: String): String {
        (context as? Context)?.let {
            // getIdentifier returns 0 when no string of that name exists in this package, and that
            // case falls through to returning strId; get(ctx, "missing_key") returns
            // "missing_key".
            val id = it.resources.getIdentifier(strId, "string", it.packageName)
            if (id != 0) {
                return it.getString(id)
            }
        }
        return strId
    }

    fun format(context: Any?, strId: String, formatArgs: List<Any>): String {
        (context as? Context)?.let {
            // Same lookup as get, then fills the resource's placeholders from formatArgs in order;
            // in the fallback case the arguments are dropped.
            val id = it.resources.getIdentifier(strId, "string", it.packageName)
            if (id != 0) {
                return it.resources.getString(id, *formatArgs.toTypedArray())
            }
        }
        return strId
    }

}
