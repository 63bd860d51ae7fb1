/*
 * Holds a community home layout made of a type, up to three places of banners and threads, and
 * optional region variants of the same shape.
 */
package com.callalin.platform.ui.community.models

import com.google.gson.annotations.SerializedName

data class NUICommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    var place1: Place?,
    var place2: Place?,
    val place3: Place?,
    val regionChangeList: List<NUICommunityHome>? = null
) {
    data class Place(
        val banners: List<NUICommunityBanner>,
        val threads: List<NUICommunityThread>,
        val isRolling: Boolean
    ) {
        fun getFilteringBanners(type: Type): List<NUICommunityBanner> {
            val result = banners.filter { !it.osType.equals("iOS", true) }.toMutableList()
            // Banners whose osType is iOS, in any case, are dropped. If none remain and the type
            // is not TYPE4, one default banner is added, so a list of only iOS banners yields a
            // single default banner.
            if (result.isEmpty() && Type.TYPE4 != type) {
                result.add(NUICommunityBanner())
            }
            return result
        }
    }

    enum class Type(val type: String) {
        @SerializedName("TYPE1")
        TYPE1("TYPE1"),
        @SerializedName("TYPE2")
        TYPE2("TYPE2"),
        @SerializedName("TYPE3")
        TYPE3("TYPE3"),
        @SerializedName("TYPE4")
        TYPE4("TYPE4"),
        @SerializedName("TYPE6")
        TYPE6("TYPE6");

        companion object {
            /**
             * The name must match exactly, including case, and any unknown name gives null.
             */
            fun valueOrNullOf(name: String): Type? =
                Type.entries.firstOrNull { it.name == name }
        }
    }
}
