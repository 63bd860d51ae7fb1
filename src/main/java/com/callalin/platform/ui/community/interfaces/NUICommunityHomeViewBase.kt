/*
 * Base for the community home views: a subclass fills itself from the community info and takes
 * banner and thread listeners, which NUICommunityHomeView passes to both places.
 */
package com.callalin.platform.ui.community.interfaces

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.base.NUIFrameLayout
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * The home tab of the community. Each home type fills itself from the community info; an in-sign
 * page opened from a banner is laid over it and kept here until it closes.
 */
abstract class NUICommunityHomeViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts null; holds the in-sign page while it is open over the home.
     */
    var insignWebView: NUICommunityWebView? = null

    abstract fun setCommunityInfo(communityInfo: NUICommunityInfo?)

    abstract fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?)

    abstract fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?)
}
