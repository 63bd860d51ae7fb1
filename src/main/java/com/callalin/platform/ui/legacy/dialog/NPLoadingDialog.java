/*
 * Modal loading indicator, centred and not closed by outside touches, whose show and dismiss hop
 * to the UI thread and are skipped when the owner activity is finishing. isShowing reports a flag
 * updated immediately on each call instead of the window's real state, and the back key closes it
 * only after setCancelable(true).
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;

@Deprecated
public class NPLoadingDialog extends NXDialog {
	
	private boolean isShow = false;
	private boolean isCancelable = false;

	public NPLoadingDialog(Activity activity){
		super(activity, NPDialogBase.getToyDefaultTheme(activity));
		setOwnerActivity(activity);
	}

	public NPLoadingDialog(Activity activity, int theme){
		super(activity, theme);
		setOwnerActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCanceledOnTouchOutside(false); // 바깥 영역 터치시 Dialog 가 꺼지지 않도록
		setContentView(R.layout.nx_progressbar_big_style);

		setGravity(Gravity.CENTER);
	}

	@Override
	public void dismiss() {
		// The flag is cleared first, so isShowing turns false even when the owner is finishing and
		// the real dismiss is skipped.
		isShow = false;
		if(getOwnerActivity().isFinishing()){
			return;
		}

		NXActivityUtil.runOnUiThread(() -> NPLoadingDialog.super.dismiss());	
	}

	@Override
	public void onBackPressed() {
		if(isCancelable){
			super.onBackPressed();
		}
	}

	@Override
	public void setCancelable(boolean $flag) {
		super.setCancelable($flag);
		isCancelable = $flag;
	}

	@Override
	public void show() {
		isShow = true;

		NXActivityUtil.runOnUiThread(() -> {
			if(getOwnerActivity().isFinishing()){
				isShow = false;
				return;
			}
			
			NPLoadingDialog.super.show();
		});
	}
	
	@Override
	public boolean isShowing() {
		return isShow;
	}

	public void setGravity(int $gravity){
		this.getWindow().setGravity($gravity);
	}
}
