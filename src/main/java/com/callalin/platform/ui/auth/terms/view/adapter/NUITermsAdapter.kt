/*
 * Shows a list of terms items as rows with a checkbox, a description and an arrow button, kept in
 * two-way sync with each NUITermsRecyclerItem. The holder registers as a property and
 * checked-change listener on the item it binds and redraws from those notifications. It writes
 * user checkbox toggles back into item.checked, with isUpdatingCheckbox blocking the echo of its
 * own redraws. Taps on the description or the arrow pass the item's id to the item's
 * termsItemClickListener. onViewRecycled unbinds, so a recycled holder stops listening to its
 * previous item.
 */
package com.callalin.platform.ui.auth.terms.view.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsCheckedChangeListener
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem.NUITermsPropertyChangeListener
import com.callalin.platform.ui.databinding.NuiTermsRecyclerItemBinding

class NUITermsAdapter :
    ListAdapter<NUITermsRecyclerItem, NUITermsAdapter.NUITermsViewHolder>(diffUtil) {
    companion object {
        val diffUtil = object : DiffUtil.ItemCallback<NUITermsRecyclerItem>() {
            override fun areContentsTheSame(
                oldItem: NUITermsRecyclerItem,
                newItem: NUITermsRecyclerItem
            ): Boolean {
                // A change in checked, enabled or description text marks the row changed and
                // triggers a rebind. Description is compared by characters, so a new object with
                // the same text counts as unchanged.
                return oldItem.id == newItem.id &&
                        oldItem.checked == newItem.checked &&
                        oldItem.getEnabled() == newItem.getEnabled() &&
                        oldItem.description.contentEquals(newItem.description)
            }

            override fun areItemsTheSame(
                oldItem: NUITermsRecyclerItem,
                newItem: NUITermsRecyclerItem
            ): Boolean {
                // A row's identity is its id alone, so an item replaced by one with the same id is
                // updated in place.
                return oldItem.id == newItem.id
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NUITermsViewHolder {
        val binding = NuiTermsRecyclerItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NUITermsViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: NUITermsViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: NUITermsViewHolder) {
        super.onViewRecycled(holder)
        // Takes the holder off the item's listener lists, so the item stops calling a holder that
        // may now show another row.
        holder.unbind()
    }


    class NUITermsViewHolder(
        private val binding: NuiTermsRecyclerItemBinding
    ) : RecyclerView.ViewHolder(binding.root), NUITermsPropertyChangeListener,
        NUITermsCheckedChangeListener {
        /**
         * Null before the first bind and after unbind; the checkbox and click handlers then do
         * nothing.
         */
        private var currentUITermsItem: NUITermsRecyclerItem? = null
        private var isUpdatingCheckbox = false

        init {
            binding.description.movementMethod = LinkMovementMethod.getInstance()
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (!isUpdatingCheckbox) {
                    currentUITermsItem?.let {
                        if (it.checked != isChecked) it.checked = isChecked
                    }
                }
            }
            // The description and the arrow report the same click, carrying the bound item's id.
            binding.description.setOnClickListener {
                notifyItemClickEvent()
            }
            binding.arrowButton.setOnClickListener {
                notifyItemClickEvent()
            }
        }

        private fun notifyItemClickEvent() {
            currentUITermsItem?.let {
                it.termsItemClickListener?.onClickTerms(it.id)
            }
        }

        fun bind(termsItem: NUITermsRecyclerItem) {
            ToyLog.dd("bind: termsId=${termsItem.id}, checked=${termsItem.checked}")
            // A rebind without unbind first detaches from the old item, so the holder never
            // listens to two items at once.
            currentUITermsItem?.let {
                ToyLog.i(
                    Authentication.TERMS,
                    "[NUITermsAdapter] currentTermsItem reference already exist!"
                )
                it.removePropertyChangeListener(this)
                it.removeCheckedChangeListener(this)
            }

            termsItem.addPropertyChangeListener(this)
            termsItem.addCheckedChangeListener(this, NUITermsCheckedChangeListener.Priority.HIGH)
            updateUI(termsItem)
            // Assigned last; during updateUI the checkbox callback is already blocked, so drawing
            // writes to no item.
            currentUITermsItem = termsItem
        }

        fun unbind() {
            currentUITermsItem?.let {
                it.removePropertyChangeListener(this)
                it.removeCheckedChangeListener(this)
            }
            currentUITermsItem = null
        }

        override fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean) {
            // UI 업데이트
            updateCheckBox(item)
        }

        override fun onPropertyChanged(
            item: NUITermsRecyclerItem,
            property: NUITermsRecyclerItem.PropertyType
        ) {
            // Each property redraws only its own views; checked state arrives through
            // onCheckedChanged.
            when (property) {
                NUITermsRecyclerItem.PropertyType.ENABLED -> updateEnabledState(item)
                NUITermsRecyclerItem.PropertyType.DESCRIPTION -> updateDescription(item)
            }
        }

        private fun updateUI(item: NUITermsRecyclerItem) {
            updateCheckBox(item)
            updateEnabledState(item)
            updateDescription(item)
        }

        private fun updateCheckBox(item: NUITermsRecyclerItem) {
            // Keeps the checkbox listener from writing this change back to the item
            isUpdatingCheckbox = true
            binding.checkBox.isChecked = item.checked
            isUpdatingCheckbox = false
        }

        private fun updateEnabledState(item: NUITermsRecyclerItem) {
            // The arrow button's enabled state is left untouched here, so it can still report
            // clicks on a disabled row.
            binding.checkBox.isEnabled = item.getEnabled()
            binding.description.isEnabled = item.getEnabled()
        }

        private fun updateDescription(item: NUITermsRecyclerItem) {
            binding.description.text = item.description
        }
    }

}
