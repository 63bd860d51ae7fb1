/*
 * Fills the two places of a type 1 to 3 community home from the community info. showPlace picks
 * each place's content: visible threads win over banners, and banners go to the pager when the
 * place is rolling, otherwise to a list given aspect ratios for each orientation. Listeners,
 * orientation and resume and pause are passed on to both places.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.community.models.NUICommunityThread

/**
 * The community home of types 1 to 3: two places, each showing its threads, or its banners as a
 * rolling pager (a rolling place) or as a list.
 */
class NUICommunityHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUICommunityHomeViewBase(context, attrs, defStyleAttr), NUICommunityContentView {

    private var place1: NUICommunityHomeContentView? = null
    private var place2: NUICommunityHomeContentView? = null

    override fun initView() {
        place1 = findViewById(R.id.place1)
        place2 = findViewById(R.id.place2)
    }

    override fun setCommunityInfo(communityInfo: NUICommunityInfo?) {
        // With no info or no home nothing changes, and the places keep what they showed.
        val home = communityInfo?.communityHome ?: return
        // A home without a type is handled as TYPE1 when filtering banners and building the list.
        val type = home.communityHomeType ?: NUICommunityHome.Type.TYPE1
        showPlace(place1, home.place1, type, MAIN_RATIO_LANDSCAPE, MAIN_RATIO_PORTRAIT)
        showPlace(place2, home.place2, type, SUB_RATIO_LANDSCAPE, SUB_RATIO_PORTRAIT)
    }

    private fun showPlace(view: NUICommunityHomeContentView?, place: NUICommunityHome.Place?, type: NUICommunityHome.Type, horizontal: String, vertical: String) {
        // A place view missing from the layout is skipped; a place missing from the data hides its
        // view.
        view ?: return
        if (place == null) {
            view.visibility = GONE
            return
        }
        // Threads flagged isAosHide are dropped first, so a place whose threads are all hidden
        // falls through to its banners.
        val threads = place.threads.filter { !it.isAosHide }
        when {
            // The list header is the first visible thread's board title, or empty when it has
            // none.
            threads.isNotEmpty() -> view.showThreadList(threads.first().boardTitle ?: "", threads)
            // Both banner paths use the banners filtered for the home type; only the rolling flag
            // picks the pager.
            place.isRolling -> view.showFullBanner(place.getFilteringBanners(type))
            else -> view.showBannerList(place.getFilteringBanners(type), horizontal, vertical, type)
        }
    }

    override fun setBannerListener(listener: ((NUICommunityBanner) -> Unit)?) {
        place1?.setBannerListener(listener)
        place2?.setBannerListener(listener)
    }

    override fun setThreadListener(listener: ((NUICommunityThread) -> Unit)?) {
        place1?.setThreadListener(listener)
        place2?.setThreadListener(listener)
    }

    override fun setScreenOrientation(orientation: Int) {
        place1?.setScreenOrientation(orientation)
        place2?.setScreenOrientation(orientation)
    }

    fun resume() {
        place1?.resume()
        place2?.resume()
    }

    fun pause() {
        place1?.pause()
        place2?.pause()
    }

    companion object {
        /**
         * Ratios starting with H make height follow width: the main place is 16:5 in landscape, so
         * 1600 px wide gives 500 px high, and 16:9 in portrait; the sub place is 16:3 and 16:5.
         */
        private const val MAIN_RATIO_LANDSCAPE = "H,16:5"
        private const val MAIN_RATIO_PORTRAIT = "H,16:9"
        private const val SUB_RATIO_LANDSCAPE = "H,16:3"
        private const val SUB_RATIO_PORTRAIT = "H,16:5"
    }
}
