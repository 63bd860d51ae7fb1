/*
 * Builds the banner and thread lists for a community home screen from NUICommunityInfo, and picks
 * layout ratios and image URLs by orientation. startAutoScroll starts a coroutine that moves the
 * main banner pager one page per interval until stopAutoScroll cancels it. getCenterPosition works
 * out a start position near the middle of the Int range, aligned to pages of six banners and
 * offset by lastIndexOnPager.
 */
package com.callalin.platform.ui.community

import android.content.res.Configuration

import androidx.viewpager2.widget.ViewPager2

import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUICommunityHomeType6ViewModel(communityInfo: NUICommunityInfo) {
    /**
     * Drops any entry whose osType equals "iOS" in any letter case; a missing home, place or
     * banner list gives an empty list, and subBanner follows the same rule.
     */
    internal val mainBanner = (communityInfo.communityHome?.place1?.banners
        ?: emptyList()).filter { !it.osType.equals("iOS",true) }

    internal val subBanner = (communityInfo.communityHome?.place2?.banners
        ?: emptyList()).filter { !it.osType.equals("iOS",true) }

    internal val threads = (communityInfo.communityHome?.place3?.threads ?: emptyList()).filter {
        !it.isAosHide
    }

    internal var subBannerTitle = ""

    internal var selectedSubBannerTitle: String = ""

    internal var selectedSubBannerBoardId: String = ""

    internal var lastIndexOnPager : Int = 0

    internal val isAutoScrollEnabled = communityInfo.communityHome?.place1?.isRolling ?: false

    private var autoScrollJob: Job? = null
    private val autoScrollAnimInterval = 5000L  // 5초

    internal val randomLabelColor = mutableListOf(
        "" to "FF728577",
        "" to "FF736b95",
        "" to "FF6088A5",
        "" to "FF966653"
    )

    internal fun calcMainBannerRatio(orientation: Int) = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        "H,540:201"
    } else {
        "H,313:263"
    }

    internal fun calcSubBannerRatio(orientation: Int) = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        "H,540:30"
    } else {
        "H,313:60"
    }

    internal fun startAutoScroll(mainBannerPager: ViewPager2) {
        // Auto scroll only when the banners fill more than one page of six
        if (autoScrollJob != null || mainBanner.size < 7) {
            return
        }

        // The loop runs on the IO dispatcher and switches to Main only to move the pager, and the
        // first move comes one full interval after start.
        autoScrollJob = CoroutineScope(Dispatchers.IO).launch {
            if (!isActive) {
                return@launch
            }
            delay(autoScrollAnimInterval)

            while (true) {
                val count = mainBannerPager.adapter?.itemCount ?: 0
                if (count > 1) {
                    // Wraps back to the first page, e.g. count 3 and current item 2 give 0.
                    val next = (mainBannerPager.currentItem + 1) % count
                    withContext(Dispatchers.Main) {
                        mainBannerPager.setCurrentItem(next, true)
                    }
                }

                if (!isActive) {
                    break
                }
                delay(autoScrollAnimInterval)
            }
        }
    }

    internal fun stopAutoScroll() {
        autoScrollJob?.cancel()
        // Clearing the reference lets a later startAutoScroll launch a new loop.
        autoScrollJob = null
    }

    internal fun selectBannerImageUrl(banner: NUICommunityBanner, orientation: Int) =
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            banner.verticalImageUrl
        } else {
            banner.horizontalImageUrl
        }

    /**
     * 센터 위치 계산(양수 시작 위치 기준)
     */
    internal fun getCenterPosition(): Int {
        // With 13 banners there are 3 pages, and Int.MAX_VALUE / 2 / 3 * 3 is 1073741823, so
        // lastIndexOnPager 1 gives 1073741824.
        val count = when {
            mainBanner.isEmpty() -> 1
            mainBanner.size < 6 -> 1
            else -> mainBanner.size.ceilDiv(6)
        }
        if (count <= 0) return 0
        return (Int.MAX_VALUE / 2 / count) * count + lastIndexOnPager.coerceIn(0, count - 1)
    }

    internal fun getTargetPosition(): Int {
        // A saved index above 0 is returned as is; 0 or a negative value falls back to the
        // centered position.
        return lastIndexOnPager.takeIf { it > 0 } ?: getCenterPosition()
    }

    private infix fun Int.ceilDiv(other: Int): Int {
        if (this <= 0 || other <= 0) return 0
        return (this + other - 1) / other
    }
}
