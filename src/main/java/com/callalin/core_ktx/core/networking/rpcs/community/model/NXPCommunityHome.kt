/*
 * Models a community home page with an optional id and layout type, up to three Place slots, and
 * an optional nested list of further homes of the same shape. Each Place holds its banners, its
 * threads and a rolling flag.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

import com.google.gson.annotations.SerializedName

data class NXPCommunityHome(
    val communityId: Long?,
    val communityHomeType: Type?,
    val place1: Place?,
    val place2: Place?,
    val place3: Place?,
    val regionChangeList: List<NXPCommunityHome>? = null
) {
    /**
     * SerializedName ties each constant to its JSON string, and type carries that same string for
     * code that needs it.
     */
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
             * Looks a constant up by name, so "TYPE6" gives TYPE6, while "TYPE5" gives null
             * because there is no such constant.
             */
            fun valueOrNullOf(name: String): Type? {
                Type.values().forEach {
                    if (it.name == name) {
                        return it
                    }
                }
                return null
            }
        }
    }

    data class Place(
        val banners: List<NXPCommunityBanner>,
        val threads: List<NXPCommunityThread>,
        val isRolling: Boolean
    )
}
