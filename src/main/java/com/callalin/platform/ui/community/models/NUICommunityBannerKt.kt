@file:JvmName("NUICommunityBannerKt")

package com.callalin.platform.ui.community.models

fun List<NUICommunityBanner>?.getSubBoardLabelColorInfos(): List<Pair<String, String>> {
    // A null or empty list still yields one entry: empty label with opaque black.
    return if (this.isNullOrEmpty()) {
        // Example: "#1A2B3C" becomes "FF1A2B3C".
        listOf(Pair("","FF000000"))
    } else {
        // Tab banners only; a leading "#" in the bar color becomes an opaque alpha byte
        this
            .filter { it.linkType == NUICommunityBanner.LinkType.TAB }
            .map{ Pair(it.linkValue.toString(),it.threadBarColor.replace("#","FF"))}
    }
}
