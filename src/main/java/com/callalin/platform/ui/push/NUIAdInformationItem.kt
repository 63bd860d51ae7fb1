/*
 * Holds one row of the ad-information settings list: its order key, title, optional description
 * and switch state, with isChecked and isEnabled changeable after creation.
 */
package com.callalin.platform.ui.push

data class NUIAdInformationItem(
    val adInformationViewOrder: Int,
    val adInformationTitle: String,
    val description: String = "",
    var isChecked: Boolean,
) {
    var isEnabled = true

    companion object {
        const val ITEM_ORDER_AD_PUSH = 1
        const val ITEM_ORDER_NIGHT_PUSH = 2
        const val ITEM_ORDER_PHONE_NUMBER_COLLECTION = 3
        const val ITEM_ORDER_EMAIL_COLLECTION = 4
        const val ITEM_ORDER_EXACT_ALARM = 5
    }
}
