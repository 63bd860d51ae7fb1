/*
 * A callback for a terms item's check state, with a priority that sets the order of delivery.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

interface NUITermsCheckedChangeListener {
    enum class Priority {
        HIGH, LOW
    }

    fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean)
}
