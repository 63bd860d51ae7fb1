/*
 * Shows an alert dialog whose content is an NUIAlertViewBase, inflated from one of four layouts
 * during construction so that the text setters work before show(). Button taps pass from the view
 * into wrapper lambdas, which call the caller's stored listener and then dismiss the dialog.
 * Cancel and dismiss listeners are also kept in fields and read only by wrappers registered in
 * onCreate, so they can be set before or after the dialog is created.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase

open class NUIAlertDialog(
    context: Context,
    themeStyle: Int = R.style.ToyDialogTheme,
    enabledAutoSizeButtonText: Boolean = false,
    private val forceLightUI: Boolean = false
) : AlertDialog(context, themeStyle) {
    private val dialogGravity = Gravity.CENTER
    protected var alertView: NUIAlertViewBase? = null
    /**
     * The wrappers set in createAlertView read these at click time, so a listener replaced later
     * still takes effect.
     */
    protected var positiveBtnClickListener: View.OnClickListener? = null
    protected var negativeBtnClickListener: View.OnClickListener? = null
    /**
     * These hold the caller's listeners; the overridden setters at the end store them here instead
     * of registering them with the base dialog.
     */
    protected var cancelListener: DialogInterface.OnCancelListener? = null
    protected var dismissListener: DialogInterface.OnDismissListener? = null

    constructor(context: Context)
            : this(context, enabledAutoSizeButtonText = false, forceLightUI = false)

    constructor(context: Context, themeStyle: Int) :
            this(context, themeStyle, enabledAutoSizeButtonText = false, forceLightUI = false)

    constructor(context: Context, themeStyle: Int, enabledAutoSizeButtonText: Boolean) :
            this(context, themeStyle, enabledAutoSizeButtonText, forceLightUI = false)

    init {
        // This runs during construction, so the view and its button wiring exist before any setter
        // call or onCreate.
        this.alertView = this.createAlertView(context, enabledAutoSizeButtonText)
    }

    open fun createAlertView(context: Context, enabledAutoSizeButtonText: Boolean): NUIAlertViewBase {
        window?.setGravity(dialogGravity)

        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Example: forceLightUI true with auto-size false skips the first branch and takes
        // nui_alert_dialog_light; both flags false give nui_alert_dialog.
        val resId: Int = if (forceLightUI && enabledAutoSizeButtonText) {
            R.layout.nui_alert_dialog_with_auto_sizeable_button_light
        } else if (forceLightUI) {
            R.layout.nui_alert_dialog_light
        } else if (enabledAutoSizeButtonText) {
            R.layout.nui_alert_dialog_with_auto_sizeable_button
        } else {
            R.layout.nui_alert_dialog
        }
        // The root of the layout must be an NUIAlertViewBase, or this cast throws
        // ClassCastException; with a null parent, the root's layout params are not applied here.
        val view: NUIAlertViewBase = inflater.inflate(resId, null, false) as NUIAlertViewBase
        view.setPositiveButtonClickListener(View.OnClickListener { v ->
            positiveBtnClickListener?.onClick(v)
            // Dismissal follows the caller's listener, so every button tap closes the dialog even
            // when no listener was set.
            dismiss()
        })
        view.setNegativeButtonClickListener(View.OnClickListener { v ->
            negativeBtnClickListener?.onClick(v)
            dismiss()
        })
        return view
    }

    constructor(activity: Activity, isEnabledAutoSizeButtonText: Boolean) :
            this(activity, enabledAutoSizeButtonText = isEnabledAutoSizeButtonText, forceLightUI = false)

    constructor(activity: Activity, isEnabledAutoSizeButtonText: Boolean, forceLightUI: Boolean) :
            this(activity, enabledAutoSizeButtonText = isEnabledAutoSizeButtonText, forceLightUI = forceLightUI)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        alertView?.let {
            setContentView(it)
        }
        // This goes through super because this class overrides setOnCancelListener to store the
        // listener only; the wrapper reads cancelListener when the event fires.
        super.setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
            cancelListener?.onCancel(dialog)
        })

        super.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
            dismissListener?.onDismiss(dialog)
        })
        // Taps outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false)
    }

    fun setTitle(title: String) {
        alertView?.setTitle(title)
    }

    fun setMessage(message: String) {
        alertView?.setMessage(message)
    }

    fun setSpannable(spannable: Spannable) {
        alertView?.setSpannable(spannable)
    }

    fun setNegativeButtonText(buttonText: String?) {
        // A null label becomes an empty string, which NUIAlertView treats as leaving the button
        // unchanged.
        alertView?.setNegativeButtonText(buttonText ?: "")
    }

    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener?) {
        this.negativeBtnClickListener = onClickListener
    }

    fun setNegativeButton(buttonText: String?, onClickListener: View.OnClickListener?) {
        setNegativeButtonText(buttonText)
        setNegativeButtonClickListener(onClickListener)
    }

    fun setPositiveButton(buttonText: String?, onClickListener: View.OnClickListener?) {
        setPositiveButtonText(buttonText)
        setPositiveButtonClickListener(onClickListener)
    }

    fun setPositiveButtonText(buttonText: String?) {
        alertView?.setPositiveButtonText(buttonText ?: "")
    }

    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener?) {
        this.positiveBtnClickListener = onClickListener
    }

    // marks the dialog window not focusable when a navigation bar or back and home keys are present
    fun hideSoftNavigation() {
        val hasSoftwareKeys = Resources.getSystem().getIdentifier("config_showNavigationBar", "bool", "android") >= 0
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
        if (hasSoftwareKeys || (hasBackKey && hasHomeKey)) {
            // Because the mask equals the flag, only FLAG_NOT_FOCUSABLE is set and all other
            // window flags keep their values.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
    }

    /**
     * This does not call super; the listener is kept in a field and reached through the wrapper
     * registered in onCreate.
     */
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }
}
