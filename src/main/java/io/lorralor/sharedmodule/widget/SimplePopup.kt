/*
 * Shows a plain AlertDialog with an optional title and message and up to three buttons, each tied
 * to a callback. Chained setters fill fields, onCreateDialog turns them into text and buttons, and
 * onStart colours the buttons and applies the outside-tap rule once they exist. A confirm button
 * is always present. The neutral button appears only when thirdText is set, and the cancel button
 * only when there is negative text or a cancel callback. Every button handler runs its callback
 * first and calls dismiss itself only when outside taps are disabled.
 */
package io.lorralor.sharedmodule.widget

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spanned
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import io.lorralor.sharedmodule.utils.getString

class SimplePopup: DialogFragment() {

  private fun onPositiveClicked(popup: SimplePopup, dialog: DialogInterface, which: Int) {
    popup.confirmBlock?.let { block ->
      block()
    }

    if (!outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

  private fun onDefaultPositiveClicked(popup: SimplePopup, dialog: DialogInterface, which: Int) {
    popup.confirmBlock?.let { block ->
      block()
    }

    if (!outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

  private fun onNeutralClicked(popup: SimplePopup, dialog: DialogInterface, which: Int) {
    popup.thirdButtonBlock?.let { block ->
      block()
    }

    if (!outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

  private fun onNegativeClicked(popup: SimplePopup, dialog: DialogInterface, which: Int) {
    popup.cancelBlock?.let { block ->
      block()
    }

    if (!outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

  /**
   * A null text is ignored, leaving any earlier value or the default-cancel path in
   * onCreateDialog.
   */
  fun addCancelButtonText(text: String?): SimplePopup {
    text?.let {
      negative = it
    }
    return this
  }

  var negative: String? = null
  var negativeColor: Int? = null
  var positive: String? = null
  var positiveColor: Int? = null
  var thirdColor: Int? = null
  var thirdText: String? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    activity?.let {
      val builder = AlertDialog.Builder(it)
      // bodyText takes priority over bodySpanned when both are set.
      titleText?.let { text ->  builder.setTitle(text) }
      bodyText?.let { text -> builder.setMessage(text) }
        ?: run {
          bodySpanned?.let { spanned -> builder.setMessage(spanned) }
        }
      positive?.let { text ->
        builder.setPositiveButton(text) { dialog, which -> onPositiveClicked(this, dialog, which) }
      } ?: run {
        // With no confirm text, the button uses the localized OK string.
        builder.setPositiveButton(getString(context, "common_text_ok")) { dialog, which -> onDefaultPositiveClicked(this, dialog, which) }
      }
      // A neutral button is added only when thirdText is set; its callback and colour have no
      // effect otherwise.
      thirdText?.let {
        builder.setNeutralButton(it) { dialog, which -> onNeutralClicked(this, dialog, which) }
      }
      // With no cancel text, a cancel button with the localized label is added only if a cancel
      // callback was set. With neither, the dialog has no negative button.
      negative?.let { text ->
        builder.setNegativeButton(text) { dialog, which -> onNegativeClicked(this, dialog, which) }
      } ?: run {
        cancelBlock?.let { cancel ->
          builder.setNegativeButton(getString(context, "common_text_cancel")) { dialog, which ->
            invokeAndDismiss(cancel, this, dialog, which)
          }
        }
      }

      return builder.create()
    } ?: run {
      // Thrown when the fragment is not attached to an activity.
      throw IllegalAccessException("need")
    }
  }

  /**
   * The dismiss callback runs after the fragment's own dismissal handling, whichever way the
   * dialog closed.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)

    dismissBlock?.let { block ->
      block()
    }
  }

  /**
   * Button colours can only be set once the dialog is shown and its buttons exist, which is why
   * they are applied here.
   */
  override fun onStart() {
    super.onStart()
    positiveColor?.let { color ->
      (dialog as AlertDialog)
        .getButton(AlertDialog.BUTTON_POSITIVE)
        .setTextColor(color)
    }

    negativeColor?.let { color ->
      (dialog as AlertDialog)
        .getButton(AlertDialog.BUTTON_NEGATIVE)
        .setTextColor(color)
    }

    thirdColor?.let { color ->
      (dialog as AlertDialog)
        .getButton(AlertDialog.BUTTON_NEUTRAL)
        .setTextColor(color)
    }

    (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)
  }

  fun setBodyText(body: Spanned): SimplePopup {
    this.bodySpanned = body
    return this
  }

  private var titleText: String? = null
  private var bodyText: String? = null
  private var bodySpanned: Spanned? = null
  private var confirmBlock: (() -> Unit)? = null
  private var cancelBlock: (() -> Unit)? = null
  private var thirdButtonBlock: (() -> Unit)? = null
  private var dismissBlock: (() -> Unit)? = null

  var outsideTapToDismiss = true

  fun setBodyText(body: String?): SimplePopup {
    this.bodyText = body
    return this
  }

  fun setConfirmBlock(confirm: (() -> Unit)?): SimplePopup {
    this.confirmBlock = confirm
    return this
  }

  fun setConfirmButtonText(text: String?): SimplePopup {
    this.positive = text
    return this
  }

  /**
   * The key is resolved right away through the fragment's current context, so the label is fixed
   * when this runs, not when the dialog is built. A null key falls back to common_text_ok.
   */
  fun setConfirmButtonTextKey(key: String?): SimplePopup {
    this.positive = getString(context, key ?: "common_text_ok")
    return this
  }

  fun setConfirmButtonColor(color: Int): SimplePopup {
    this.positiveColor = color
    return this
  }

  fun setCancelBlock(cancel: (() -> Unit)?): SimplePopup {
    this.cancelBlock = cancel
    return this
  }

  fun setCancelButtonColor(color: Int): SimplePopup {
    this.negativeColor = color
    return this
  }

  fun setDismissBlock(dismiss: (() -> Unit)?): SimplePopup {
    this.dismissBlock = dismiss
    return this
  }

  fun setDismissOnOutSideTap(dismiss: Boolean): SimplePopup {
    this.outsideTapToDismiss = dismiss
    return this
  }

  fun setThirdButtonText(text: String?): SimplePopup {
    this.thirdText = text
    return this
  }

  fun setThirdButtonColor(color: Int): SimplePopup {
    this.thirdColor = color
    return this
  }

  fun setThirdButtonBlock(third: (() -> Unit)?): SimplePopup {
    this.thirdButtonBlock = third
    return this
  }

  fun setTitleText(title: String?): SimplePopup {
    this.titleText = title
    return this
  }

  /**
   * Commits with commitAllowingStateLoss, so showing after the activity saved its state does not
   * throw, but the add may be lost on restore.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    val ft: FragmentTransaction = manager.beginTransaction()
    ft.add(this, tag)
    ft.commitAllowingStateLoss()
  }

  fun showWithContext(context: Context) {
    // Casts to FragmentActivity, so any other Context throws ClassCastException.
    val fragmentManager = (context as FragmentActivity).getSupportFragmentManager()
    show(fragmentManager, "")
  }

  /**
   * Backs the default cancel button and follows the same order as the other handlers: callback
   * first, then dismiss only when outside taps are disabled.
   */
  private fun invokeAndDismiss(function: () -> Unit, popup: SimplePopup, dialog: DialogInterface, which: Int) {
    function()
    if (!popup.outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

}
