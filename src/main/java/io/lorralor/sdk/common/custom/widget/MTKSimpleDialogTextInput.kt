/*
 * A variant of the simple dialog that adds one EditText and hands its text to confirmResultBlock
 * on confirm. onCreateDialog inflates the input layout and keeps the view and the field in v and
 * editText. It sets the hint and always adds both buttons, using the shared OK and Cancel strings
 * for null labels. onStart then colors both buttons.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import io.lorralor.sharedmodule.R

class MTKSimpleDialogTextInput(val title: String?, val text: String?, val positive: String?, val positiveColor: Int?, val placeHolderText: String, val negative: String?, val negativeColor: Int?, var confirmResultBlock: ((text: String) -> Unit)?, var cancelBlock: (() -> Unit)?, var dismissBlock: (() -> Unit)?) : DialogFragment() {
    // The system recreates a shown dialog through this constructor, as MTKSimpleDialog.
    constructor() : this(null, null, null, null, "", null, null, null, null, null)

    /**
     * Both stay null until onCreateDialog fills them.
     */
    var v: View? = null
    var editText: EditText? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let { activity ->
            v = View.inflate(getActivity(), R.layout.mtk_edittext_dialog_layout, null)

            editText = v?.findViewById(R.id.edit_text)
            editText?.hint = placeHolderText

            val builder = AlertDialog.Builder(activity)
            title?.let {
                builder.setTitle(it)
            }
            text?.let {
                builder.setMessage(it)
            }

            // The let returns the builder, which is never null, so the branch after the elvis runs
            // only when positive is null.
            positive?.let { it ->
                builder.setPositiveButton(it) { _, _ ->
                    confirmResultBlock?.invoke(editText?.text.toString())
                }
            } ?: builder.setPositiveButton(getString(R.string.common_text_ok)) { _, _ ->
                confirmResultBlock?.invoke(editText?.text.toString())
            }

            negative?.let { it ->
                builder.setNegativeButton(it) { _, _ ->
                    cancelBlock?.invoke()
                }
            } ?: builder.setNegativeButton(getString(R.string.common_text_cancel)) { _, _ ->
                cancelBlock?.invoke()
            }

            // The inflated view with the input field sits below the message.
            builder.setView(v)

            builder.create()
        } ?: throw IllegalAccessException("need")
    }

    /**
     * Has an effect only after onCreateDialog has set editText; a call made before that does
     * nothing.
     */
    fun setInputType(inputType: Int) {
        editText?.inputType = inputType
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, after the confirm or cancel block when a button closed the
        // dialog.
        dismissBlock?.invoke()
    }

    override fun onStart() {
        super.onStart()

        val dialog: AlertDialog = dialog as AlertDialog
        val b = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // A null positiveColor falls back to the primary color, and a null negativeColor to the
        // base2 text color.
        b.setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))

        // The negative button always exists here, because onCreateDialog always adds one.
        val d: AlertDialog = dialog as AlertDialog
        val cancelBtn: Button = d.getButton(DialogInterface.BUTTON_NEGATIVE)
        cancelBtn.setTextColor(negativeColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor))
    }
}
