/*
 * Models one community banner with its images, display period, target OS and a link given as the
 * linkType and linkValue strings. LinkType lists the known link kinds, each with a numeric code
 * exposed as a string.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPCommunityBanner(
    val title: String?,
    val verticalImageUrl: String?,
    val horizontalImageUrl: String?,
    val webImageUrl: String?,
    val linkType: String,
    val linkValue: String,
    val bannerId: Long,
    val exposureType: String,
    val startDate: String,
    val endDate: String,
    val osType: String,
    val threadBarColor: String = "000000"
) {
    enum class LinkType(private val rawValue: Int) {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);

        /**
         * Exposes the code as text, for example NONE.value is "999".
         */
        val value: String get() = rawValue.toString()

        companion object {
            // Matches the constant name exactly, so "THREAD" gives THREAD, while "1" or "thread"
            // gives null.
            fun valueOrNullOf(name: String): LinkType? {
                LinkType.values().forEach {
                    if (it.name == name) {
                        return it
                    }
                }
                return null
            }
        }
    }

    /**
     * True only when both URLs equal ""; a null URL makes it false, and webImageUrl is not
     * checked.
     */
    fun isEmptyBanner() = horizontalImageUrl == "" && verticalImageUrl == ""
}
