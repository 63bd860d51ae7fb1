/*
 * Builds a year and month chooser from two NumberPickers and reports the choice through
 * NXPDatePcikerListener. initView finds the pickers and buttons, sets their ranges and starting
 * values from the current date, and styles the picker text. The OK and close buttons share one
 * click listener, which reads the picker values when OK is pressed. The reported month is 1-based
 * (1 to 12), matching what is shown on screen.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.util.NUIThemeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

@Deprecated
public class NXPDatePickerView extends NUILinearLayout {

    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);
        void onCancel();
    }

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    private NXPDatePcikerListener datePickerListener;

    public NXPDatePickerView(Context context) {
        super(context);
    }

    public NXPDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Calendar.MONTH is zero-based, so month holds 0 for January through 11 for December.
        Calendar cal = GregorianCalendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

        int textColor = NUIThemeUtils.getAttributeData(getContext(), R.attr.toyColorOnSurface, new TypedValue(), true);
        yearPicker = findViewById(R.id.number_picker_year);
        if(yearPicker != null) {
            // With current year Y, the picker spans Y-150 to Y-1, so the current year cannot be
            // picked, and it starts on Y-21. Wrapping is off, so the wheel stops at both ends.
            yearPicker.setMaxValue(year - 1);
            yearPicker.setMinValue(year - 150);
            yearPicker.setValue(year - 21);
            yearPicker.setWrapSelectorWheel(false);
            setTextColor(yearPicker, textColor);
        }

        monthPicker = findViewById(R.id.number_picker_month);
        if(monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // Adds one to move the zero-based Calendar month into the 1–12 range; for example,
            // Calendar month 2 (March) shows as 3.
            monthPicker.setValue(month + 1);
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, textColor);
        }

        View okBtn = findViewById(R.id.number_picker_ok_btn);
        if(okBtn != null) {
            okBtn.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        View backBtn = findViewById(R.id.backBtn);
        if(backBtn != null) {
            // INVISIBLE hides the back button but keeps its space in the header layout.
            backBtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Styles the picker's internal EditText child. On API 29 and above, only the cursor drawable
     * is set, through the public setter. Below that, private fields of TextView and NumberPicker
     * are set by reflection to change the cursor and the wheel paint color, then the text color is
     * applied and the picker is redrawn. Any reflection failure is swallowed and the default
     * styling stays.
     */
    private void setTextColor(NumberPicker numberPicker, int color) {

        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);

            if (child instanceof EditText) {

                EditText editText = (EditText) child;

                if(Build.VERSION.SDK_INT >= 29) {
                    editText.setTextCursorDrawable(R.drawable.text_cursor);
                } else {
                    try {
                        Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                        field.setAccessible(true);
                        field.set(editText, R.drawable.text_cursor);
                        final Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);

                        editText.setTextColor(color);

                        numberPicker.invalidate();
                    } catch (Exception e) {
                        //do nothing.
                    }

                }
            }
        }
    }

    public void setOnDatePickerListener(NXPDatePcikerListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }

    /**
     * Shared by the OK and close buttons. Until a listener is set, clicks are dropped with a debug
     * log, and ids other than those two buttons do nothing.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if(datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }

            int viewId = v.getId();

            if(viewId == R.id.number_picker_ok_btn) {
                // Clearing focus first lets a value typed into a picker's text field be committed
                // before getValue reads it.
                yearPicker.clearFocus();
                monthPicker.clearFocus();
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if(viewId == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };
}
