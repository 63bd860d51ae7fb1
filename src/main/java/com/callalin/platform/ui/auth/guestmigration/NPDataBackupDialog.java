/*
 * Shows a guest account's backup details in a dialog: title, migration token, description text and
 * token expiration. The static factories pack their arguments into the fragment's Bundle.
 * createView reads them back into fields and fills the inflated view, falling back to localized
 * strings for a missing title or description. Closing, by the close button or back, forwards the
 * result stored by setResultInfo to its listener before the base class handles the back press.
 */
package com.callalin.platform.ui.auth.guestmigration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataBackupView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NPDataBackupDialog extends NPDialogBase {

    public static final String TAG = "NPDataBackupDialog";

    /**
     * Keys into the argument Bundle; each factory writes them and createView reads them.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MIGRATION_TOKEN = "mgToken";
    public static final String KEY_EXPIRATION_DATE = "expirationDate";
    public static final String KEY_ERROR_DESCRIPTOIN = "errorDescription";

    private String title;
    private String mgToken;
    private long expirationDate;
    private String errorDescription;
    private NUILegacyListener resultListener;
    private NXToyResult result;

    /**
     * Variant without token or expiration: the token line is hidden and no expiration text is set,
     * because the stored date reads back as 0.
     */
    public static NPDataBackupDialog newInstanceForDescription(Activity activity, String title, String errorDescription) {
        NPDataBackupDialog dialog = new NPDataBackupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        // A null description is left out of the Bundle, so createView reads the null default and
        // shows the localized description instead.
        if (errorDescription != null) {
            bundle.putString(KEY_ERROR_DESCRIPTOIN, errorDescription);
        }
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * @param mgToken           데이터 이전 계정의 마이그레이션 토큰
     * @param expirationDate    마이그레이션 토큰 만료일시
     */
    public static NPDataBackupDialog newInstance(Activity activity, String title, String mgToken, long expirationDate) {
        // The expiration is stored even when no token is given. A null token is left out, which
        // hides the token line.
        NPDataBackupDialog dialog = new NPDataBackupDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        bundle.putLong(KEY_EXPIRATION_DATE, expirationDate);
        if (mgToken != null) {
            bundle.putString(KEY_MIGRATION_TOKEN, mgToken);
        }
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        NXPDataBackupView dataBackupView = (NXPDataBackupView) inflater.inflate(R.layout.nxp_data_backup_view, container, false);

        final Context localeizedContext = NUILocaleManager.localizedContext(applicationContext);
        final Bundle bundle = getArguments();

        // Fields are repopulated from the Bundle on every view creation, so the view always
        // reflects the factory arguments.
        title = bundle.getString(KEY_TITLE);
        mgToken = bundle.getString(KEY_MIGRATION_TOKEN, null);
        expirationDate = bundle.getLong(KEY_EXPIRATION_DATE, 0);
        errorDescription = bundle.getString(KEY_ERROR_DESCRIPTOIN, null);

        dataBackupView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // The close button goes through onBackPressed, so it reports the result exactly as
                // a back press does.
                onBackPressed();
            }
        });

        final String titleText = NXStringUtil.isNotNull(title) ? title : localeizedContext.getString(R.string.npres_data_backup_title);
        dataBackupView.setTitleTextView(titleText);

        final String formattedMigrationToken = getFormattedMGToken();
        // The formatted token is null only when no token was supplied; an empty token is shown as
        // empty text.
        if (NXStringUtil.isNull(formattedMigrationToken)) {
            dataBackupView.setMgTokenTextVisibility(View.GONE);
        } else {
            dataBackupView.setMgTokenText(formattedMigrationToken);
        }

        if (NXStringUtil.isNotNull(errorDescription)) {
            dataBackupView.setDescriptionCodeText(errorDescription);

        } else {
            dataBackupView.setDescriptionCodeText(localeizedContext.getString(R.string.npres_backup_description_code));
        }

        final String expirationDateTextTemplate = localeizedContext.getString(R.string.npres_backup_expiration_date_text);
        final String formattedExpirationDate = getFormattedExpirationDate(expirationDateTextTemplate);
        if (!NXStringUtil.isNullOrEmpty(formattedExpirationDate)) {
            dataBackupView.setExpirationDateText(formattedExpirationDate);
        }

        return dataBackupView;
    }

    /**
     * Tokens longer than 12 characters are split into groups of four. Each insert index counts the
     * spaces already added, so 4, 9 and 14 turn "ABCDEFGHIJKLMNOP" into "ABCD EFGH IJKL MNOP".
     * Tokens of 12 characters or fewer are returned as-is.
     */
    private String getFormattedMGToken() {
        if (mgToken == null) {
            return null;
        }

        StringBuilder formattedToken = new StringBuilder();
        formattedToken.append(mgToken);

        if (formattedToken.length() > 12) {
            formattedToken.insert(4, " ");
            formattedToken.insert(9, " ");
            formattedToken.insert(14, " ");
        }

        return formattedToken.toString();
    }

    /**
     * Returns null when the date is not positive, the template is empty or formatting yields
     * nothing. Otherwise it returns the template, ". ", the time as yyyy.MM.dd HH:mm in UTC, and "
     * (UTC+0)".
     */
    private String getFormattedExpirationDate(String expirationDateTextTemplate) {
        if (expirationDate <= 0 || NXStringUtil.isNullOrEmpty(expirationDateTextTemplate)) {
            return null;
        }

        String formattedDate = NXDateUtil.formattedMillisTime(expirationDate, "yyyy.MM.dd HH:mm", "UTC");
        if (NXStringUtil.isNullOrEmpty(formattedDate)) {
            return null;
        }

        return expirationDateTextTemplate + ". " + formattedDate + " (UTC+0)";
    }

    @Override
    public void onBackPressed() {
        // Both a listener and a result are needed; otherwise the dialog just closes with no
        // callback.
        if (resultListener != null && result != null) {
            resultListener.onResult(result);
        }

        super.onBackPressed();
    }

    /**
     * Must be called before the user closes the dialog, or onBackPressed has nothing to forward.
     */
    public void setResultInfo(NUILegacyListener resultListener, NXToyResult result) {
        this.resultListener = resultListener;
        this.result = result;
    }
}
