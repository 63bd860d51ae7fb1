/*
 * Builds an NPGetCloudSaveListResult from a raw list of string maps and an optional NUIError, then
 * delivers it through the listener's own onResult. @file:JvmName fixes the Java class name that
 * callers use to reach this extension.
 */
@file:JvmName("NPGetCloudSaveListListenerKt")

package kr.co.callalin.npaccount.listener

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveListResult

fun NPGetCloudSaveListListener.convertResult(
    saveLists: List<Map<String, String>>?,
    error: NUIError?,
) {
    // Entries are built only when error is non-null and its standard code equals SUCCESS; a null
    // error falls to the else branch.
    val resultSet = if (error?.getStandardErrorCode() == NXToyErrorCode.SUCCESS.value) {
        NPGetCloudSaveListResult.ResultSet(
            saveLists?.map {
                // Any missing key in a map gives a null field in that entry rather than an error.
                NPGetCloudSaveListResult.NPCloudSaveListInfo(
                    it["guid"],
                    it["fileKey"],
                    it["createdAt"],
                    it["modifiedAt"]
                )
            } ?: emptyList()
        )
    } else {
        null
    }
    // With a null error the result carries code 0, an empty message and detail, and an empty
    // ResultSet.
    onResult(
        NPGetCloudSaveListResult(
            error?.getStandardErrorCode() ?: 0,
            error?.getStandardErrorMessage() ?: "",
            error?.getStandardErrorDetail() ?: "",
            resultSet ?: NPGetCloudSaveListResult.ResultSet(emptyList())
        )
    )
}
