/*
 * Shows a list of GDPR terms items, each as a checkbox with a description, kept in two-way sync
 * with its NUITermsRecyclerItem. onBindViewHolder hands the item to the holder, which registers
 * itself as a property and checked-change listener on it and draws its current state. User toggles
 * of the checkbox are written back into item.checked, and item notifications redraw the row.
 * isUpdatingCheckbox stops a redraw from feeding back into the item. onViewRecycled calls unbind,
 * so a recycled holder stops listening to the item it last showed.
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
import com.callalin.platform.ui.databinding.NuiGdprTermsRecyclerItemBinding

class NUIGdprTermsAdapter : ListAdapter<NUITermsRecyclerItem, NUIGdprTermsAdapter.NUIGdprTermsViewHolder>(diffUtil) {

    companion object {
        /**
         * Rows match by id alone. Contents also compare checked, enabled and description text.
         * Example: the same id with checked going from false to true is the same item with changed
         * contents, so the row is rebound in place rather than removed and inserted.
         */
        private val diffUtil = object : DiffUtil.ItemCallback<NUITermsRecyclerItem>() {
            override fun areItemsTheSame(oldItem: NUITermsRecyclerItem, newItem: NUITermsRecyclerItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: NUITermsRecyclerItem,
                newItem: NUITermsRecyclerItem
            ): Boolean {
                return oldItem.id == newItem.id &&
                        oldItem.checked == newItem.checked &&
                        oldItem.getEnabled() == newItem.getEnabled() &&
                        oldItem.description.contentEquals(newItem.description)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NUIGdprTermsViewHolder {
        val binding = NuiGdprTermsRecyclerItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return NUIGdprTermsViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: NUIGdprTermsViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: NUIGdprTermsViewHolder) {
        super.onViewRecycled(holder)
        // Takes the holder off the item's listener lists; otherwise the item would keep calling a
        // holder that may now show another row.
        holder.unbind()
    }

    class NUIGdprTermsViewHolder(
        private val binding: NuiGdprTermsRecyclerItemBinding
    ) : RecyclerView.ViewHolder(binding.root), NUITermsPropertyChangeListener,
        NUITermsCheckedChangeListener {
        /**
         * The item this holder listens to and writes toggles into; null before the first bind and
         * after unbind, when checkbox taps reach no item.
         */
        private var currentUITermsItem: NUITermsRecyclerItem? = null
        private var isUpdatingCheckbox = false

        init {
            // Lets link spans inside the description text respond to taps.
            binding.description.movementMethod = LinkMovementMethod.getInstance()
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (!isUpdatingCheckbox) {
                    currentUITermsItem?.let {
                        if (it.checked != isChecked) it.checked = isChecked
                    }
                }
            }
        }

        fun bind(termsItem: NUITermsRecyclerItem) {
            ToyLog.dd("bind: termsId=${termsItem.id}, checked=${termsItem.checked}")
            // If the holder is rebound without an unbind, detach it from the old item first so one
            // holder never listens to two items at once.
            currentUITermsItem?.let {
                ToyLog.i(
                    Authentication.TERMS,
                    "[NUIGDPRTermsAdapter] currentTermsItem reference already exist!"
                )
                it.removePropertyChangeListener(this)
                it.removeCheckedChangeListener(this)
            }

            termsItem.addPropertyChangeListener(this)
            termsItem.addCheckedChangeListener(this, NUITermsCheckedChangeListener.Priority.HIGH)
            updateUI(termsItem)
            // Assigned last; during updateUI the checkbox callback is already blocked by
            // isUpdatingCheckbox, so drawing writes to no item.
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
            // onCheckedChanged instead.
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
            binding.checkBox.isEnabled = item.getEnabled()
            binding.description.isEnabled = item.getEnabled()
        }

        private fun updateDescription(item: NUITermsRecyclerItem) {
            binding.description.text = item.description
        }
    }

}
