/*
 * Builds the main banner row of the type-4 home: a horizontal list fed by a banner adapter on the
 * shared view model, with left and right arrows. The arrows read the visible range from the layout
 * manager the list uses, so each step starts from the first or last visible banner.
 */
package com.callalin.platform.ui.community

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding

/**
 * The main banner strip of the type-4 community home; the arrows move it one banner at a time.
 */
internal class NUIMainBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityMainBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        // The orientation is read once, when the holder is built.
        binding.orientation = viewModel.orientation
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        with(binding.mainBannerRecyclerview) {
            this.layoutManager = layoutManager
            adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.MAIN_BANNER)
        }
        binding.leftIndicator.setOnClickListener {
            // The first visible position is -1 with no items, and the check also stops at the
            // first banner; with banner 2 first visible, the list scrolls to banner 1.
            val first = layoutManager.findFirstVisibleItemPosition()
            if (first > 0) binding.mainBannerRecyclerview.smoothScrollToPosition(first - 1)
        }
        binding.rightIndicator.setOnClickListener {
            val last = layoutManager.findLastVisibleItemPosition()
            // With banners 3 and 4 visible, the list scrolls toward banner 5; -1, with no items,
            // does nothing.
            if (last >= 0) binding.mainBannerRecyclerview.smoothScrollToPosition(last + 1)
        }
    }
}
