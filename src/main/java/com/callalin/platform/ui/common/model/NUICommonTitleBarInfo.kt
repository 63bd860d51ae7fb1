package com.callalin.platform.ui.common.model

import com.callalin.platform.ui.base.NUIClickListener

/**
 * What the common top app bar shows: its title and the start icon with its click handler.
 */
data class NUICommonTitleBarInfo(
    var title: String = "",
    var startIconType: Int = 0,
    var startIconClick: NUIClickListener? = null
)
