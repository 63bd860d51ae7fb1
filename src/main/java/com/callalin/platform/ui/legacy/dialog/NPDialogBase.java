/*
 * Base dialog fragment that builds its Dialog only when it is freshly created for a live activity,
 * and otherwise suppresses the dialog and dismisses itself once the activity is created.
 * onCreateDialog prepares a loading dialog and, when the app config enables it, a WebView whose
 * timers are then paused and resumed with the fragment. onCreateView delegates content to the
 * subclass's createView, and activityCreated is the subclass hook that runs only after a dialog
 * exists. dismiss drops the WebView reference and either hands off to a registered delegate or
 * removes the fragment allowing state loss.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.platform.ui.R;

/*
 * 다른 다이얼로그 프래그먼트들의 부모 클래스로 사용한다.
 */

@Deprecated
public abstract class NPDialogBase extends NXPDialogFragment {

	public static final String TAG = "NPDialogBase";

	// WebView Timer 정지/재개 여부.
	private boolean enableWebViewTimer;

	/**
	 * Created in onCreateDialog, so it stays null when the dialog was suppressed; the progress
	 * helpers below check for that.
	 */
	protected NPLoadingDialog progressDialog;
	protected WebView webView;
	protected View closeButton;
	/**
	 * Set by subclasses; checkCanGoBack does nothing while it is null.
	 */
	protected View backButton;
	protected Context applicationContext;


	//dismiss()에서 dismissDelegate 가 실행된다.
	public interface NPDialogDismissDelegate {
		void dismiss();
	}

	//dismiss시 실행 될 Delegate 등록.
	public void setDismissDelegate(NPDialogDismissDelegate delegate) {
		this.dismissDelegate = delegate;
	}

	/**
	 * When set, dismiss calls it instead of removing the fragment, so the delegate owns closing
	 * the dialog.
	 */
	private NPDialogDismissDelegate dismissDelegate;

	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	// android.app.DialogFragment#onCreateDialog
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ToyLog.dd("onCreateDialog(). saved Instance State : " + savedInstanceState + ", child class : " + this);

		// 복구된 경우이거나 실행 중인 activity 가 없다면, Dialog 를 생성하지 않는다.
		if(savedInstanceState != null || isNotRunningActivity()) {
			setShowsDialog(false);
			return null;
		}

		final Activity activity = getActivity();
		applicationContext = activity.getApplicationContext();
		// 사용자에게 보여주기 위한 progress dialog 를 생성해 놓는다.

		progressDialog = new NPLoadingDialog(activity, NPDialogBase.getToyDefaultTheme(activity));
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window dialogWindow = dialog.getWindow();
		if(dialogWindow != null) {
			// WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
			dialogWindow.addFlags(0x1000000);

			enableWebViewTimer = NXPApplicationConfigManager.getInstance().getWebViewTimerEnabled();
			if (webView == null && enableWebViewTimer) {
				// 이미 WebView 가 있다면 새로 만들지 않는다.
				webView = new WebView(activity);
			}

			// Remote debugging of WebView content is switched on for the whole process, only when
			// this package check passes; nothing here switches it off again.
			if(NXPackageUtil.isToyControllerAppInstalled(activity.getPackageManager())) {
				WebView.setWebContentsDebuggingEnabled(true);
			}

		}

		return dialog;
	}

	// android.app.Fragment#onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		ToyLog.d("onCreateView(). saved Instance State : " + savedInstanceState + ", child class : " + this);
		
		// Null when onCreateDialog bailed out; no view is inflated in that case.
		if (getDialog() == null) {
			return null;
		}
		
		return createView(inflater, container);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Dialog 가 생성되지 않았다면 여기서 dismiss 한다.
		if (getDialog() == null) {
			dismiss();
			return;
		}

		activityCreated();
	}
	
	protected void activityCreated(){}

	@Override
	public void onResume() {
		super.onResume();
		// pauseTimers and resumeTimers act on every WebView in the process, not only this one, so
		// the two calls must stay paired with the lifecycle.
		if(webView != null && enableWebViewTimer) {
			webView.resumeTimers();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(webView != null && enableWebViewTimer) {
			webView.pauseTimers();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		final Dialog dialog = getDialog();
		if(dialog != null) {
			// The activity may have begun finishing since onCreateDialog, so it is checked again
			// here after stretching the window to full size.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if(isNotRunningActivity()) {
				dialog.dismiss();
			}
		}
	}
	
	protected void showProgressDialog() {
		if (progressDialog == null) {
			ToyLog.d("progressDialog is null.");
			return;
		}
		
		// NPLoadingDialog.isShowing reads a flag set before the UI-thread show runs, so repeated
		// calls queue only one show.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	protected void dismissProgressDialog() {
		if (progressDialog == null) {
			ToyLog.d("progressDialog is null.");
			return;
		}
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}		
	}

	protected boolean isShowingProgressDialog() {
		if (progressDialog == null) {
			return false;
		}
		return progressDialog.isShowing();
	}

	
	/*
	 * Main Handler 를 가져온다.
	 */
	protected Handler getMainHandler() {
		return NXActivityUtil.getMainHandler();
	}

	protected void runOnUiThread(Runnable $runnable) {
		NXActivityUtil.runOnUiThread($runnable);
	}

	/*
	 * activity 가 없거나 종료 중 또는 파괴된 상태이면 true 를 반환한다.
	 */
	protected boolean isNotRunningActivity() {
		Activity activity = getActivity();
		if (activity == null) {
			return true;
		}

		return (activity.isFinishing() || activity.isDestroyed());
	}

	protected boolean isRunningActivity() {
		return !isNotRunningActivity();
	}
	
	public static int getToyDefaultTheme(Activity activity){
		int theme = 0;
		// The activity window must carry FLAG_FULLSCREEN to get the full-screen theme; any other
		// window gets the regular one.
		if( (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN ){
			theme = R.style.ToyDialogThemeFullScreen;
		}else{
			theme = R.style.ToyDialogTheme;
		}
		
		return theme;
	}

	@Override
	public void dismiss() {

		// Only the reference is cleared; the WebView itself is not destroyed here.
		if(webView != null) {
			webView = null;
		}

		//Delegate 등록 되어 있다면 Delegate 실행
		if(this.dismissDelegate != null){
			this.dismissDelegate.dismiss();
		}else{
			// Allowing state loss keeps a dismiss after the activity saved its state from
			// throwing.
			super.dismissAllowingStateLoss();
		}

	}

	/**
	 * Shows the back button when the given WebView has history to return to; otherwise hides it
	 * while keeping its layout space.
	 */
	public void checkCanGoBack(WebView $webView) {

		if (backButton == null ) return;

		if ($webView.canGoBack()==true){
			backButton.setVisibility(View.VISIBLE);
		}
		else {
			backButton.setVisibility(View.INVISIBLE);
		}
	}
}
