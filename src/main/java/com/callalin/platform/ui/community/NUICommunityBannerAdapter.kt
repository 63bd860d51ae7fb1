/*
 * Serves one banner list of the type-4 community home from NUICommunityHomeType4ViewModel, chosen
 * by NUIBannerType. The item count and the item lookup both switch on the type, and clicks go back
 * to the view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.community.models.NUICommunityHome
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBinding

/**
 * The banners of the type-4 community home: all main banners, or the fixed number of sub banner
 * slots (a slot without a banner shows the error image).
 */
internal class NUICommunityBannerAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel,
    private val type: NUIBannerType
) : RecyclerView.Adapter<NUICommunityBannerAdapter.NUIBannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIBannerViewHolder {
        val binding = NuiCommunityBannerItemLightBinding.inflate(LayoutInflater.from(context), parent, false)
        // These values do not depend on the position, so each holder gets them once, when it is
        // created.
        binding.type = type
        binding.orientation = viewModel.orientation
        binding.mainBannerWidth = viewModel.mainBannerWidth
        return NUIBannerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NUIBannerViewHolder, position: Int) {
        holder.bind(
            when (type) {
                NUIBannerType.MAIN_BANNER -> viewModel.getMainBanner(position)
                NUIBannerType.SUB_BANNER -> viewModel.getSubBanner(position)
            }
        )
    }

    override fun getItemCount(): Int = when (type) {
        // The main count is the number of place1's banners filtered for TYPE4; with no place1 it
        // is 0.
        NUIBannerType.MAIN_BANNER -> viewModel.communityHome.place1?.getFilteringBanners(NUICommunityHome.Type.TYPE4)?.size ?: 0
        NUIBannerType.SUB_BANNER -> viewModel.subBannerCount
    }

    inner class NUIBannerViewHolder(
        private val binding: NuiCommunityBannerItemLightBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The banner is read at click time, so a recycled holder reports the banner it
                // shows now; a slot with no banner ignores clicks.
                binding.banner?.let { viewModel.onBannerClick(it) }
            }
        }

        fun bind(banner: com.callalin.platform.ui.community.models.NUICommunityBanner?) {
            binding.banner = banner
            // Applies the binding now rather than on the next frame, so the row never draws the
            // previous item's banner.
            binding.executePendingBindings()
        }
    }
}
