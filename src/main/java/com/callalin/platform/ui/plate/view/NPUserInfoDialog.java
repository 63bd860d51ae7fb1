/*
 * Dialog fragment that shows the signed-in user's title, login type, display name and an
 * underlined code, all through data binding, from arguments that newInstance stores in a Bundle.
 * Outside the GAMANIA authentication environment, createView also asks the server whether login
 * history is exposed and feeds the answer into an observable the layout's switch reads; if the
 * request fails, the user sees a toast and the switch and delete button are disabled. Every bound
 * click goes to one NUIClickListener, which dispatches by view id to the listeners at the bottom.
 * Those listeners open NXPLoginHistoryDialog confirmations or copy the code to the clipboard.
 * Because binding is cleared in onDestroyView, asynchronous callbacks check it for null before
 * touching views.
 */
package com.callalin.platform.ui.plate.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.databinding.NxpUserInfoViewBinding;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.npaccount.auth.request.NXPGetExposureLoginHistoryRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult;

public class NPUserInfoDialog extends NPDialogBase {

    public static final String TAG = "NPUserInfoDialog";
    /**
     * Argument keys written by newInstance and read back in createView; KEY_THEME is not declared
     * here but inherited from the base dialog.
     */
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_LOGIN_TYPE = "loginType";
    protected static final String KEY_DISPLAY_NAME = "displayName";
    protected static final String KEY_NPA_CODE = "npaCode";

    /**
     * Non-null only between createView and onDestroyView; a null value tells late callbacks that
     * the views are gone.
     */
    private NxpUserInfoViewBinding binding = null;

    /**
     * The listener fields below are read only when a click happens, after instance construction
     * has finished, so they are already assigned even though they are declared later; ids not
     * matched here are ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {

        @Override
        protected void onSwallowClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                onClickCloseListener.onClick(v);
            } else if (v.getId() == R.id.btnDeleteLoginHistory) {
                onClickLoginHistoryDeleteListener.onClick(v);
            } else if (v.getId() == R.id.switchLoginHistoryExposure) {
                onClickExposureListener.onClick(v);
            } else if (v.getId() == R.id.btHint) {
                onClickHintListener.onClick(v);
            } else if (v.getId() == R.id.tvUserNPACode) {
                onClickNPACodeListener.onClick(v);
            }
        }
    };

    /**
     * Bound once in createView and updated in onConfigurationChanged, so the layout follows
     * rotation without being inflated again.
     */
    private final ObservableInt observableOrientation = new ObservableInt();
    /**
     * Stays false until the exposure request succeeds; an exposure value of 1 becomes true and 0
     * becomes false.
     */
    private final ObservableBoolean observableLoginHistoryExposureState = new ObservableBoolean();

