/*
 * Shows a list of ad-information items in a RecyclerView, one row per item, all from the same
 * layout. The bind step fills in the title, the description and the switch state. The item's order
 * constant then picks the row style: one of the toggle rows with a live switch, the exact-alarm
 * row that puts ON/OFF in the title and underlines and bolds a setting phrase, or a plain row.
 * Switch clicks go to ItemClickListener along with the bound item; the adapter itself never writes
 * isChecked, so callers must update itemList and rebind. findLastIndexOfWord provides the phrase
 * lookup.
 */
package com.callalin.platform.ui.push

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUISimpleRecyclerItem
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * itemList is read on every count and bind, so it can be replaced or mutated, followed by the
 * matching notify call.
 */
class NUIAdInformationListAdapter(
    var itemList: MutableList<NUIAdInformationItem>,
    val itemClickListener: ItemClickListener,
) : RecyclerView.Adapter<NUIAdInformationListAdapter.NUIPushSettingsViewHolder>() {

    /**
     * Receives the tapped switch, whose isChecked already holds the new state, together with the
     * item bound at that moment.
     */
    interface ItemClickListener {
        fun onClickItem(v: CompoundButton, adInformationItem: NUIAdInformationItem)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): NUIPushSettingsViewHolder {
        // viewType is ignored here, so every order value inflates the same layout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nui_simple_recycler_item, parent, false)
        return NUIPushSettingsViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: NUIPushSettingsViewHolder,
        position: Int,
    ) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each order constant becomes its own view type, so recycled holders are only reused
        // between rows of the same order.
        return itemList[position].adInformationViewOrder
    }

    inner class NUIPushSettingsViewHolder(view: View) : NUISimpleRecyclerItem<NUIAdInformationItem>(view) {

        override fun bind(item: NUIAdInformationItem) {
            with(binding) {
                // One flag drives both the row and the switch, so a disabled item can't be
                // toggled.
                root.isEnabled = item.isEnabled

                title.text = item.adInformationTitle
                // An empty description hides the second line completely.
                if(item.description.isNotEmpty()) {
                    desc.text = item.description
                    desc.isVisible = true
                }
                else {
                    desc.isVisible = false
                }
                onOffSwitch.isChecked = item.isChecked
                onOffSwitch.isEnabled = item.isEnabled

                when (item.adInformationViewOrder) {
                    NUIAdInformationItem.ITEM_ORDER_AD_PUSH,
                    NUIAdInformationItem.ITEM_ORDER_NIGHT_PUSH,
                    NUIAdInformationItem.ITEM_ORDER_PHONE_NUMBER_COLLECTION,
                    NUIAdInformationItem.ITEM_ORDER_EMAIL_COLLECTION,
                    -> {
                        onOffSwitch.isVisible = true
                        // isInvisible keeps the arrow's space, which keeps toggle rows aligned,
                        // while the other branches use isVisible = false, which removes it.
                        rightArrowIcon.isInvisible = true
                        // The listener is set again on every bind, so it always captures the item
                        // currently shown.
                        onOffSwitch.setOnClickListener {
                            itemClickListener.onClickItem(it as CompoundButton, item)
                        }
                    }
                    NUIAdInformationItem.ITEM_ORDER_EXACT_ALARM -> {
                        // For example, title "X" with isChecked true becomes "X (ON)".
                        val onSwitchState = if (item.isChecked) "ON" else "OFF"
                        // The localized context makes the phrase match the language the
                        // description was written in.
                        val setting = NUILocaleManager.localizedContext(root.context.applicationContext).getString(R.string.npres_exact_alarm_permission_desc_highlight)

                        val boldTitle = SpannableStringBuilder("${item.adInformationTitle} ($onSwitchState)")
                        val subTitle = SpannableStringBuilder(item.description)
                        val underlineSpan = android.text.style.UnderlineSpan()
                        // If the phrase isn't found, the index is -1 and no spans are added, so
                        // the description shows as plain text.
                        val index = subTitle.findLastIndexOfWord(setting)
                        if (index >= 0) {
                        subTitle.setSpan(
                            underlineSpan,
                            index,
                            index + setting.length,
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        subTitle.setSpan(
                            android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
                            index,
                            index + setting.length,
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        }

                        // This replaces the title.text that was assigned earlier in this bind.
                        title.setText(boldTitle)
                        desc.setText(subTitle)
                        onOffSwitch.isVisible = false
                        rightArrowIcon.isVisible = false
                    }
                    else -> {
                        // Any other order value hides both controls and leaves a plain title and
                        // description.
                        onOffSwitch.isVisible = false
                        rightArrowIcon.isVisible = false
                    }
                }
            }
        }
    }
}

// Returns the start of the last case-insensitive match of word, or -1 if there is none.
fun Spannable.findLastIndexOfWord(word: String): Int {
    var lastIndex = -1
    var startIndex = 0
    // For word "ab" in "abxab", the matches come at 0 and then 3, after which startIndex 4 exceeds
    // 5 - 2 = 3 and the loop returns 3. A word longer than the text never enters the loop and
    // gives -1.
    while (startIndex <= length - word.length) {
        val index = indexOf(word, startIndex, ignoreCase = true)
        if (index == -1) {
            break
        }
        lastIndex = index
        startIndex = index + 1
    }
    return lastIndex
}
