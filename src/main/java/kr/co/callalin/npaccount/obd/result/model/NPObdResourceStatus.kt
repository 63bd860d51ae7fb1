/*
 * Maps integer resource status codes to named states, including Downloading: Gson matches each
 * constant by its serialized name, and valueOrDefault looks codes up by number.
 */
package kr.co.callalin.npaccount.obd.result.model

import com.google.gson.annotations.SerializedName

enum class NPObdResourceStatus(
    val status: Int
) {
    @SerializedName("-1")
    Error(-1),

    @SerializedName("0")
    Latest(0),

    @SerializedName("1")
    UpdateNeeded(1),

    @SerializedName("2")
    Downloading(2);

    companion object {
        /**
         * Returns the first constant whose status equals the code; for example, -5 matches nothing
         * and yields Error.
         */
        fun valueOrDefault(status: Int): NPObdResourceStatus {
            return entries.firstOrNull {
                it.status == status
            } ?: Error
        }
    }
}
