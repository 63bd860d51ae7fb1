/*
 * Kotlin front of the core ToyLog. The message-only overloads forward as they are, while the
 * category overloads use params to flatten the category, an optional integration test code and a
 * feature map into one key/value varargs array.
 */
package com.callalin.core_ktx.core.log

import android.content.pm.PackageManager
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import java.util.Random
import com.callalin.core.toylog.ToyLog as CoreToyLog

/**
 * Toy log of the Kotlin files. Each log goes to the core ToyLog, which writes it to logcat and to
 * the log server; the category, the integration test code and the feature map travel as its
 * parameters.
 */
object ToyLog {

    /**
     * Milliseconds times 10000 plus a random value below 9999, like the Plex logger's instance id.
     */
    @get:JvmName("instanceId")
    val instanceId = "" + (System.currentTimeMillis() * 10000L + Random(System.currentTimeMillis()).nextInt(9999))

    @JvmStatic
    fun getInstanceId(): String = instanceId

    @JvmStatic
    fun setupLogcatLogger(pm: PackageManager) = CoreToyLog.setupLogcatLogger(pm)

    @JvmStatic
    fun setSendToServer(sendToServer: Boolean) = CoreToyLog.setSendToServer(sendToServer)

    /**
     * Message-only overloads pass no parameters, so the line carries no category or feature
     * entries.
     */
    @JvmStatic
    fun dd(message: String?) = CoreToyLog.dd(message)

    @JvmStatic
    fun v(message: String?) = CoreToyLog.v(message)

    @JvmStatic
    fun d(message: String?) = CoreToyLog.d(message)

    @JvmStatic
    fun i(message: String?) = CoreToyLog.i(message)

    @JvmStatic
    fun w(message: String?) = CoreToyLog.i(message)

    @JvmStatic
    fun e(message: String?) = CoreToyLog.e(message)

    @JvmStatic
    @JvmOverloads
    fun dd(category: NXPLogCategory, message: String?, featureMap: Map<Any, Any>? = null) =
        CoreToyLog.dd(message, *params(category, null, featureMap))

    @JvmStatic
    @JvmOverloads
    fun v(category: NXPLogCategory, message: String?, featureMap: Map<Any, Any>? = null) =
        CoreToyLog.v(message, *params(category, null, featureMap))

    @JvmStatic
    @JvmOverloads
    fun d(category: NXPLogCategory, message: String?, featureMap: Map<Any, Any>? = null) =
        CoreToyLog.d(message, *params(category, null, featureMap))

    @JvmStatic
    @JvmOverloads
    fun i(category: NXPLogCategory, message: String?, featureMap: Map<Any, Any>? = null) =
        CoreToyLog.i(message, *params(category, null, featureMap))

    @JvmStatic
    @JvmOverloads
    fun e(category: NXPLogCategory, message: String?, featureMap: Map<Any, Any>? = null) =
        CoreToyLog.e(message, *params(category, null, featureMap))

    /**
     * The same as e(category, message), for the callers that name the arguments logCategory and msg.
     */
    @JvmStatic
    @JvmName("eWithMsg")
    fun e(logCategory: NXPLogCategory, msg: String?) = e(logCategory, msg, null)

    /**
     * internal keeps test-code tagging inside this module; the line is logged at INFO with the
     * code added to the parameters.
     */
    @JvmStatic
    @JvmOverloads
    internal fun it(category: NXPLogCategory, tag: NXPIntegrationTestCode, message: String?, featureMap: Map<Any, Any>? = null) =
        CoreToyLog.i(message, *params(category, tag, featureMap))

    /**
     * Alternating key/value parameters as the core log manager reads them.
     */
    private fun params(category: NXPLogCategory, tag: NXPIntegrationTestCode?, featureMap: Map<Any, Any>?): Array<Any?> {
        // For a category with a non-empty sub, no tag and a one-entry map, the array holds six
        // items: "category", major, "subCategory", sub, key, value.
        val params = mutableListOf<Any?>()
        // DefaultCategory.NONE adds neither pair, and an empty sub drops only the subCategory
        // pair.
        if (category != DefaultCategory.NONE) {
            params += "category"
            params += category.major
            if (category.sub.isNotEmpty()) {
                params += "subCategory"
                params += category.sub
            }
        }
        // A tag with an empty name is skipped like a missing one.
        if (tag != null && tag.getName().isNotEmpty()) {
            params += "integrationTestCode"
            params += tag.getName()
        }
        // Keys go in as they are, after the fixed pairs, so a feature key named category would
        // appear twice.
        featureMap?.forEach { (key, value) ->
            params += key
            params += value
        }
        return params.toTypedArray()
    }
}
