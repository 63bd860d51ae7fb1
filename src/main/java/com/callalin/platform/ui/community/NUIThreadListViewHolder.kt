/*
 * Binds the thread-list section: a vertical list fed by the thread adapter, plus an empty-state
 * icon and text shown through the binding's isThreadEmpty flag. Every update listens to
 * observables on the shared view model. Orientation changes move the empty-state views, page and
 * sub-board changes reread the empty flag and rebind the whole list, and sub-board changes also
 * switch the empty message. Insertions into or removals from subBoardThreads do the same refresh,
 * while other list notifications are ignored. The empty-state positions are set once during
 * construction and then again on each rotation.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.content.res.Configuration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.Observable
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBinding
import com.callalin.platform.ui.util.NUILocaleManager
import kotlin.math.roundToInt

class NUIThreadListViewHolder(
    context: Context,
    viewModel: NUICommunityHomeType4ViewModel,
    binding: NuiCommunityThreadListViewType4LightBinding
) : NUIHomeType4ViewHolder(context, viewModel, binding.root) {

    init {
        // Sets the initial empty state; afterwards it changes only through the callbacks below.
        binding.isThreadEmpty = viewModel.isThreadEmpty

        val adapter = NUICommunityThreadListAdapter(context, viewModel)
        // Starts with the main-news empty message; the text changes only when subBoardId changes.
        binding.emptyThreadText.text = NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_community_no_main_news_type4)

        with(binding.threadListRecyclerview) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = adapter
        }

        // Places the empty-state views once for the current orientation, since the orientation
        // callback fires only on later changes.
        updateEmptyThreadViewPosition(binding, viewModel)

        viewModel.orientation.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateEmptyThreadViewPosition(binding, viewModel)
            }
        })

        viewModel.currentPage.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                // Rebinds the whole list, because the callback does not say which rows changed.
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.subBoardId.addOnPropertyChangedCallback(object :
            androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                binding.emptyThreadText.text = NUILocaleManager.localizedContext(context).getString(
                    if (viewModel.subBoardId.get() > 0) {
                        R.string.npres_community_no_posts
                    } else {
                        R.string.npres_community_no_main_news_type4
                    }
                )
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.subBoardThreads.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<NUICommunityThread>>() {
            // Whole-list replacement, item changes and moves leave the empty flag and the adapter
            // untouched; only insertions and removals refresh them.
            override fun onChanged(sender: ObservableList<NUICommunityThread>?) {}

            override fun onItemRangeChanged(sender: ObservableList<NUICommunityThread>?, positionStart: Int, itemCount: Int) {}

            override fun onItemRangeInserted(sender: ObservableList<NUICommunityThread>?, positionStart: Int, itemCount: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                adapter.notifyDataSetChanged()
            }

            override fun onItemRangeMoved(sender: ObservableList<NUICommunityThread>?, fromPosition: Int, toPosition: Int, itemCount: Int) {}

            override fun onItemRangeRemoved(sender: ObservableList<NUICommunityThread>?, positionStart: Int, itemCount: Int) {
                binding.isThreadEmpty = viewModel.isThreadEmpty
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Landscape gives the icon a 30dp top margin and the text a 27dp bottom margin; any other
     * orientation value uses 97dp and 125dp. Each value is converted to pixels and rounded to the
     * nearest whole pixel.
     */
    private fun updateEmptyThreadViewPosition(binding: NuiCommunityThreadListViewType4LightBinding, viewModel: NUICommunityHomeType4ViewModel) {
        with(binding.emptyThreadIcon) {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin =
                    if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                        30f.dpToPx().roundToInt()
                    } else {
                        97f.dpToPx().roundToInt()
                    }
            }
        }

        with(binding.emptyThreadText) {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomMargin = if (viewModel.orientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                    27f.dpToPx().roundToInt()
                } else {
                    125f.dpToPx().roundToInt()
                }
            }
        }
    }
}
