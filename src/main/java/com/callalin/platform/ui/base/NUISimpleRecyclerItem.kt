/*
 * Base holder for rows inflated from nui_simple_recycler_item; subclasses fill the generated
 * binding for each item.
 */
package com.callalin.platform.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBinding

/**
 * View holder of a nui_simple_recycler_item row; bind fills the row's views from one item.
 */
abstract class NUISimpleRecyclerItem<T>(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Bound once per holder, so every recycled item reuses the same view lookups.
     */
    protected val binding: NuiSimpleRecyclerItemBinding = NuiSimpleRecyclerItemBinding.bind(view)

    abstract fun bind(item: T)
}
