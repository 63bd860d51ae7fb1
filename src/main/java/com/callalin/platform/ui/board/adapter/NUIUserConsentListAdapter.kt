/*
 * Shows consent entries in a RecyclerView, one row per entry. Each row has a subtitle and an
 * optional description, plus either nothing, an underlined external link or an agreement switch.
 * onCreateViewHolder inflates the row through data binding, and onBindViewHolder passes the entry
 * at that position to the holder's bind. A single click listener per holder sends link taps and
 * switch toggles to the two constructor callbacks. The callbacks receive either the entry's URL,
 * or its placement code, the switch's new checked state and the entry's list index.
 */
package com.callalin.platform.ui.board.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.platform.ui.board.NUIUserConsentListDialog
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBinding

class NUIUserConsentListAdapter(
    val items: List<NUIUserConsentListDialog.UserConsentInfo>,
    val openExternalLinkCallback: (url: String) -> Unit,
    val setDataConsentStateCallback: (userConsentId: String, newState: Boolean, index: Int) -> Unit
) : RecyclerView.Adapter<NUIUserConsentListAdapter.ConsentItemViewHolderBase>() {

    /**
     * Holders are recycled across entries, so bind must fully rewrite every view property that any
     * entry type changes.
     */
    inner class ConsentItemViewHolderBase(
        var binding: NuiUserConsentListViewItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set only by bind, so a click that reaches the listener before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        lateinit var item: NUIUserConsentListDialog.UserConsentInfo

        init {
            // One listener serves the whole row and branches on the clicked view; clicks from any
            // other view do nothing.
            binding.setOnClickListener {
                when (it) {
                    this.binding.tvExternalLink -> openExternalLinkCallback(this.item.buttonUrl)
                    this.binding.switchUserAgreement -> {
                        // The switch has already toggled when its click is delivered, so isChecked
                        // is the state the user just chose.
                        val agreement = this.binding.switchUserAgreement.isChecked
                        // indexOf matches by equality and returns the first match, so duplicate
                        // entries report the first position, and an entry missing from items
                        // reports -1.
                        setDataConsentStateCallback(this.item.placementCode, agreement, items.indexOf(this.item))
                    }
                }
            }
        }

        fun bind(item: NUIUserConsentListDialog.UserConsentInfo) {
            this.item = item
            // Resets the row to all views visible with 16dp subtitle margins before this entry's
            // changes, so a recycled row does not keep GONE views or 18dp margins from its
            // previous entry.
            this.initView()

            this.binding.userConsentInfo = item

            // With no description, the description is hidden and the subtitle's top and bottom
            // margins grow from 16dp to 18dp.
            if (item.description.isEmpty()) {
                binding.tvDescription.visibility = View.GONE
                binding.subTitleView.run {
                    val param = layoutParams as ConstraintLayout.LayoutParams
                    param.topMargin = 18f.dpToPx().toInt()
                    param.bottomMargin = 18f.dpToPx().toInt()
                    layoutParams = param
                }
            }
            // A buttonType that matches none of the constants leaves both the switch and the link
            // visible, as set by initView.
            when (item.buttonType) {
                BUTTON_TYPE_NONE -> {
                    binding.switchUserAgreement.visibility = View.GONE
                    binding.tvExternalLink.visibility = View.GONE
                }
                BUTTON_TYPE_LINK -> {
                    binding.switchUserAgreement.visibility = View.GONE
                    val dontShowAgainButton = SpannableString(item.buttonName)
                    // The underline covers the whole button name, from index 0 to its length.
                    dontShowAgainButton.setSpan(UnderlineSpan(), 0, dontShowAgainButton.length, 0)
                    binding.linkTitle = dontShowAgainButton
                }
                BUTTON_TYPE_SWITCH -> {
                    binding.tvExternalLink.visibility = View.GONE
                    // The switch is disabled only when the status is Unknown, and checked only
                    // when it is Agree, so an Unknown entry shows a disabled, unchecked switch.
                    binding.isSwitchEnabled = NXPUserConsentAgreementStatus.Unknown.value != item.agreement
                    binding.isUserAgreement = NXPUserConsentAgreementStatus.Agree.value == item.agreement
                }
            }
        }

        private fun initView() {
            binding.switchUserAgreement.visibility = View.VISIBLE
            binding.tvExternalLink.visibility = View.VISIBLE
            binding.tvDescription.visibility = View.VISIBLE
            binding.subTitleView.run {
                val param = layoutParams as ConstraintLayout.LayoutParams
                param.topMargin = 16f.dpToPx().toInt()
                param.bottomMargin = 16f.dpToPx().toInt()
                layoutParams = param
            }
        }
    }

    /**
     * Raw strings compared against each entry's buttonType in bind.
     */
    companion object {
        const val BUTTON_TYPE_NONE = "NO_BUTTON"
        const val BUTTON_TYPE_LINK = "EXTERNAL_LINK"
        const val BUTTON_TYPE_SWITCH = "TOGGLE_SWITCH_BUTTON"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentItemViewHolderBase {
        val binding = NuiUserConsentListViewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ConsentItemViewHolderBase(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ConsentItemViewHolderBase, position: Int) {
        val item = items[position]
        holder.bind(item)
    }
}
