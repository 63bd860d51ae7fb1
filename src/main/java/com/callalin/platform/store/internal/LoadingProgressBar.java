/*
 * Keeps one static ProgressDialog for the store and does all work on it on the UI thread, so show
 * and dismiss may be called from any thread without locking.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;
import android.app.ProgressDialog;

import com.callalin.core.util.NXActivityUtil;

/**
 * The one progress indicator of the store: shown over an activity while a store call runs. show
 * replaces any indicator still showing; dismiss without one showing does nothing.
 */
public class LoadingProgressBar {
    private static ProgressDialog progressDialog;

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        NXActivityUtil.runOnUiThread(() -> {
            dismissDialog();
            progressDialog = new ProgressDialog(activity);
            // Not cancelable, so back presses and outside taps leave it up; only dismiss takes it
            // down.
            progressDialog.setCancelable(false);
            progressDialog.show();
        });
    }

    public static void dismiss() {
        NXActivityUtil.runOnUiThread(LoadingProgressBar::dismissDialog);
    }

    private static void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog is not showing, so a dialog that is already gone is
            // dropped too.
            progressDialog = null;
        }
    }
}
