/*
 * Shows a confirmation dialog with one or two text fields and hands their contents back through
 * callbacks. The chained setters only store settings in fields. Nothing touches views until
 * onCreateDialog inflates the layout, wires the fields and builds an AlertDialog from those
 * settings, and onStart then colours the buttons and applies the outside-tap rule. Settings made
 * after the dialog is built do not reach it. Button clicks read both fields and pass their text to
 * the confirm callback, and any dismissal ends in the dismiss callback.
 */
package io.lorralor.sharedmodule.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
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
import androidx.fragment.app.FragmentTransaction
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.utils.KmmStrings

class MTKPopupWithInput: DialogFragment() {

  /**
   * Passes both field texts to the confirm callback. A field that was never set up is null, so
   * Kotlin's nullable toString gives the literal string "null" for it. The extra dismiss runs only
   * when outside taps are disabled.
   */
  private fun onPositiveClicked(input: MTKPopupWithInput, dialog: DialogInterface, which: Int) {
    input.confirmBlock?.let { bloc ->
      bloc(input.editText1?.text.toString(), input.editText2?.text.toString())
    }

    if (!outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

  /**
   * Handles the default OK button used when no confirm text was set; unlike onPositiveClicked it
   * never calls dismiss itself.
   */
  private fun onDefaultPositiveClicked(input: MTKPopupWithInput, dialog: DialogInterface, which: Int) {
    input.confirmBlock?.let { bloc ->
      bloc(input.editText1?.text.toString(), input.editText2?.text.toString())
    }
  }

  private fun onNegativeClicked(input: MTKPopupWithInput, dialog: DialogInterface, which: Int) {
    input.cancelBlock?.let { bloc ->
      bloc()
    }

    if (!outsideTapToDismiss) {
      dialog.dismiss()
    }
  }

  /**
   * A null text stores the "DEFAULT" marker, which onCreateDialog swaps for the localized cancel
   * string. Until this is called, negative stays null and no cancel button is added.
   */
  fun addCancelButtonText(text: String?): MTKPopupWithInput {
    if (text != null)
      negative = text
    else
      negative = "DEFAULT"
    return this
  }

  var editText1: EditText? = null
  var editText1Editable = true

  var editText2: EditText? = null
  var editText2Editable = true

  var inputType1: Int? = null
  var inputType2: Int? = null

  /**
   * A value of zero or less means no length limit; only positive values install a filter.
   */
  var maxCharCount1 = 0
  var maxCharCount2 = 0

  var negative: String? = null
  var negativeColor: Int? = null

  var outsideTapToDismiss = true
  var placeholder1: String? = null
  var placeholder2: String? = null
  var positive: String? = null
  var positiveColor: Int? = null

  var text1: String? = null
  var text2: String? = null

  var dialogView: View? = null
  /**
   * Throws when the fragment has no activity. bodyText wins over bodySpanned when both are set.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    activity?.let {
      // Only the first field is looked up here; the second stays hidden and null unless inputType2
      // is set.
      dialogView = View.inflate(activity, R.layout.mtk_shared_edittext_dialog_layout, null).also {
        editText1 = it.findViewById(R.id.edit_text1)
      }
      val builder = AlertDialog.Builder(it)
      bodyText?.let { text -> builder.setMessage(text) }
        ?: run {
          bodySpanned?.let { spanned -> builder.setMessage(spanned) }
        }
      positive?.let { text ->
        builder.setPositiveButton(text) { dialog, which -> onPositiveClicked(this, dialog, which) }
      } ?: run {
        builder.setPositiveButton(KmmStrings.get(context, "common_text_ok")) { dialog, which -> onDefaultPositiveClicked(this, dialog, which) }
      }
      negative?.let { text ->
        val text = if (text == "DEFAULT") KmmStrings.get(context, "common_text_cancel") else text
        builder.setNegativeButton(text) { dialog, which -> onNegativeClicked(this, dialog, which) }
      }

      // The first field gets its text, hint and enabled state only when setInput1 supplied an
      // input type; otherwise it keeps the layout defaults.
      inputType1?.let { inputType ->
        editText1?.run {
          setText(text1)
          setInputType(inputType)
          setHint(placeholder1)
          setEnabled(editText1Editable)
        }
      }
      // Setting an input type is what reveals the second field. For example, setInput2(null,
      // "Code", type) makes edit_text2 visible and non-null, so the confirm callback receives its
      // text.
      inputType2?.let { inputType ->
        editText2 = dialogView?.findViewById<EditText>(R.id.edit_text2)?.also { it.visibility = View.VISIBLE }
        editText2?.run {
          setInputType(inputType)
          setText(text2)
          setHint(placeholder2)
          setEnabled(editText2Editable)
        }
      }
      // Assigning filters replaces any filters the layout declared. For example, maxCharCount1 = 6
      // stops the field at six characters.
      if (maxCharCount1 > 0) {
        editText1?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharCount1))
      }
      if (maxCharCount2 > 0) {
        editText2?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharCount2))
      }

      builder.setView(dialogView)
      return builder.create()
    } ?: run {
      throw IllegalAccessException("need")
    }
  }

  /**
   * The dialog's buttons can only be fetched once it is shown, so colours and the outside-tap rule
   * are applied here rather than in onCreateDialog.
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
    (dialog as AlertDialog).setCanceledOnTouchOutside(outsideTapToDismiss)
  }

  private var bodyText: String? = null

  private var bodySpanned: Spanned? = null

  fun setBodyText(body: String?): MTKPopupWithInput {
    this.bodyText = body
    return this
  }

  fun setBodyText(body: Spanned): MTKPopupWithInput {
    this.bodySpanned = body
    return this
  }

  private var confirmBlock: ((String, String) -> Unit)? = null

  fun setConfirmBlock(confirm: (String, String) -> Unit): MTKPopupWithInput {
    this.confirmBlock = confirm
    return this
  }

  fun setConfirmButtonText(text: String?): MTKPopupWithInput {
    this.positive = text
    return this
  }

  fun setConfirmButtonColor(color: Int): MTKPopupWithInput {
    this.positiveColor = color
    return this
  }

  private var cancelBlock: (() -> Unit)? = null

  fun setCancelBlock(cancel: () -> Unit): MTKPopupWithInput {
    this.cancelBlock = cancel
    return this
  }

  fun setCancelButtonColor(color: Int): MTKPopupWithInput {
    this.negativeColor = color
    return this
  }

  private var dismissBlock: (() -> Unit)? = null

  /**
   * The dismiss callback runs after the fragment's own dismissal handling.
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    dismissBlock?.invoke()
  }

  fun setDismissBlock(dismiss: () -> Unit): MTKPopupWithInput {
    this.dismissBlock = dismiss
    return this
  }

  fun setDismissOnOutSideTap(dismiss: Boolean): MTKPopupWithInput {
    this.outsideTapToDismiss = dismiss
    return this
  }

  fun setInput1MaxCharCount(count: Int): MTKPopupWithInput {
    this.maxCharCount1 = count
    return this
  }

  fun setInput1Enabled(enabled: Boolean): MTKPopupWithInput {
    this.editText1Editable = enabled
    return this
  }

  fun setInput2Enabled(enabled: Boolean): MTKPopupWithInput {
    this.editText2Editable = enabled
    return this
  }

  fun setInput1(text: String?, placeholder: String?, inputType: Int): MTKPopupWithInput {
    this.placeholder1 = placeholder
    this.inputType1 = inputType
    this.text1 = text
    return this
  }

  fun setInput2(text: String?, placeholder: String?, inputType: Int): MTKPopupWithInput {
    this.placeholder2 = placeholder
    this.inputType2 = inputType
    this.text2 = text
    return this
  }

  fun setInput2MaxCharCount(count: Int): MTKPopupWithInput {
    this.maxCharCount2 = count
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

  fun showWithActivity(activity: Activity) {
    // Casts to FragmentActivity, so a plain Activity throws ClassCastException.
    val fragmentManager = (activity as FragmentActivity).getSupportFragmentManager()
    show(fragmentManager, "")
  }

  fun showWithActivity(activity: FragmentActivity) {
    val fragmentManager = activity.getSupportFragmentManager()
    show(fragmentManager, "")
  }

  /**
   * Does nothing unless the argument is an AppCompatActivity.
   */
  fun showWithContext(context: Any?) {
    (context as? AppCompatActivity)?.let { ctx ->
      val fragmentManager = ctx.getSupportFragmentManager()
      show(fragmentManager, "")
    }
  }

}
