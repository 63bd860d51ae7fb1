/*
 * Holds the Type4 community home state: the home data, an optional sub-board thread list, the
 * orientation and paging over home threads, with derived values worked out again on each read.
 * When subBoardId is above zero, the sub-board threads are shown as one page; otherwise home
 * threads not marked isAosHide are shown four per page. The click callbacks and linkHandler are
 * plain fields that are only called through. setListWithCommunityHome must run before any member
 * that reads the lateinit communityHome.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableList
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.community.models.NUICommunityThread
import kotlin.math.roundToInt

class NUICommunityHomeType4ViewModel {
    var linkHandler: NUICommunityLinkHandler? = null

    lateinit var communityHome: NUICommunityHome

    /**
     * The getter turns null into an empty string, so readers never get null.
     */
    var subBoardTitle: String? = null
        get() = field ?: ""
    /**
     * Zero means no sub-board is chosen; any positive id switches paging and thread counts to
     * sub-board mode.
     */
    val subBoardId = ObservableInt(0)
    val subBoardThreads: ObservableList<NUICommunityThread> = ObservableArrayList()
    val orientation = ObservableInt(0)

    fun setListWithCommunityHome(communityHome: NUICommunityHome) {
        this.communityHome = communityHome
    }

    var onBannerClickListener: ((NUICommunityBanner) -> Unit)? = null
    var onThreadClickListener: ((NUICommunityThread) -> Unit)? = null

    /**
     * 330 dp converted to pixels and rounded to a whole number.
     */
    val mainBannerWidth = ObservableInt(330f.dpToPx().roundToInt())
    val mainBannerCount: Int
        get() = when (orientation.get()) {
            // Only portrait gives 1; landscape and the starting value 0 both give 2.
            Configuration.ORIENTATION_PORTRAIT -> MAIN_BANNER_PORTRAIT_COUNT
            else -> MAIN_BANNER_LANDSCAPE_COUNT
        }

    val isMainBannerEmpty: Boolean
        get() = communityHome.place1?.banners?.isEmpty() == true

    val subBannerCount: Int
        get() = SUB_BANNER_COUNT

    val subBannerSpanCount: Int
        get() = when (orientation.get()) {
            // Landscape uses 4 columns; every other value uses 2.
            Configuration.ORIENTATION_LANDSCAPE -> SUB_BANNER_COUNT
            else -> 2
        }

    val isThreadEmpty: Boolean
        get() = if (subBoardId.get() > 0) {
            subBoardThreads.isEmpty()
        } else {
            val rawThreads = communityHome.place3?.threads?.filter { !it.isAosHide }
            rawThreads?.isEmpty() == true
        }

    val currentPage = ObservableInt(1)

    val lastPage: Int
        get() {
            return if (subBoardId.get() > 0) {
                1
            } else {
                val size = (communityHome.place3?.threads?.filter { !it.isAosHide })?.size ?: 0
                // Ceiling division, for example 9 visible threads give 9 / 4 = 2 with remainder 1,
                // so 3 pages.
                val remainder = size % THREAD_COUNT_PER_PAGE
                (size / THREAD_COUNT_PER_PAGE) + if (remainder > 0) 1 else 0
            }
        }

    fun onPreviousPageButtonClick() {
        if (currentPage.get() != 1) {
            currentPage.set(currentPage.get() - 1)
        }
    }

    fun onNextPageButtonClick() {
        // lastPage is worked out again on each click, so it follows the current filtered thread
        // count.
        if (currentPage.get() != lastPage) {
            currentPage.set(currentPage.get() + 1)
        }
    }

    val currentPageThreadSize: Int
        get() {
            return if (subBoardId.get() > 0) {
                subBoardThreads.size
            } else {
                val size = communityHome.place3?.threads?.filter { !it.isAosHide }?.size ?: 0
                // Threads left from this page's start, capped at four; for example 9 threads on
                // page 3 give min(4, 9 - 8) = 1.
                minOf(THREAD_COUNT_PER_PAGE, size - ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE))
            }
        }

    fun onBannerClick(banner: NUICommunityBanner) {
        onBannerClickListener?.invoke(banner)
    }

    fun onThreadClick(thread: NUICommunityThread) {
        onThreadClickListener?.invoke(thread)
    }

    fun getMainBanner(position: Int): NUICommunityBanner? {
        val mainBannerList = communityHome.place1?.getFilteringBanners(NUICommunityHome.Type.TYPE4)
        if (mainBannerList?.isEmpty() == true) return null
        // The position wraps by the list size, so a looping pager can ask for any index; for
        // example 3 banners and position 7 give index 1.
        return mainBannerList?.get(position % mainBannerList.size)
    }

    fun getSubBanner(index: Int): NUICommunityBanner? {
        // getOrNull gives null for an index past the filtered list instead of throwing.
        return communityHome.place2?.getFilteringBanners(NUICommunityHome.Type.TYPE4)?.getOrNull(index)
    }

    fun getThread(position: Int): NUICommunityThread {
        return if (subBoardThreads.isNotEmpty()) {
            subBoardThreads[position]
        } else {
            // The page offset is added to the position; for example position 1 on page 2 reads
            // index 5 of the filtered home threads.
            communityHome.place3!!.threads!!.filter { !it.isAosHide }[position + ((currentPage.get() - 1) * THREAD_COUNT_PER_PAGE)]
        }
    }

    /**
     * Returns to home mode on the first page with no sub-board data.
     */
    fun resetSubBoard() {
        currentPage.set(1)
        subBoardTitle = ""
        subBoardId.set(0)
        subBoardThreads.clear()
    }

    fun goBoard() {
        linkHandler?.handlePage(
            "/sdk/board_list?",
            HashMap<String, Any>().apply {
                // The selected sub-board id is passed under the "board" key.
                put("board", subBoardId.get())
            }
        )
    }

    companion object {
        const val MAIN_BANNER_PORTRAIT_COUNT = 1
        const val MAIN_BANNER_LANDSCAPE_COUNT = 2
        const val SUB_BANNER_COUNT = 4
        const val THREAD_COUNT_PER_PAGE = 4
    }
}
