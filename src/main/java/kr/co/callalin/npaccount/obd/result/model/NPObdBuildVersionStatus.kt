/*
 * Maps integer build version status codes to named states: Gson matches each constant by its
 * serialized name, and valueOrDefault looks codes up by number.
 */
package kr.co.callalin.npaccount.obd.result.model

import com.google.gson.annotations.SerializedName

enum class NPObdBuildVersionStatus(
    val status: Int
) {
    @SerializedName("-1")
    Error(-1),

    @SerializedName("0")
    Latest(0),

    @SerializedName("1")
    UpdateNeeded(1),

    @SerializedName("2")
    UpdateAvailable(2);

    companion object {
        /**
         * Scans entries in order for a matching status; an unknown code such as 7 returns Error
         * instead of throwing.
         */
        fun valueOrDefault(status: Int): NPObdBuildVersionStatus {
            return entries.firstOrNull {
                it.status == status
            } ?: Error
        }
    }
}
