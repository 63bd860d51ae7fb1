/*
 * Dialog fragment whose theme comes from its arguments, whose dialog routes the back key to an
 * overridable onBackPressed, and whose show commits without state-loss checks. newInstance stores
 * the theme under KEY_THEME; onCreate feeds it to the framework so getTheme in onCreateDialog
 * returns it.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.toylog.ToyLog;

@Deprecated
public class NXPDialogFragment extends DialogFragment{

	public static final String KEY_THEME = "android:theme";
	
	public static NXPDialogFragment newInstance(int theme){
		NXPDialogFragment dlg = new NXPDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_THEME, theme);
		dlg.setArguments(bundle);
		
		return dlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = savedInstanceState;
		if(bundle == null){
			bundle = new Bundle();
		}
		// The theme from the arguments is written into the state bundle before super.onCreate, so
		// it replaces any theme saved there. Without arguments the theme is 0.
		Bundle arguments = this.getArguments();
		bundle.putInt(KEY_THEME, arguments != null ? arguments.getInt(KEY_THEME, 0) : 0);
		super.onCreate(bundle);
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The anonymous dialog sends the back key to the fragment's onBackPressed, so subclasses
		// override that rather than the dialog's.
		return new Dialog(this.getActivity(), this.getTheme()){
			@Override
			public void onBackPressed() {
				NXPDialogFragment.this.onBackPressed();
			}
		};
	}

	public void show(FragmentManager manager, String tag) {
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// Committing with state loss allowed lets a show after the activity saved its state go
			// through; an IllegalStateException from the transaction is only printed.
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * activity에 대해 체크해서 보여 준다.
	 */
	public void showDialog(Activity ownerActivity, String tag) {
		// Only the finishing state is checked; a destroyed activity still reaches show.
		if(ownerActivity.isFinishing() == false) {
			show(ownerActivity.getFragmentManager(), tag);
		}
	}
	
	public void onBackPressed() {
		ToyLog.d(this.getClass().getSimpleName() + " is dismiss");
		dismissAllowingStateLoss();
	}
	
	public boolean isLandscape() {
		final boolean isLandscape = (this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		return isLandscape;
	}
	
	protected final View findViewById(int paramInt){
		// getDialog() is null until onCreateDialog has returned, and the call throws then.
		return getDialog().findViewById(paramInt);
	}

	public final LayoutInflater getSupportLayoutInflater() {
		// The fragment's own getLayoutInflater exists only from API 26; earlier versions fall back
		// to the activity's inflater.
		return Build.VERSION.SDK_INT >= 26 ? getLayoutInflater() :
				this.getActivity().getLayoutInflater();
	}
}
