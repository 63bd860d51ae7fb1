/*
 * Builds an AlertDialog with one or two buttons from optional strings and runs callbacks for
 * confirm, cancel and dismiss. onCreateDialog sets the title, message and buttons, using the
 * shared OK and Cancel strings when labels are null. onStart colors the buttons, because getButton
 * returns them only after the dialog has been created, which has happened by then.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.DialogFragment
import io.lorralor.sharedmodule.R

class MTKSimpleDialog(val title: String?, val text: String?, val positive: String?, val positiveColor: Int?, val negative: String?, val negativeColor: Int?, val oneButton: Boolean, var confirmBlock: (() -> Unit)?, var cancelBlock: (() -> Unit)?, var dismissBlock: (() -> Unit)?) : DialogFragment() {
    // The system recreates a shown dialog through this constructor, as it does MTKPopup: the
    // restored dialog has no texts or blocks, only its default buttons.
    constructor() : this(null, null, null, null, null, null, false, null, null, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity is null while the fragment is detached; in that case an IllegalAccessException
        // is thrown instead of returning a dialog.
        return activity?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            title?.let {
                builder.setTitle(it)
            }
            text?.let {
                builder.setMessage(it)
            }

            // The positive button is always added.
            builder.setPositiveButton(positive ?: getString(R.string.common_text_ok)) { _, _ ->
                confirmBlock?.invoke()
            }

            // With oneButton set, no negative button exists, so onStart must also skip coloring
            // it.
            if(!oneButton) {
                builder.setNegativeButton(negative ?: getString(R.string.common_text_cancel)) { _, _ ->
                    cancelBlock?.invoke()
                }
            }
            builder.create()
        } ?: throw IllegalAccessException("need")
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal; after a button press it runs after that button's block, because
        // the button dismisses the dialog once its listener returns.
        dismissBlock?.invoke()
    }

    override fun onStart() {
        super.onStart()
        val dialog: AlertDialog = dialog as AlertDialog
        val b = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // A null positiveColor falls back to the primary color.
        b.setTextColor(positiveColor ?: requireContext().getColor(R.color.mtk_common_primaryColor))

        if(!oneButton) {
            val d: AlertDialog = dialog as AlertDialog
            val cancelBtn: Button = d.getButton(DialogInterface.BUTTON_NEGATIVE)
            cancelBtn.setTextColor(
                negativeColor ?: requireContext().getColor(R.color.mtk_common_base2TextColor)
            )
        }
    }
}
