/*
 * Lists the current page of community threads, taking the item count and each thread from
 * NUICommunityHomeType4ViewModel, so the view model's page has to be updated before the adapter is
 * refreshed. Each row's click is passed back to the same view model.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBinding
import com.callalin.platform.ui.community.models.NUICommunityThread

internal class NUICommunityThreadListAdapter(
    private val context: Context,
    private val viewModel: NUICommunityHomeType4ViewModel
) : RecyclerView.Adapter<NUICommunityThreadListAdapter.NUIThreadItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUIThreadItemViewHolder {
        val itemBinding = NuiCommunityThreadItemType4LightBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )

        return NUIThreadItemViewHolder(itemBinding,viewModel)
    }

    override fun onBindViewHolder(holder: NUIThreadItemViewHolder, position: Int) {
        holder.bind(viewModel.getThread(position))
    }

    /**
     * This must stay within the range of positions that getThread accepts.
     */
    override fun getItemCount() = viewModel.currentPageThreadSize

    inner class NUIThreadItemViewHolder(
        private val binding:NuiCommunityThreadItemType4LightBinding,
        private val viewModel: NUICommunityHomeType4ViewModel
    ) : RecyclerView.ViewHolder(binding.root)  {

        init {
            // The listener is set once per holder and reads binding.thread at click time, so a
            // recycled row reports the thread it currently shows; before any bind it does nothing.
            binding.root.setOnClickListener {
                binding.thread?.let{
                    viewModel.onThreadClick(it)
                }
            }
        }

        fun bind(thread:NUICommunityThread) {
            binding.thread = thread
            // The author text is chosen again on every bind, from the state subBoardThreads has at
            // that moment.
            binding.threadAuthor = if(viewModel.subBoardThreads.isEmpty()) {
                thread.boardTitle //전체 게시글에서 활용
            } else {
                thread.user?.nickname //게시판별 게시글에서 활용
            }
            // Applies the bindings at once, so a recycled row does not briefly show the previous
            // thread.
            binding.executePendingBindings()
        }
    }
}
