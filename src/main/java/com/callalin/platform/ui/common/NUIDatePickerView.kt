/*
 * initView sets up two NumberPickers from the current date, and one click listener routes the OK
 * and close buttons to the NXPDatePickerListener. On confirm, both pickers are read and the year
 * and month are reported.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.NumberPicker
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Year and month picker without a day; the month is reported as 1 to 12.
 */
class NUIDatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {

    interface NXPDatePickerListener {
        fun onConfirm(year: Int, month: Int)
        fun onCancel()
    }

    private var yearPicker: NumberPicker? = null
    private var monthPicker: NumberPicker? = null
    private var datePickerListener: NXPDatePickerListener? = null

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // With no listener set, both buttons do nothing.
            val listener = datePickerListener ?: return
            when (view.id) {
                R.id.number_picker_ok_btn -> {
                    // Clearing focus commits a value still being typed before it is read.
                    yearPicker?.clearFocus()
                    monthPicker?.clearFocus()
                    // A picker missing from the layout is reported as 0.
                    listener.onConfirm(yearPicker?.value ?: 0, monthPicker?.value ?: 0)
                }
                R.id.closeBtn -> listener.onCancel()
            }
        }
    }

    override fun initView() {
        val calendar = GregorianCalendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)

        yearPicker = findViewById<NumberPicker>(R.id.number_picker_year)?.apply {
            // With current year Y, the wheel runs from Y-150 up to Y-1 and starts at Y-21; the
            // range is set before the value so that the value lands inside it.
            maxValue = year - 1
            minValue = year - 150
            value = year - 21
            // Scrolling stops at the ends instead of wrapping from Y-1 back to Y-150.
            wrapSelectorWheel = false
        }
        monthPicker = findViewById<NumberPicker>(R.id.number_picker_month)?.apply {
            minValue = 1
            maxValue = 12
            // Calendar.MONTH counts from 0, so March, which is 2, is shown as 3.
            value = month + 1
            wrapSelectorWheel = false
        }
        findViewById<View>(R.id.number_picker_ok_btn)?.setOnClickListener(onSwallowClickListener)
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        // INVISIBLE keeps the back button's space, so the layout does not shift.
        findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE
    }

    fun setOnDatePickerListener(listener: NXPDatePickerListener?) {
        this.datePickerListener = listener
    }
}
