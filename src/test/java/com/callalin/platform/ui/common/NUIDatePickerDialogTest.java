/*
 * Shows NUIDatePickerDialog through newInstance and showDialog under the tag "picker", with a
 * listener that logs "year-month" on confirm and "cancel" on cancel. The year picker spans the 150
 * years ending last year and starts 21 years back, and the month picker tops out at 12. The OK
 * button reports the picked values and removes the fragment, while the close button and device
 * back both report cancel.
 */
package com.callalin.platform.ui.common;

import android.app.Activity;
import android.os.Looper;
import android.widget.NumberPicker;

import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUIDatePickerDialogTest {
    private Activity activity;
    /**
     * Shared by both dialogs in closeAndBackCancel, so the second cancel is appended after the
     * first.
     */
    private final List<String> picks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NUIDatePickerDialog shown() {
        NUIDatePickerDialog dialog = NUIDatePickerDialog.newInstance(activity);
        dialog.setDatePickerListener(new NUIDatePickerView.NXPDatePickerListener() {
            @Override
            public void onConfirm(int year, int month) {
                picks.add(year + "-" + month);
            }

            @Override
            public void onCancel() {
                picks.add("cancel");
            }
        });
        dialog.showDialog(activity, "picker");
        idle();
        return dialog;
    }

    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickerOffersPastYearsAndHandsBackThePickedYearAndMonth() {
        NUIDatePickerDialog dialog = shown();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        NumberPicker year = dialog.getDialog().findViewById(R.id.number_picker_year);
        NumberPicker month = dialog.getDialog().findViewById(R.id.number_picker_month);
        // For a current year Y the bounds are Y-1 to Y-150, with Y-21 selected at first.
        assertEquals(thisYear - 1, year.getMaxValue());
        assertEquals(thisYear - 150, year.getMinValue());
        assertEquals(thisYear - 21, year.getValue());
        assertEquals(12, month.getMaxValue());

        year.setValue(1990);
        // The values reach the listener as set, so 1990 and 7 come back as "1990-7".
        month.setValue(7);
        dialog.getDialog().findViewById(R.id.number_picker_ok_btn).performClick();
        idle();
        assertEquals(List.of("1990-7"), picks);
        assertNull(activity.getFragmentManager().findFragmentByTag("picker"));
    }

    @Test
    public void closeAndBackCancel() {
        NUIDatePickerDialog dialog = shown();
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        idle();
        assertEquals(List.of("cancel"), picks);

        // A fresh dialog is shown, and device back cancels it just as the close button did.
        shown().onBackPressed();
        idle();
        assertEquals(List.of("cancel", "cancel"), picks);
    }
}
