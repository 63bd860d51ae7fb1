/*
 * A dialog fragment set up through chained setters that store title, body, button texts, colors
 * and callbacks in fields, then turned into an AlertDialog when the fragment creates its dialog.
 * The setters must run before showing, because onCreateDialog reads the fields when it builds the
 * dialog. onStart then colors the buttons and applies the outside-tap setting, and onDismiss runs
 * the dismiss callback. Showing adds the fragment through a transaction committed with state loss
 * allowed.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

class MTKPopup : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Building requires the fragment to be attached to an activity; with none, the elvis
        // branch at the end throws.
        return activity?.let {
            val builder = AlertDialog.Builder(it)

            if (_title != null) {
                builder.setTitle(_title)
            }
            // Plain text wins: spanned text is used only when no plain body was set.
            if (_text != null) {
                builder.setMessage(_text)
            } else if (_spannedText != null) {
                builder.setMessage(_spannedText)
            }

            // The positive button is always added, with the common OK string when no text was
            // given.
            val positiveString = if (positive == null) {
                context?.resources?.getString(R.string.common_text_ok)
            } else {
                positive
            }

            // The confirm callback runs before this handler's own dismiss, which happens only when
            // outside-tap dismissal is off.
            builder.setPositiveButton(positiveString) { dialog, _ ->
                val button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                Util.addHaptic(button)
                _confirmBlock?.invoke()
                if (!outsideTapToDismiss) {
                    (dialog as AlertDialog)?.let {
                        it.dismiss()
                    }
                }
            }

            // A negative button exists only after addCancelButtonText was called or negative was
            // set directly.
            if (negative != null) {
                val negativeText = negative
                // "DEFAULT" is the marker that addCancelButtonText(null) stores, mapped here to
                // the cancel string; for example, addCancelButtonText("No") shows "No" and
                // addCancelButtonText(null) shows the cancel resource.
                val negativeString = if (negativeText == "DEFAULT") {
                    context?.resources?.getString(R.string.common_text_cancel)
                } else {
                    negativeText
                }

                builder.setNegativeButton(negativeString) { dialog, _ ->
                    _cancelBlock?.invoke()
                    if (!outsideTapToDismiss) {
                        dialog?.dismiss()
                    }
                }
            }

            // The neutral button appears only when thirdText is set, and it gives the same haptic
            // feedback as the positive button.
            if (thirdText != null) {
                builder.setNeutralButton(thirdText) { dialog, _ ->
                    val button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)
                    Util.addHaptic(button)
                    _thirdButtonBlock?.invoke()
                    if (!outsideTapToDismiss) {
                        (dialog as AlertDialog)?.let {
                            it.dismiss()
                        }
                    }
                }
            }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the superclass handling, for every way the dialog closes, including button
        // taps and outside taps.
        _dismissBlock?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // The dialog's buttons only exist once super.onStart() has shown it, so colors are applied
        // here rather than while building; the positive button is always recolored, falling back
        // to the primary color.
        val positiveTextColor = positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor)
        val button = (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE) as TextView
        button.setTextColor(positiveTextColor)
        // Negative and neutral colors apply only when set, and the getButton null check skips
        // buttons that were never added.
        if (negativeColor != null) {
            val negativeTextColor = negativeColor
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)?.let {
                negativeTextColor?.let { it2 -> it.setTextColor(it2) }
            }
        }

        if (thirdColor != null) {
            val thirdTextColor = thirdColor
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)?.let {
                thirdTextColor?.let { it2 -> it.setTextColor(it2) }
            }
        }

        (dialog as AlertDialog).setCanceledOnTouchOutside(this.outsideTapToDismiss)

        // When enabled, the standard message view becomes selectable and its text size is set to
        // 22.
        if (debugFeature) {
            val tv: TextView? = dialog?.findViewById(android.R.id.message)
            tv?.setTextIsSelectable(true)
            tv?.textSize = 22F
        }
    }

    private var _text: String? = null
    private var _spannedText: Spanned? = null

    private var _title: String? = null
    var negative: String? = null
    var positive: String? = null

    var thirdText: String? = null

    var negativeColor: Int? = null
    var positiveColor: Int? = null

    var thirdColor: Int? = null
    var debugFeature = false
    /**
     * Defaults to true, so the dialog closes on an outside tap unless a caller turns this off.
     */
    var outsideTapToDismiss = true

    private var _cancelBlock: (() -> Unit)? = null
    private var _confirmBlock: (() -> Unit)? = null
    private var _dismissBlock: (() -> Unit)? = null
    private var _thirdButtonBlock: (() -> Unit)? = null

    /**
     * A null argument still produces a cancel button, because it stores the "DEFAULT" marker that
     * onCreateDialog maps to the cancel string.
     */
    fun addCancelButtonText(negative: String?): MTKPopup {
        negative?.let {
            this.negative = negative
        } ?: run {
            this.negative = "DEFAULT"
        }

        return this
    }

    fun setBodyText(body: String): MTKPopup {
        _text = body
        return this
    }

    fun setBodyText(body: Spanned): MTKPopup {
        _spannedText = body
        return this
    }

    fun setCancelBlock(cancel: () -> Unit): MTKPopup {
        _cancelBlock = cancel
        return this
    }

    fun setCancelButtonColor(color: Int): MTKPopup {
        negativeColor = color
        return this
    }

    fun setConfirmBlock(confirm: () -> Unit): MTKPopup {
        _confirmBlock = confirm
        return this
    }

    fun setConfirmButtonColor(color: Int): MTKPopup {
        positiveColor = color
        return this
    }

    fun setConfirmButtonText(confirm: String): MTKPopup {
        positive = confirm
        return this
    }

    fun setDebugTextSelectable(): MTKPopup {
        debugFeature = true
        return this
    }

    fun setDismissBlock(dismiss: () -> Unit): MTKPopup {
        _dismissBlock = dismiss
        return this
    }

    fun setDismissOnOutSideTap(outsideTapToDismiss: Boolean): MTKPopup {
        this.outsideTapToDismiss = outsideTapToDismiss
        return this
    }

    fun setThirdButtonBlock(third: () -> Unit): MTKPopup {
        _thirdButtonBlock = third
        return this
    }

    fun setThirdButtonColor(color: Int): MTKPopup {
        thirdColor = color
        return this
    }

    fun setThirdButtonText(third: String): MTKPopup {
        thirdText = third
        return this
    }

    fun setTitleText(title: String): MTKPopup {
        _title = title
        return this
    }

    fun showWithContext(context: Context) {
        // Nothing is shown unless the context is a FragmentActivity; the fragment is added with an
        // empty tag.
        if (context is FragmentActivity) {
            context.supportFragmentManager?.let { fragmentManager ->
                show(fragmentManager, "")
            }
        }
    }

    /**
     * Committing with state loss allowed means showing after the activity saved its state does not
     * throw.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    companion object {
        /**
         * Each call returns a new VIEW intent for a fixed web address; the caller has to start it.
         */
        fun createNexonEmailUpdateIntent(): Intent {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://myinfo.example/"))
            return intent
        }
    }
}
