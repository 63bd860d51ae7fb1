/*
 * Selects which banner list NUICommunityBannerAdapter serves and how many items it reports.
 */
package com.callalin.platform.ui.community

/**
 * Where a banner of the type-4 community home sits: the main banner strip or the sub banner grid.
 */
enum class NUIBannerType {
    MAIN_BANNER,
    SUB_BANNER,
}