    /**
     * Fragment arguments are used so the values survive the fragment being recreated, which
     * constructor fields would not.
     */
    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType, String displayName, String npaCode) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_LOGIN_TYPE, loginType);
        args.putString(KEY_DISPLAY_NAME, displayName);
        args.putString(KEY_NPA_CODE, npaCode);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        binding = NxpUserInfoViewBinding.inflate(inflater, container, false);

        observableOrientation.set(getResources().getConfiguration().orientation);
        binding.setOrientation(observableOrientation);
        // A missing title, name or code falls back to an empty string, and a missing login type to
        // Bundle's default of 0.
        binding.setTitle(getArguments().getString(KEY_TITLE, ""));
        binding.setLoginType(getArguments().getInt(KEY_LOGIN_TYPE));
        binding.setDisplayName(getArguments().getString(KEY_DISPLAY_NAME, ""));
        // Wraps the code in underline markup, so "AB12" is shown as underlined "AB12", marking it
        // as the tap target that copies it.
        binding.setNpaCode(Html.fromHtml("<u>"+getArguments().getString(KEY_NPA_CODE, "")+"</u>"));
        binding.setLoginHistoryExposureState(observableLoginHistoryExposureState);
        binding.setOnClickListener(onSwallowClickListener);
        // In the GAMANIA environment the login history section and the spinner are hidden and no
        // request is sent, so the exposure switch is never loaded.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            binding.setLoginHistoryVisibility(View.GONE);
            binding.setProgressVisibility(View.GONE);
        } else {
            binding.setLoginHistoryVisibility(View.VISIBLE);
            binding.setProgressVisibility(View.VISIBLE);
            NXPGetExposureLoginHistoryRequest request = new NXPGetExposureLoginHistoryRequest();
            // The callback can arrive after the view is destroyed; the view updates check binding,
            // but the observable is a field and is set either way.
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                if (binding != null)
                    binding.setProgressVisibility(View.GONE);
                // Only a successful result of the expected type updates the switch; a success of
                // any other type leaves it unchanged, with no toast.
                if(result != null && result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    if(result instanceof NXPGetExposureLoginHistoryResult){
                        NXPGetExposureLoginHistoryResult exposureResult = (NXPGetExposureLoginHistoryResult) result;
                        observableLoginHistoryExposureState.set(exposureResult.result.exposure > 0);
                    }
                }else{
                    // On failure the switch and the delete button are disabled so the user cannot
                    // act on a state that never loaded; the toast is shown only while the view
                    // exists.
                    if(binding != null) {
                        NXToastUtil.show(applicationContext, NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_request_failed), Toast.LENGTH_LONG);
                        binding.switchLoginHistoryExposure.setEnabled(false);
                        binding.btnDeleteLoginHistory.setEnabled(false);
                    }
                }
            });
        }


        return binding.getRoot();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushing the new orientation into the observable lets the bound layout switch its
        // arrangement.
        observableOrientation.set(newConfig.orientation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the pending exposure callback from touching detached views.
        binding = null;
    }

    private final View.OnClickListener onClickCloseListener = v -> dismiss();
    /**
     * Opens a DELETE confirmation; after a successful delete the clicked button is disabled so the
     * delete cannot be repeated, and other outcomes leave it as it was.
     */
    private final View.OnClickListener onClickLoginHistoryDeleteListener = v -> {
        NXPLoginHistoryDialog loginHistoryDialog = NXPLoginHistoryDialog.newInstance(this.getActivity(),
                NXPLoginHistoryAlertType.DELETE);
        loginHistoryDialog.setListener(result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
            }else {
                v.setEnabled(false);
            }
        });
        loginHistoryDialog.showDialog(this.getActivity(), "NPDialogBase");
    };
    private final View.OnClickListener onClickExposureListener = v -> {
        // A CompoundButton toggles before its click listener runs, so isChecked is already the
        // requested state: tapping an off switch gives true, opens TURNON, and an error sets it
        // back to false.
        CompoundButton view = (CompoundButton) v;
        final Activity activity = this.getActivity();
        if (view.isChecked()) {
            NXPLoginHistoryDialog loginHistoryDialog = NXPLoginHistoryDialog.newInstance(
                    activity, NXPLoginHistoryAlertType.TURNON);
            // setChecked does not fire the click listener, so reverting or confirming here does
            // not open another dialog.
            loginHistoryDialog.setListener(result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    view.setChecked(false);
                }else
                    view.setChecked(true);
            });
            loginHistoryDialog.showDialog(this.getActivity(), "NPDialogBase");
        } else {
            NXPLoginHistoryDialog turnOffLoginHistoryDialog = NXPLoginHistoryDialog.newInstance(
                    activity, NXPLoginHistoryAlertType.TURNOFF);
            turnOffLoginHistoryDialog.setListener(result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    view.setChecked(true);
                }else
                    view.setChecked(false);
            });
            turnOffLoginHistoryDialog.showDialog(this.getActivity(), "NPDialogBase");
        }
    };
    /**
     * Shows the QUESTION explanation only; no listener is set because nothing here depends on its
     * outcome.
     */
    private final View.OnClickListener onClickHintListener = v -> {
        NXPLoginHistoryDialog loginHistoryDialog = NXPLoginHistoryDialog.newInstance(this.getActivity(),
                NXPLoginHistoryAlertType.QUESTION);
        loginHistoryDialog.showDialog(this.getActivity(), "NPDialogBase");
    };
    private final View.OnClickListener onClickNPACodeListener = v -> {
        // Copies the tapped TextView's text, which is the code shown with its underline, under the
        // clip label "label", then confirms with a localized toast.
        ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        TextView textView = ((TextView)v);
        ClipData clip = ClipData.newPlainText("label", textView.getText());
        clipboard.setPrimaryClip(clip);
        NXToastUtil.show(applicationContext, NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_text_copy_success_toast), Toast.LENGTH_LONG);
    };
}
