/*
 * An AutoCompleteTextView that allows filtering at any text length, so suggestions can appear
 * before any character is typed.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.AutoCompleteTextView

class MTKInstantAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs : AttributeSet? = null,
    defStyle : Int = android.R.attr.autoCompleteTextViewStyle
) : AutoCompleteTextView(context, attrs, defStyle) {

    override fun enoughToFilter(): Boolean = true
}
