/*
 * Shows a list of plain text lines, one header row per CharSequence, by setting each text on
 * simpleHeaderDescription. ListAdapter diffs each submitted list with diffUtil. Rows hold no state
 * or listeners, so there is no unbind step.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Objects
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBinding

class NUISimpleListHeaderAdapter :
    ListAdapter<CharSequence, NUISimpleListHeaderAdapter.NUISimpleHeaderViewHolder>(diffUtil) {
    companion object {
        val diffUtil = object : DiffUtil.ItemCallback<CharSequence>() {
            override fun areContentsTheSame(
                oldItem: CharSequence,
                newItem: CharSequence
            ): Boolean {
                // Guava's null-safe equality, so text with the same content counts as unchanged.
                return Objects.equal(oldItem, newItem)
            }

            override fun areItemsTheSame(
                oldItem: CharSequence,
                newItem: CharSequence
            ): Boolean {
                // Identity, not equality: an equal text held by a different object is a different
                // item, so resubmitting fresh copies of the same lines is diffed as removals and
                // inserts.
                return oldItem === newItem
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NUISimpleHeaderViewHolder {
        val binding = NuiSimpleListHeaderItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NUISimpleHeaderViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: NUISimpleHeaderViewHolder,
        position: Int
    ) {
        holder.updateView(getItem(position))
    }

    class NUISimpleHeaderViewHolder(val binding: NuiSimpleListHeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun updateView(text: CharSequence) {
            ToyLog.dd("updateView:${text}")
            binding.simpleHeaderDescription.text = text
        }
    }
}
