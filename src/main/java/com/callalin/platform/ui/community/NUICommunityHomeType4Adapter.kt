/*
 * Lays out the type-4 community home as RecyclerView rows and builds a holder per row type, each
 * given the same view model. The row list is recomputed on every read from whether the main
 * banners are empty, so every position shifts by one when they are. No rows exist until the view
 * model's community home is set.
 */
package com.callalin.platform.ui.community

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBinding

/**
 * The rows of the type-4 community home, top to bottom: the main banners (left out when there are
 * none), the sub banners, the thread title with its paging, and the threads.
 */
internal class NUICommunityHomeType4Adapter(
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUIHomeType4ViewHolder>() {

    /**
     * Recomputed on each access: with main banners the types are 0, 1, 2, 3; without them 1, 2, 3,
     * so position 0 is then the sub banner.
     */
    private val rows: List<Int>
        get() = listOfNotNull(
            if (viewModel.isMainBannerEmpty) null else TYPE_MAIN_BANNER,
            TYPE_SUB_BANNER,
            TYPE_THREAD_TITLE,
            TYPE_THREAD_LIST
        )

    override fun getItemViewType(position: Int): Int = rows[position]

    /**
     * Zero rows until communityHome is set, so getItemViewType is never asked about a row before
     * there is data.
     */
    override fun getItemCount(): Int = if (isHomeSet()) rows.size else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIHomeType4ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Any type other than the first three, including 3, gets the thread list holder.
        return when (viewType) {
            TYPE_MAIN_BANNER -> NUIMainBannerViewHolder(context, viewModel, NuiCommunityMainBannerViewLightBinding.inflate(inflater, parent, false))
            TYPE_SUB_BANNER -> NUISubBannerViewHolder(context, viewModel, NuiCommunitySubBannerViewLightBinding.inflate(inflater, parent, false))
            TYPE_THREAD_TITLE -> NUIThreadTitleViewHolder(context, viewModel, NuiCommunityThreadTitleViewLightBinding.inflate(inflater, parent, false))
            else -> NUIThreadListViewHolder(context, viewModel, NuiCommunityThreadListViewType4LightBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: NUIHomeType4ViewHolder, position: Int) {
    }

    /**
     * Reading communityHome while it is unset throws UninitializedPropertyAccessException, which
     * this turns into false.
     */
    private fun isHomeSet(): Boolean = try {
        viewModel.communityHome
        true
    } catch (e: UninitializedPropertyAccessException) {
        false
    }

    companion object {
        private const val TYPE_MAIN_BANNER = 0
        private const val TYPE_SUB_BANNER = 1
        private const val TYPE_THREAD_TITLE = 2
        private const val TYPE_THREAD_LIST = 3
    }
}
