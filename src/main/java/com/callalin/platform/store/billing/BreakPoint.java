/*
 * Pauses an order with a YES/NO dialog when a debug activity is set, and reports the choice
 * through the callback: null to go on, an error to stop.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.app.AlertDialog;

import com.callalin.platform.store.NexonStore;

/**
 * Debug stop before each order state: with a debug activity set (NexonStore.setActivityForDebug)
 * it asks whether to go on, and NO stops the order with an error.
 */
class BreakPoint {
	interface Callback {
		void onResult(Error error);
	}

	static void checkContinue(String title, boolean visibleNoButton, final Callback callback) {
		// Without a debug activity no dialog is shown and the order always goes on.
		final Activity debugActivity = NexonStore.getActivityForDebug();
		if (debugActivity == null) {
			callback.onResult(null);
			return;
		}

		// The dialog is built on the debug activity and cannot be cancelled, so only a button
		// press ends it.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(debugActivity);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage("Continue?");
		alertBuilder.setCancelable(false);
		// When visibleNoButton is false, only YES is shown, so the step can be watched but not
		// stopped.
		if (visibleNoButton) {
			alertBuilder.setNegativeButton("NO", (dialog, which) -> {
				Constants.ErrorCode errorCode = Constants.ErrorCode.BillingInvalidTransactionStateError;
				callback.onResult(Error.createError(errorCode.getValue(), errorCode.getMessage(), "force stop in debug mode."));
			});
		}
		alertBuilder.setPositiveButton("YES", (dialog, which) -> callback.onResult(null));
		alertBuilder.show();
	}
}
