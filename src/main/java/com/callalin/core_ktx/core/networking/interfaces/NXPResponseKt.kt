/*
 * Maps a response's server-specific error field names onto the standard errorCode, errorText and
 * errorDetail, either by rewriting the JSON string or by building an NXPError directly. Both
 * functions parse with org.json and throw JSONException when the text is not a JSON object.
 */
@file:JvmName("NXPResponseKt")

package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPError
import org.json.JSONException
import org.json.JSONObject

/**
 * NXPCustomDeserializeField 을 통해서 변환할 json 데이터 형태로 변환
 *
 * @param originalJson 응답으로 받은 json 데이터 형태
 * @param deserializeRule NXPCustomDeserializeField 구현된 변수를 전달 왜냐하면 변환에 필요한 의미를 갖는 field name 이 필요함
 * @return 변환한 데이터를 반환함
 */
@Throws(JSONException::class)
fun String.convertCustomDeserializeFieldIfNeeded(
    deserializeRule: NXPCustomDeserializeField
): String {
    val jsonObj = JSONObject(this)
    // convert custom field name
    val checkAlternateErrorCodeName = jsonObj.has(deserializeRule.alternateErrorCodeName)
    // When the alternate name equals the standard one, the remove and put leave the value in
    // place; a missing field stays absent.
    if (checkAlternateErrorCodeName) {
        val errorCode = jsonObj.get(deserializeRule.alternateErrorCodeName)
        jsonObj.remove(deserializeRule.alternateErrorCodeName)
        jsonObj.put("errorCode", errorCode)
    }

    val checkAlternateErrorTextName = jsonObj.has(deserializeRule.alternateErrorTextName)
    if (checkAlternateErrorTextName) {
        val errorText = jsonObj.get(deserializeRule.alternateErrorTextName)
        jsonObj.remove(deserializeRule.alternateErrorTextName)
        jsonObj.put("errorText", errorText)
    }

    val checkAlternateErrorDetailName = jsonObj.has(deserializeRule.alternateErrorDetailName)
    if (checkAlternateErrorDetailName) {
        val errorDetail = jsonObj.get(deserializeRule.alternateErrorDetailName)
        jsonObj.remove(deserializeRule.alternateErrorDetailName)
        jsonObj.put("errorDetail", errorDetail)
    }

    val convertedJson = jsonObj.toString()
    return convertedJson
}

@Throws(JSONException::class)
fun convertCustomDeserializeFieldToNXPError(
    originalJson: String,
    deserializeRule: NXPCustomDeserializeField
): NXPError {
    val jsonObj = JSONObject(originalJson)

    // A missing or non-numeric code falls back to 0, e.g. "E12" gives 0 while "401" gives 401.
    val errorCode = jsonObj
        .takeIf { jsonObj.has(deserializeRule.alternateErrorCodeName) }
        ?.get(deserializeRule.alternateErrorCodeName)
        ?.toString()
        ?.toIntOrNull() ?: 0
    // A missing field gives the text "null", because toString is called on the nullable result
    // rather than through a safe call.
    val errorText = jsonObj
        .takeIf { jsonObj.has(deserializeRule.alternateErrorTextName) }
        ?.get(deserializeRule.alternateErrorTextName)
        .toString()
    val errorDetail = jsonObj
        .takeIf { jsonObj.has(deserializeRule.alternateErrorDetailName) }
        ?.get(deserializeRule.alternateErrorDetailName)
        .toString()

    val nxpError = NXPError(
        errorCode = errorCode,
        errorText = errorText,
        errorDetail = errorDetail
    )
    return nxpError
}
