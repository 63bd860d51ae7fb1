/*
 * Feeds a paging RecyclerView with pages of up to six main banners from
 * NUICommunityHomeType6ViewModel.mainBanner. Each page is a NUICommunityHomeType6PageRow wired to
 * the click listener. With seven or more banners the item count is Int.MAX_VALUE, and positions
 * wrap around the real pages; otherwise there is a single page.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityBanner

internal class NUICommunityHomeType6MainBannerPagerAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType6ViewModel,
    private val listener: (NUICommunityBanner) -> Unit,
) : RecyclerView.Adapter<NUICommunityHomeType6MainBannerPagerAdapter.PageViewHolder>() {

    override fun getItemCount(): Int {
        // 배너가 한 페이지(6개)를 넘으면 무한 루프 페이징
        return if (viewModel.mainBanner.size >= 7) {
            // A huge count lets the pager scroll on without end, while onBindViewHolder maps each
            // position back to a real page.
            Int.MAX_VALUE
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val row = NUICommunityHomeType6PageRow(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            initView(listener) // 베너 뷰에 대한 클릭 이벤트 처리
        }
        return PageViewHolder(row)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val banners = viewModel.mainBanner.take(viewModel.mainBanner.size)

        if (banners.isEmpty()) {
            // An empty list is still bound so the row is updated even with no banners.
            holder.bind(emptyList())
            return
        }

        // Page count is the ceiling of size / 6; for example 14 banners give 3 pages, so position
        // 4 maps to page 1 and shows banners 6 to 11.
        val pageIndex = position % ((banners.size + 6 - 1) / 6)
        val pageItems = banners.drop(pageIndex * 6).take(6)

        holder.bind(pageItems)
    }

    class PageViewHolder(private val pageRow: NUICommunityHomeType6PageRow) : RecyclerView.ViewHolder(pageRow) {
        fun bind(banners: List<NUICommunityBanner>) {
            pageRow.setBanners(banners)
        }
    }
}
