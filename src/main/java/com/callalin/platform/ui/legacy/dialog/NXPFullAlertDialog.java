/*
 * Full-screen alert dialog whose view is inflated from a layout and wired so that each of its
 * three buttons first runs the matching listener held by NUIAlertDialog and then dismisses. The
 * view is built in the constructor, before onCreate, which later stretches the window to fill the
 * screen.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.view.NXPFullAlertView;

public class NXPFullAlertDialog extends NUIAlertDialog {

	public NXPFullAlertDialog(Context context) {
		this(context, R.style.ToyDialogThemeFullScreen);
	}

	protected NXPFullAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		// createAlertView runs inside the constructor, so a subclass override executes before that
		// subclass's own fields are initialised.
		setAlertView(createAlertView(getContext()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		if(window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	protected NXPFullAlertView createAlertView(Context context) {
		// The layout's root must be an NXPFullAlertView or this cast fails.
		NXPFullAlertView alertView = (NXPFullAlertView) View.inflate(context, R.layout.nui_alert_dialog_full, null);
		alertView.setPositiveButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				// Listeners are looked up on each click, so ones set after construction are still
				// used.
				if(getPositiveBtnClickListener() != null) {
					getPositiveBtnClickListener().onClick(v);
				}
				NXPFullAlertDialog.this.dismiss();
			}
		});

		alertView.setNegativeButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				if(getNegativeBtnClickListener() != null) {
					getNegativeBtnClickListener().onClick(v);
				}
				NXPFullAlertDialog.this.dismiss();
			}
		});

		alertView.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			protected void onSwallowClick(View view) {
				// The close button reports a cancel to the cancel listener, not a negative click.
				if(getCancelListener() != null) {
					getCancelListener().onCancel(NXPFullAlertDialog.this);
				}
				NXPFullAlertDialog.this.dismiss();
			}
		});

		return alertView;
	}
}
