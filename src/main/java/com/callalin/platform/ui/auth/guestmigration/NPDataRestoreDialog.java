/*
 * Lets a user type a migration code to restore guest data in two server steps. The restore button
 * sends a validation request. A failure shows inline error text; a success opens a confirmation
 * dialog. Confirming sends the migration request, and on success the session is switched to a
 * guest user with the returned token and guid. dataRestoreCallback then shows a result dialog
 * whose dismissal forwards the result, tagged DataRestore, to the listener and closes this dialog.
 * Closing or going back instead forwards a RESTORE_CANCEL result.
 */
package com.callalin.platform.ui.auth.guestmigration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataRestoreView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.legacy.dialog.NXPFullAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

public class NPDataRestoreDialog extends NPDialogBase {

    public static final String TAG = "NPDataRestoreDialog";

    public static final String KEY_TITLE = "title";

    /**
     * Kept as a field so the validation callback can show error text on the still-open view.
     */
    private NXPDataRestoreView dataRestoreView;
    private String title;
    /**
     * Assigned in createView. onBackPressed, getTitle and both request callbacks read it, so they
     * rely on the view having been created first.
     */
    private Context localizedContext;

    private NUILegacyListener resultListener;

    public static NPDataRestoreDialog newInstance(Activity activity, String title) {
        NPDataRestoreDialog dialog = new NPDataRestoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        dataRestoreView = (NXPDataRestoreView)inflater.inflate(R.layout.nxp_data_restore_view, container, false);

        Bundle bundle = getArguments();
        // Defaults to "" so getTitle falls back to the localized restore title.
        title = bundle.getString(KEY_TITLE, "");

        localizedContext = NUILocaleManager.localizedContext(applicationContext);

        dataRestoreView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The view passes the text the user typed; no check is made here before the validation
        // request.
        dataRestoreView.setOnRestoreButtonClickListener((v, inputText) -> requestDataRestore(inputText));

        dataRestoreView.setTitle(getTitle());
        dataRestoreView.setDescriptionText(localizedContext.getString(R.string.npres_restore_description_code));
        dataRestoreView.setRestoreButtonText(localizedContext.getString(R.string.npres_restore));

        return dataRestoreView;
    }

    /**
     * The localized fallback is written back into the field, so later calls, such as those from
     * the alert dialogs, return it directly.
     */
    private String getTitle() {
        if (NXStringUtil.isNotNull(title)) {
            return title;
        }

        title = localizedContext.getString(R.string.npres_data_restore_title);
        return title;
    }

    @Override
    public void onBackPressed() {
        String errorMsg = localizedContext.getString(R.string.npres_cancel);
        // The same localized cancel text fills both text arguments of the result.
        NXToyResult result = new NXToyResult(NXToyErrorCode.RESTORE_CANCEL.getCode(), errorMsg, errorMsg);
        result.requestTag = NXToyRequestTag.DataRestore.getValue();
        // The listener is notified before the base class handles the back press.
        dispatchDataRestoreCallback(result);

        super.onBackPressed();
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Last step of a restore attempt; it runs for success and failure alike. Success shows a
     * localized success message, and failure shows the server's errorText. Confirming or
     * cancelling the alert forwards the result and dismisses this dialog. If the activity is not
     * running, nothing is shown or forwarded.
     */
    private NUILegacyListener dataRestoreCallback = new NUILegacyListener() {
        @Override
        public void onResult(NXToyResult result) {
            String dialogMessage;
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                dialogMessage = localizedContext.getString(R.string.npres_restore_restore_success);

            } else {
                dialogMessage = result.errorText;
            }


            Activity activity = getActivity();
            if (isNotRunningActivity()){
                ToyLog.d("activity is null or finishing");
                return;
            }

            NXPFullAlertDialog dialog = new NXPFullAlertDialog(activity);
            dialog.setTitle(NPDataRestoreDialog.this.getTitle());
            dialog.setMessage(dialogMessage);
            dialog.setPositiveButton(localizedContext.getString(R.string.confirm), v -> {
                dispatchDataRestoreCallback(result);
                NPDataRestoreDialog.this.dismiss();
            });
            dialog.setOnCancelListener(dialogInterface -> {
                dispatchDataRestoreCallback(result);
                NPDataRestoreDialog.this.dismiss();
            });
            dialog.show();
        }
    };

    /**
     * First step: validate the code only. The migration itself runs only after the user confirms
     * in the follow-up dialog.
     */
    private void requestDataRestore(String inputText) {

        showProgressDialog();

        NXToyValidateMGTokenRequest request = new NXToyValidateMGTokenRequest(inputText);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                // On failure the restore dialog stays open with the error text, so the user can
                // correct the code and retry.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    dataRestoreView.displayErrorText(result.errorText);
                    return;
                }

                String dialogMessage = localizedContext.getString(R.string.npres_restore_restore);
                String positiveButtonText = localizedContext.getString(R.string.npres_restore);
                String negativeButtonText = localizedContext.getString(R.string.npres_cancel);


                Activity activity = getActivity();
                if (isNotRunningActivity()){
                    ToyLog.d("activity is null or finishing");
                    return;
                }

                NXPFullAlertDialog dialog = new NXPFullAlertDialog(activity);
                dialog.setTitle(NPDataRestoreDialog.this.getTitle());
                dialog.setMessage(dialogMessage);
                dialog.setPositiveButton(positiveButtonText, v -> {
                    dataRestoreByCode(inputText, dataRestoreCallback);
                });

                // The null listener means cancel only closes the confirmation dialog; the restore
                // dialog stays open and nothing is reported.
                dialog.setNegativeButton(negativeButtonText, null);
                dialog.show();
            }
        });
    }

    /**
     * The session is updated before the listener runs, so anything reacting to the result already
     * sees the restored guest user. The cast relies on a successful migration request returning
     * NXToyMigrationResult.
     */
    private void dataRestoreByCode(String inputCode, NUILegacyListener listener) {
        showProgressDialog();

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();

        NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(inputCode), result -> {
            dismissProgressDialog();

            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                NXToyMigrationResult migrationResult = (NXToyMigrationResult) result;
                sessionManager.onUpdateUser(new NXPUpdatedUser.Builder()
                        .setNpToken(migrationResult.result.npToken)
                        .setUserId(migrationResult.result.guid)
                        .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                        .build());
            }

            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * The request tag is overwritten with DataRestore so the listener can recognise results from
     * validation, migration or cancellation alike. Without a listener the result is dropped.
     */
    private void dispatchDataRestoreCallback(NXToyResult result) {
        if (this.resultListener != null) {
            result.requestTag = NXToyRequestTag.DataRestore.getValue();
            this.resultListener.onResult(result);
        }
    }
}
