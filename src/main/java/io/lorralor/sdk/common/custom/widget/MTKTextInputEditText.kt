/*
 * Text input that drops focus when the back key reaches it before the input method, then lets the
 * usual pre-IME handling run.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

class MTKTextInputEditText: TextInputEditText {

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
    }

    /**
     * Both branches return the superclass result, so clearFocus is the only difference.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if ( event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus()
            return super.onKeyPreIme(keyCode, event)
        } else {
            return super.onKeyPreIme(keyCode, event)
        }
    }

}
