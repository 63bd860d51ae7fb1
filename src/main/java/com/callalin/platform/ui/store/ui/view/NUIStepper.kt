/*
 * Implements a numeric stepper with a minus button, a plus button and, for small integer ranges, a
 * text showing the value. XML attributes are read once at construction and decide which layout is
 * inflated; initView then wires the buttons and applies the enabled state. Clicks and bound
 * changes all pass through updateValue, which steps, clamps or wraps the value, toggles the
 * buttons at the bounds and refreshes the text. The value setter notifies valueChangedListener
 * only on a real change, and a binding adapter lets layouts attach that listener.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

class NUIStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): NUILinearLayout(context, attrs, defStyleAttr) {
    private var textView: TextView? = null
    private lateinit var decreaseButton: ImageButton
    private lateinit var increaseButton: ImageButton

    var valueChangedListener: OnStepperValueChangedListener? = null
    /**
     * Setting this directly skips updateValue, so the value is neither clamped nor shown until the
     * next updateValue call; the listener fires only on a real change, so 3.0 to 3.0 is silent.
     */
    var value = 0.0
        set(newValue) {
            val isNoChanged = field == newValue
            field = newValue;
            invalidate()
            requestLayout()

            if (!isNoChanged) {
                valueChangedListener?.onStepperValueChanged(this)
            }
        }

    var maximumValue = 100.0
        set(newValue) {
            field = newValue;
            // Reclamps the current value against the new bound; lowering the maximum to 5 pulls a
            // value of 8 down to 5 and disables the plus button.
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var minimumValue = 0.0
        set(newValue) {
            field = newValue;
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var stepValue = 1.0
        set(newValue) {
            field = newValue;
            invalidate()
            requestLayout()
        }

    private var wraps = false
        set(newValue) {
            field = newValue;
            updateValue(0f)
            invalidate()
            requestLayout()
        }

    private var continuous = false
        set(newValue) {
            field = newValue;
            invalidate()
            requestLayout()
        }

    private var autorepeat = false
        set(newValue) {
            field = newValue;
            invalidate()
            requestLayout()
        }

    private var visibilityValue = true
        set(newValue) {
            field = newValue;
            invalidate()
            requestLayout()
        }

    private var valueType: ValueType = ValueType.IntegerValue
        set(newValue) {
            field = newValue;
            invalidate()
            requestLayout()
        }

    /**
     * Defaults to false here but to true when attributes are read, so a stepper built without
     * attrs ends up disabled once initView applies it.
     */
    var isViewEnabled = false

    private val onClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (view.id == R.id.decreaseButton) {
            updateValue(-1f)
        } else if (view.id == R.id.increaseButton) {
            updateValue(+1f)
        }
    }

    init {
        setAttribute(context, attrs)
    }

    private fun setAttribute(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // No button exists yet while these are read, so each setter's updateValue call does
            // nothing; the value is first clamped in initView.
            val array = context.obtainStyledAttributes(attrs, R.styleable.NUIStepper, 0, 0)
            try {
                value = array.getFloat(R.styleable.NUIStepper_value, 0f).toDouble()
                minimumValue = array.getFloat(R.styleable.NUIStepper_minimum, 0f).toDouble()
                maximumValue = array.getFloat(R.styleable.NUIStepper_maximum, 100f).toDouble()
                stepValue = array.getFloat(R.styleable.NUIStepper_step, 1f).toDouble()
                wraps = array.getBoolean(R.styleable.NUIStepper_wrap, false)
                visibilityValue = array.getBoolean(R.styleable.NUIStepper_visibility_value, true)
                // The attribute integer indexes the enum in declaration order: 0 is IntegerValue
                // and 1 is FloatValue.
                valueType = ValueType.values()[array.getInt(R.styleable.NUIStepper_value_type, ValueType.IntegerValue.ordinal)]
                isViewEnabled = array.getBoolean(R.styleable.NUIStepper_android_enabled, true)
            } finally {
                array.recycle()
            }
        }
        createView(context)
    }

    private fun createView(context: Context) {
        // The value text is only shown for integer values within five digits
        inflate(context, if (visibilityValue &&
                valueType == ValueType.IntegerValue && minimumValue >= -99999 && maximumValue <= 99999)
            R.layout.nui_stepper_visiblie_value else R.layout.nui_stepper, this)
    }

    override fun initView() {
        textView = findViewById(R.id.valueText)

        decreaseButton = findViewById(R.id.decreaseButton)
        decreaseButton.setOnClickListener(onClickListener)

        increaseButton = findViewById(R.id.increaseButton)
        increaseButton.setOnClickListener(onClickListener)

        // This goes through the overridden setEnabled, which turns both buttons on; the
        // updateValue call after it turns one off again if the value already sits on a bound.
        isEnabled = isViewEnabled

        updateValue(0f)
    }

    private fun updateValue(changeValue: Float) {
        if (isEnabled) {
            if (::decreaseButton.isInitialized && ::increaseButton.isInitialized) {
                // A changeValue of 0 only reclamps; with step 1, value 9 and bounds 0 to 10
                // without wraps, +1 gives 10, which equals the maximum, so the plus button is
                // disabled.
                var newValue: Double = value + (stepValue * changeValue)
                // Both buttons are re-enabled first so that moving off a bound reactivates the
                // other button; if minimum equals maximum, both checks below disable them.
                decreaseButton.isEnabled = true
                increaseButton.isEnabled = true

                // Without wraps, reaching the minimum exactly counts as hitting the bound; with
                // wraps on, only going below the minimum jumps to the maximum.
                if (newValue < minimumValue || (!wraps && newValue == minimumValue)) {
                    if (wraps) {
                        newValue = maximumValue
                    } else {
                        newValue = minimumValue
                        decreaseButton.isEnabled = false
                    }
                }

                // This runs after the minimum check; with wraps on, only going above the maximum
                // wraps to the minimum, so a value wrapped up to the maximum stays there.
                if (maximumValue < newValue || (!wraps && maximumValue == newValue)) {
                    if (wraps) {
                        newValue = minimumValue
                    } else {
                        newValue = maximumValue
                        increaseButton.isEnabled = false
                    }
                }

                value = newValue
                updateValueText()
            }
        }
    }

    private fun updateValueText() {
        if (valueType == ValueType.IntegerValue) {
            // toInt truncates toward zero, so 2.7 shows as 2 and -2.7 as -2; textView is nullable
            // and the write is skipped when it is null.
            textView?.text = value.toInt().toString()
        } else {
            textView?.text = value.toString()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // This reads stepper_layout and the lateinit buttons, so it must run only after the layout
        // is inflated and initView has assigned the buttons.
        val stepperLayout: LinearLayout = findViewById(R.id.stepper_layout)
        stepperLayout.isEnabled = enabled
        textView?.isEnabled = enabled
        decreaseButton.isEnabled = enabled
        increaseButton.isEnabled = enabled
    }

    interface OnStepperValueChangedListener {
        fun onStepperValueChanged(v: NUIStepper)
    }

    enum class ValueType {
        IntegerValue, FloatValue
    }

    companion object {
        /**
         * Setting the onStepperValueChanged attribute in a layout replaces any listener set
         * before.
         */
        @BindingAdapter("onStepperValueChanged")
        @JvmStatic
        fun setStepperValueChangedListener(view: NUIStepper, listener: OnStepperValueChangedListener) {
            view.valueChangedListener = listener
        }
    }
}
