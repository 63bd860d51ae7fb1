/*
 * Builds a dialog fragment with one or two text inputs, set up through chained setters that return
 * the same instance and then shown with one of the show helpers. The setters only store values.
 * onCreateDialog reads all of them to inflate the layout and build an AlertDialog with its
 * message, buttons and inputs, so every setter must run before the dialog is shown. onStart then
 * colors the buttons and applies the outside-tap setting. A confirm tap passes both field texts to
 * the confirm block, a cancel tap calls the cancel block, and onDismiss calls the dismiss block.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.lorralor.sharedmodule.R

class MTKPopupWithInput: DialogFragment() {

    var negative: String? = null
    var positive: String? = null

    var inputType1: Int? = null
    var inputType2: Int? = null

    var editText1: EditText? = null
    var editText2: EditText? = null

    var text1: String? = null
    var text2: String? = null

    var placeholder1: String? = null
    var placeholder2: String? = null

    var maxCharCount1: Int = 0
    var maxCharCount2: Int = 0

    var dialogView: View? = null

    private var _text: String? = null
    private var _spannedText: Spanned? = null
    private var _confirmBlock: ((String, String) -> Unit)? = null
    private var _cancelBlock: (() -> Unit)? = null
    private var _dismissBlock: (() -> Unit)? = null

    var negativeColor: Int? = null
    var positiveColor: Int? = null

    var outsideTapToDismiss: Boolean = true
    var editText1Editable: Boolean = true
    var editText2Editable: Boolean = true

    /**
     * A null argument stores the marker DEFAULT, which onCreateDialog replaces with the
     * common_text_cancel string; if this is never called, negative stays null and no cancel button
     * is added.
     */
    fun addCancelButtonText(negative: String?): MTKPopupWithInput {
        if (negative != null) {
            this.negative = negative
        } else {
            this.negative = "DEFAULT"
        }
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built only while the fragment is attached to an activity; otherwise the
        // run branch below throws.
        return activity?.let {
            dialogView = View.inflate(it, R.layout.mtk_edittext_dialog_layout2, null)
            // The first field is always looked up, while the second is looked up only when
            // setInput2 was called.
            editText1 = dialogView?.findViewById<EditText>(R.id.edit_text1)

            val builder = AlertDialog.Builder(it)
            // A plain-text body takes precedence: the Spanned body is used only when _text is
            // null, and with neither set there is no message.
            _text?.let {
                builder.setMessage(_text)
            } ?: run {
                _spannedText?.let { builder.setMessage(_spannedText) }
            }

            this.positive?.let {
                // If the second field was never set up, editText2 is null and the confirm block
                // receives the string "null" as its second argument.
                builder.setPositiveButton(it) { dialog, _ ->
                    _confirmBlock?.let { _confirmBlock ->
                        _confirmBlock.invoke(this.editText1?.text.toString(),
                            this.editText2?.text.toString())
                    }
                    if(!this.outsideTapToDismiss) dialog.dismiss()
                }
            } ?: run {
                // Without setConfirmButtonText the button shows the common_text_ok string and
                // never calls dismiss itself.
                builder.setPositiveButton(context?.resources?.getString(R.string.common_text_ok)) { dialog, _ ->
                    _confirmBlock?.let { _confirmBlock ->
                        _confirmBlock.invoke(this.editText1?.text.toString(),
                            this.editText2?.text.toString())
                    }
                }
            }

            negative?.let {
                val title = if(it == "DEFAULT") context?.resources?.getString(R.string.common_text_cancel) else it

                builder.setNegativeButton(title) { dialog, _ ->
                    _cancelBlock?.let { _cancelBlock ->
                        _cancelBlock()
                    }
                    if(!this.outsideTapToDismiss) dialog.dismiss()
                }
            }

            // Text, input type, hint and enabled state reach the first field only after setInput1
            // has set inputType1.
            inputType1?.apply {
                editText1?.setText(text1)
                editText1?.inputType = this
                editText1?.hint = placeholder1
                editText1?.isEnabled = editText1Editable
            }

            inputType2?.apply {
                editText2 = dialogView?.findViewById<EditText>(R.id.edit_text2)
                editText2?.visibility = View.VISIBLE
                editText2?.inputType = this
                editText2?.setText(text2)
                editText2?.hint = placeholder2
                editText2?.isEnabled = editText2Editable
            }

            // A count of zero or less leaves a field unlimited. A limit on the second field takes
            // effect only when setInput2 was called, because editText2 is null otherwise.
            // Assigning filters replaces any filters the layout defines.
            if(maxCharCount1 > 0) {
                editText1?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharCount1))
            }
            if(maxCharCount2 > 0) {
                editText2?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharCount2))
            }

            builder.setView(dialogView)

            builder.create()
        } ?: run {
            throw IllegalAccessException("need")
        }
    }

    /**
     * The colors are set here and not in onCreateDialog because super.onStart() shows the dialog,
     * and the AlertDialog buttons exist only after that. With no positiveColor, the positive
     * button uses mtk_common_primaryColor.
     */
    override fun onStart() {
        super.onStart()
        positiveColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it)
        } ?: ((dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(requireContext().getColor(R.color.mtk_common_primaryColor)))

        negativeColor?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
        }
        (dialog as AlertDialog).setCanceledOnTouchOutside(this.outsideTapToDismiss)
    }

    /**
     * The dismiss block runs after every dismissal, including one caused by a button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        _dismissBlock?.invoke()
    }

    fun setBodyText(text: String?): MTKPopupWithInput {
        _text = text
        return this
    }

    fun setBodyText(body: Spanned): MTKPopupWithInput {
        _spannedText = body
        return this
    }

    fun setCancelBlock(cancel: () -> Unit): MTKPopupWithInput {
        _cancelBlock = cancel
        return this
    }

    fun setCancelButtonColor(color: Int): MTKPopupWithInput {
        this.negativeColor = color
        return this
    }

    fun setConfirmBlock(confirm: (String, String) -> Unit): MTKPopupWithInput {
        _confirmBlock = confirm
        return this
    }

    fun setConfirmButtonColor(color: Int): MTKPopupWithInput {
        this.positiveColor = color
        return this
    }

    fun setConfirmButtonText(confirm: String): MTKPopupWithInput {
        this.positive = confirm
        return this
    }

    fun setDismissBlock(dismiss: () -> Unit): MTKPopupWithInput {
        _dismissBlock = dismiss
        return this
    }

    fun setDismissOnOutSideTap(outsideTapToDismiss: Boolean): MTKPopupWithInput {
        this.outsideTapToDismiss = outsideTapToDismiss
        return this
    }

    fun setInput1(text1: String?, placeHolder: String?, inputType: Int): MTKPopupWithInput {
        this.placeholder1 = placeHolder
        this.inputType1 = inputType
        this.text1 = text1
        return this
    }

    fun setInput1Enabled(enable: Boolean): MTKPopupWithInput {
        this.editText1Editable = enable
        return this
    }

    fun setInput1MaxCharCount(maxCharCount: Int): MTKPopupWithInput {
        this.maxCharCount1 = maxCharCount
        return this
    }

    /**
     * Setting inputType2 is what makes the second field visible and configured in onCreateDialog.
     */
    fun setInput2(text2: String?, placeHolder: String?, inputType: Int): MTKPopupWithInput {
        this.placeholder2 = placeHolder
        this.inputType2 = inputType
        this.text2 = text2
        return this
    }

    fun setInput2Enabled(enable: Boolean): MTKPopupWithInput {
        this.editText2Editable = enable
        return this
    }

    fun setInput2MaxCharCount(maxCharCount: Int): MTKPopupWithInput {
        this.maxCharCount2 = maxCharCount
        return this
    }

    /**
     * The casts here and in showWithContext throw ClassCastException when the host is not a
     * FragmentActivity or AppCompatActivity; every helper adds the fragment with an empty tag.
     */
    fun showWithActivity(activity: Activity) {
        show((activity as FragmentActivity).supportFragmentManager, "")
    }

    fun showWithActivity(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "")
    }

    fun showWithContext(context: Context) {
        show((context as AppCompatActivity).supportFragmentManager, "")
    }

    /**
     * Adds the fragment in its own transaction and commits with commitAllowingStateLoss, so
     * showing after the host has saved its state does not throw, though the addition can be lost
     * on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction().apply {
            add(this@MTKPopupWithInput, tag)
        }
        transaction.commitAllowingStateLoss()
    }
}
