/*
 * Base64-encodes the JSON text of an object or array through the String overload, as one unwrapped
 * line unless another flag is given.
 */
package com.callalin.core_ktx.core.extensions

import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.base64EncodeStr(flag: Int = Base64.NO_WRAP): String {
    return toString().base64EncodeStr(flag)
}

fun JSONArray.base64EncodeStr(flag: Int = Base64.NO_WRAP): String {
    return toString().base64EncodeStr(flag)
}
