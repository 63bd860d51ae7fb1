/*
 * Feeds at most four threads from the view model into a diffing list adapter and binds each one to
 * an inflated thread row. Label colours come from subBannerLabelColorInfos, which must be assigned
 * before the first bind. A board with no entry there gets a colour from the view model's random
 * palette, and firstOrRandomExceptUsed claims that colour for the board.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread

internal class NUICommunityHomeType6ThreadAdapter(
    val context: Context,
    val viewModel: NUICommunityHomeType6ViewModel,
    val listener: (NUICommunityThread) -> Unit,
) : ListAdapter<NUICommunityThread, NUICommunityHomeType6ThreadAdapter.VH>(DiffCallback) {

    internal lateinit var subBannerLabelColorInfos: MutableList<Pair<String, String>>

    object DiffCallback : DiffUtil.ItemCallback<NUICommunityThread>() {
        // Two rows count as the same item only when both the thread id and the board id match;
        // contents are compared by data equality.
        override fun areItemsTheSame(oldItem: NUICommunityThread, newItem: NUICommunityThread)
                = oldItem.threadId == newItem.threadId && oldItem.boardId == newItem.boardId

        override fun areContentsTheSame(oldItem: NUICommunityThread, newItem: NUICommunityThread)
                = oldItem == newItem
    }

    /**
     * Returns the number of threads submitted, from 0 up to 4.
     */
    fun resetThreads(): Int {
        val newThreads = viewModel.threads.take(4)
        submitList(newThreads)
        return newThreads.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.nui_community_home_type6_thread, parent, false)
                as NUICommunityHomeType6ThreadRow
        return VH(root)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val thread = getItem(position)

        val boardId = thread.boardId.toString()
        val colorInfo = subBannerLabelColorInfos.firstOrNull { it.first == boardId }
        // True marks a fallback colour, which the row tints translucently instead of filling
        // solidly.
        val isRandom = colorInfo == null
        val finalColorInfo =
            colorInfo ?: viewModel.randomLabelColor.firstOrRandomExceptUsed(boardId)
        holder.row.bind(
            thread,
            finalColorInfo,
            viewModel.subBannerTitle,
            isRandom,
            listener
        )
    }

    class VH(val row: NUICommunityHomeType6ThreadRow) : RecyclerView.ViewHolder(row)
}
