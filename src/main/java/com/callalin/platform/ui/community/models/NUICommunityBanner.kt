/*
 * Describes one community banner: its images, link target, exposure window and thread bar color,
 * with defaults for every field.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityBanner(
    val title: String? = null,
    val verticalImageUrl: String? = null,
    val horizontalImageUrl: String? = null,
    val webImageUrl: String? = null,
    val linkType: LinkType = LinkType.NONE,
    val linkValue: String? = null,
    val bannerId: Long = 0,
    val exposureType: String = "ALWAYS",
    val startDate: String? = null,
    val endDate: String? = null,
    val osType: String = "AOS",
    val threadBarColor: String = "000000"
) {
    /**
     * Empty only when both the horizontal and vertical URLs are null or empty. webImageUrl is not
     * checked.
     */
    fun isEmptyBanner(): Boolean {
        return horizontalImageUrl.isNullOrEmpty() && verticalImageUrl.isNullOrEmpty()
    }


    enum class LinkType(val value: Int) {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);

        companion object {
            /**
             * Matches on the constant name, not on value, and gives null for an unknown name
             * rather than NONE.
             */
            fun valueOrNullOf(name: String): LinkType? {
                return entries.find { it.name == name }
            }
        }

    }
}
