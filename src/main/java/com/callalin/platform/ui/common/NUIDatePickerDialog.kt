/*
 * Hosts a NUIDatePickerView, forwards its confirm and cancel to the listener set here, and
 * dismisses itself after each one; a back press counts as a cancel.
 */
package com.callalin.platform.ui.common

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase

/**
 * Dialog around NUIDatePickerView: hands the picked year and month, or a cancel, to the listener
 * and closes itself either way.
 */
class NUIDatePickerDialog : NUIDialogBase() {

    private var datePickerListener: NUIDatePickerView.NXPDatePickerListener? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The layout root must be a NUIDatePickerView, or the cast throws.
        val datePickerView = inflater.inflate(R.layout.nui_date_picker_view, container, false) as NUIDatePickerView
        datePickerView.setOnDatePickerListener(object : NUIDatePickerView.NXPDatePickerListener {
            override fun onConfirm(year: Int, month: Int) {
                // The listener field is read at click time, so a listener set after the view was
                // created still gets the result; with no listener set, the dialog still closes.
                datePickerListener?.onConfirm(year, month)
                dismiss()
            }

            override fun onCancel() {
                datePickerListener?.onCancel()
                dismiss()
            }
        })
        return datePickerView
    }

    override fun onBackPressed() {
        datePickerListener?.onCancel()
        dismiss()
    }

    fun setDatePickerListener(listener: NUIDatePickerView.NXPDatePickerListener?) {
        this.datePickerListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity): NUIDatePickerDialog {
            return NUIDatePickerDialog().apply {
                // The theme goes into the fragment arguments, which Android keeps when it
                // recreates the fragment.
                arguments = Bundle().apply {
                    putInt(KEY_THEME, getToyDefaultTheme(activity))
                }
            }
        }
    }
}
