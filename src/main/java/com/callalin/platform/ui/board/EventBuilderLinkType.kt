/*
 * Maps the page's numeric link types to cases, and any unknown number becomes NONE.
 */
package com.callalin.platform.ui.board

enum class EventBuilderLinkType(val value: Int) {
    NONE(0),
    URL_WEBVIEW(1),
    URL_BROWSER(2),
    META(3),
    META_PURCHASED(4);

    companion object {
        fun from(value: Int): EventBuilderLinkType {
            return entries.find { it.value == value } ?: NONE
        }
    }
}
