/*
 * Hosts NXPDatePickerView in a dialog and relays the chosen year and month to an optional external
 * listener. Every exit (confirm or cancel in the view, or a back press) calls that listener if one
 * is set and then dismisses the dialog.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.policy.fundssettlement.legacy.view.NXPDatePickerView;

@Deprecated
public class NXPDatePickerDialog extends NPDialogBase {

    public static final String TAG = "NXPDatePickerDialog";

    private NXPDatePickerView.NXPDatePcikerListener datePickerListener;

    public static NXPDatePickerDialog newInstance(Activity activity) {
        NXPDatePickerDialog dialog = new NXPDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        NXPDatePickerView datePickerView = (NXPDatePickerView) inflater.inflate(R.layout.nxp_date_picker_view, container, false);
        // The inner listener reads datePickerListener at click time, so setDatePickerListener can
        // be called before or after the view is built.
        datePickerView.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                if(datePickerListener != null) {
                    datePickerListener.onConfirm(year, month);
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                if(datePickerListener != null) {
                    datePickerListener.onCancel();
                }
                dismiss();
            }
        });

        return datePickerView;
    }

    /**
     * A back press counts as a cancel and dismisses directly, without calling the base
     * implementation.
     */
    @Override
    public void onBackPressed() {
        if(datePickerListener != null) {
            datePickerListener.onCancel();
        }
        dismiss();
    }

    public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }
}
