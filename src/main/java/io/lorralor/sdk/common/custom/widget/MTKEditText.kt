/*
 * An edit text that drops focus when back is pressed while the keyboard is shown, then lets normal
 * back handling continue.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class MTKEditText(context: Context, attributeSet: AttributeSet?)
    : AppCompatEditText(context, attributeSet) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Both branches return the superclass result, so only clearing focus is added.
        if(event?.keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus()
            return super.onKeyPreIme(keyCode, event)
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
