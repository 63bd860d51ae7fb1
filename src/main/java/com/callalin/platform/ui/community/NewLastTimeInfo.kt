/*
 * Holds a save time and a new-start date for one service and community, and serializes them to
 * JSON.
 */
package com.callalin.platform.ui.community

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NewLastTimeInfo(
    val saveTime: Long,
    val newStartDate: Long,
    val svcId: String,
    val communityId: String
){
    fun toJsonString(): String{
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
