/*
 * Models the badge reply: the count is read from result or, alternately, data, inside a ResultSet
 * whose count defaults to zero.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPNewRecordNumResponse constructor(

    @SerializedName(alternate = ["data"], value = "result")
    val result: ResultSet?  = ResultSet()

    ): NXPInfaceResponseBase() {
    data class ResultSet constructor(
        val newRecordNum: Int = 0
    )

}
