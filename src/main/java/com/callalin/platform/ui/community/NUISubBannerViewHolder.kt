/*
 * Sets up the sub-banner section as a grid RecyclerView filled by the community banner adapter in
 * sub-banner mode. The grid's column count is read from the view model when the holder is built
 * and read again on each orientation change, so rotating the screen changes the layout in place.
 */
package com.callalin.platform.ui.community

import android.content.Context
import androidx.databinding.Observable
import androidx.recyclerview.widget.GridLayoutManager
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding

class NUISubBannerViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunitySubBannerViewLightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {
    init {
        val rv = binding.subBannerView
        // The layout manager is kept in a local variable so the orientation callback can later
        // change the span count on this same instance.
        val layoutManager = GridLayoutManager(context, viewModel.subBannerSpanCount)
        val adapter = NUICommunityBannerAdapter(context, viewModel, NUIBannerType.SUB_BANNER)

        with(rv) {
            // Fixed size lets the RecyclerView skip remeasuring itself when the adapter's contents
            // change.
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            this.adapter = adapter
        }

        // 화면 회전 시 span count 갱신
        viewModel.orientation.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Only the span count is changed; the adapter and its items stay as they are.
                layoutManager.spanCount = viewModel.subBannerSpanCount
            }
        })
    }
}
