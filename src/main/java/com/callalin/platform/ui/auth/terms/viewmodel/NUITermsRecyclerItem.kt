/*
 * Wraps one term as a list row that tracks its checked and enabled state and builds the text shown
 * for it. Setting checked writes an agreement code into the term and notifies check listeners.
 * Each item is itself a check listener, so registered on its parent item it follows the parent's
 * state. For GDPR terms, #{…} placeholders become link text at construction, and the description
 * switches between a clickable and a plain version as enabled changes.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.callalin.core.session.model.NXToyTerm
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.CopyOnWriteArraySet

data class NUITermsRecyclerItem(
    private val termsData: NXToyTerm,
    private val titlePrefix: String,
    private var _enabled: Boolean
) :
    NUITermsCheckedChangeListener {

    interface NUITermsItemClickListener {
        fun onClickTerms(termsID: Int) {}
        fun onClickSpannableText(link: String) {}
    }

    enum class PropertyType { ENABLED, DESCRIPTION }

    interface NUITermsPropertyChangeListener {
        fun onPropertyChanged(item: NUITermsRecyclerItem, property: PropertyType)
    }

    /**
     * Read at click time, so it may be set after the spans are built; when it is null, link clicks
     * do nothing.
     */
    var termsItemClickListener: NUITermsItemClickListener? = null

    fun getEnabled(): Boolean = _enabled

    var checked: Boolean = false
        set(isChecked) {
            if (field == isChecked) return
            // The term stores agreement as 1 for checked and 2 for unchecked.
            termsData.isAgree = when (isChecked) {
                true -> 1
                false -> 2
            }
            // The field is updated before notifying, so listeners that read checked see the new
            // value.
            field = isChecked
            notifyCheckedChangeEvent()
        }

    /**
     * Only a parent's check event calls this; a real change notifies ENABLED and then, for GDPR
     * terms only, swaps the description.
     */
    private fun setEnabled(value: Boolean) {
        if (_enabled != value) {
            _enabled = value
            notifyPropertyChangeEvent(NUITermsRecyclerItem.PropertyType.ENABLED)
            if (termsData.getExposureType() == NXToyTerm.ExposureType.GDPR) {
                updateRichContent()
            }
        }
    }

    /**
     * Trimming drops the gap left by a blank prefix, e.g. prefix "" and title "Privacy" give
     * "Privacy".
     */
    private var title: String = "$titlePrefix ${termsData.title}".trim()

    private val linkInfoList = mutableListOf<LinkInfo>()
    private data class LinkInfo(val startIndex: Int, val replacedText: String, val link: String)

    @Suppress("ConstPropertyName")
    companion object {
        private const val BASE_LINK_TEXT_COLOR = "#0A74FF"
    }

    val id = termsData.termID
    val parentTermsID = termsData.pTermsID
    val optional = termsData.optional
    val types = termsData.type
    var description: CharSequence = ""
        private set

    /**
     * Built on first use, which comes after initRichTitle, and then cached.
     */
    private val richContentEnableStatusDescription: CharSequence by lazy { createSpannableTitle(true) }
    private val richContentDisableStatusDescription: CharSequence by lazy { createSpannableTitle(false) }

    /**
     * HIGH listeners are added at the front of the deque, and the concurrent collections let
     * listeners be added or removed while an event is being delivered.
     */
    private val checkBoxChangeListeners: ConcurrentLinkedDeque<NUITermsCheckedChangeListener> by lazy {
        ConcurrentLinkedDeque()
    }
    private val propertyChangeListeners: CopyOnWriteArraySet<NUITermsPropertyChangeListener> by lazy {
        CopyOnWriteArraySet()
    }

    init {
        when (termsData.getExposureType()) {
            NXToyTerm.ExposureType.NORMAL -> description = title
            NXToyTerm.ExposureType.GDPR -> {
                initRichTitle()
                updateRichContent()
            }
        }
    }

    fun addPropertyChangeListener(listener: NUITermsPropertyChangeListener) {
        propertyChangeListeners.add(listener)
    }

    fun removePropertyChangeListener(listener: NUITermsPropertyChangeListener) {
        propertyChangeListeners.remove(listener)
    }

    private fun notifyPropertyChangeEvent(property: NUITermsRecyclerItem.PropertyType) {
        propertyChangeListeners.forEach {
            it.onPropertyChanged(this, property)
        }
    }

    fun addCheckedChangeListener(
        listener: NUITermsCheckedChangeListener,
        priority: NUITermsCheckedChangeListener.Priority
    ) {
        when (priority) {
            NUITermsCheckedChangeListener.Priority.LOW -> checkBoxChangeListeners.addLast(listener)
            // The most recently added HIGH listener is notified first; LOW listeners run in the
            // order they were added.
            NUITermsCheckedChangeListener.Priority.HIGH -> checkBoxChangeListeners.addFirst(listener)
        }
    }

    fun removeCheckedChangeListener(listener: NUITermsCheckedChangeListener) {
        checkBoxChangeListeners.remove(listener)
    }

    private fun notifyCheckedChangeEvent() {
        checkBoxChangeListeners.forEach {
            it.onCheckedChanged(this, checked)
        }
    }

    override fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean) {
        if (parentTermsID == item.id) {
            // Unchecking the parent unchecks this child, which then notifies the child's own
            // listeners; checking the parent leaves the child unchecked.
            if (!isChecked) {
                this.checked = isChecked
            }
            // Enabled follows the parent's new check state.
            this.setEnabled(isChecked)
        }
    }

    fun onCleared() {
        checkBoxChangeListeners.clear()
        propertyChangeListeners.clear()
        termsItemClickListener = null
    }

    // Replaces each #{target} placeholder in the title and records where its link text starts
    private fun initRichTitle() = termsData.titleReplacements.orEmpty()
        .map { it.copy() }
        .map { it.apply { target = "#{$target}" } }
        .sortedBy { title.indexOf(it.target) }
        .forEach {
            // The index is taken from the current title, so earlier replacements are counted. E.g.
            // "Agree #{a} and #{b}" with a→"Terms": a starts at 6, the title becomes "Agree Terms
            // and #{b}", and b is found at 16.
            val index = title.indexOf(it.target)
            // Targets missing from the title get index -1, sort first and are skipped without
            // adding a link.
            if (index == -1) {
                return@forEach
            } else {
                title = title.replaceFirst(it.target, it.replacement)
                linkInfoList.add(LinkInfo(index, it.replacement, it.link))
            }
        }

    /**
     * Runs only for GDPR terms, at construction and on each change to enabled.
     */
    private fun updateRichContent() {
        description = when (_enabled) {
            true -> richContentEnableStatusDescription
            false -> richContentDisableStatusDescription
        }
        notifyPropertyChangeEvent(PropertyType.DESCRIPTION)
    }

    private fun createClickableSpan(clickAction: (view: View) -> Unit): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                clickAction(view)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = true
                // If parsing the color throws, links fall back to Color.BLUE.
                textPaint.color = runCatching { Color.parseColor(BASE_LINK_TEXT_COLOR) }
                    .getOrDefault(defaultValue = Color.BLUE)
            }
        }
    }

    private fun createSpannableTitle(isEnabledStyle: Boolean): SpannableString {
        val spannableTitle = SpannableString(title)

        // The disabled version has no spans, so its links cannot be clicked.
        if (isEnabledStyle) {
            // Each span covers only the replacement text, e.g. start 6 with "Terms" covers 6 until
            // 11.
            linkInfoList.forEach { linkInfo ->
                spannableTitle.setSpan(
                    createClickableSpan { termsItemClickListener?.onClickSpannableText(linkInfo.link) },
                    linkInfo.startIndex,
                    linkInfo.startIndex + linkInfo.replacedText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableTitle
    }
}
