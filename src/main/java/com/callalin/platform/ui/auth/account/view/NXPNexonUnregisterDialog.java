/*
 * Shows the signed-in user's name and login-type icon, with a close button and an
 * account-withdrawal button. newInstance packs the theme, title, login type and display name into
 * the arguments, and createView reads them back to fill the view, bolding the display name within
 * the user-name text. The withdrawal button calls NUIAuth.deleteAccount. Any error except the
 * not-supported code is shown in an alert. On success the result listener is notified once and the
 * dialog dismisses.
 */
package com.callalin.platform.ui.auth.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.plate.view.NPUserInfoDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NXPNexonUnregisterDialog extends NPUserInfoDialog {

    /**
     * Cleared on the first success, so it is notified at most once.
     */
    private NUILegacyListener resultListener;

    public static NXPNexonUnregisterDialog newInstance(Activity activity, String title, int loginType, String displayName) {
        NXPNexonUnregisterDialog fragment = new NXPNexonUnregisterDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putString("title", title);
        args.putInt("loginType", loginType);
        args.putString("displayName", displayName);
        fragment.setArguments(args);
        return fragment;
    }

    public NXPNexonUnregisterDialog() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        NXPNexonUnregisterView view = (NXPNexonUnregisterView) inflater.inflate(R.layout.nxp_unregister_view, container, false);
        // The title argument is read twice, here and for the button, each with a different
        // fallback string when it is absent.
        view.setTitle(getArguments().getString("title", "계정 탈퇴"));

        int loginType = getArguments().getInt("loginType", 0);
        view.setLoginTypeIcon(loginType);

        String displayName = getArguments().getString("displayName", "");
        // The user-name text is always built for the KO_KR locale, whatever the device locale, and
        // is trimmed.
        String userNameText = NUILoginUtil.getUserNameAsLoginTypeText(applicationContext,
                NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName, NXPLocale.LOCALE.KO_KR)
                .trim();

        SpannableString spannableString = new SpannableString(userNameText);
        // Only the first occurrence of the display name is bolded; if it is not found, the text
        // shows without styling.
        int find = userNameText.indexOf(displayName);
        if (find >= 0) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), find, find + displayName.length(), 0);
        }
        view.setUserNameText(spannableString);

        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NXPNexonUnregisterDialog.this.dismiss();
            }
        });

        view.setOnNexonUnregisterButton(getArguments().getString("title", "넥슨 계정 탈퇴"), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onClickNexonAccountWithdrawalButton();
            }
        });

        return view;
    }

    public void setResultListener(NUILegacyListener resultListener) {
        this.resultListener = resultListener;
    }

    private void onClickNexonAccountWithdrawalButton() {
        final Activity activity = getActivity();

        NUIAuth.deleteAccount(activity, nxpAuthError -> {
            if (nxpAuthError != null) {
                // The not-supported code ends silently: no alert is shown, the listener is not
                // called and the dialog stays open.
                if (nxpAuthError.getCode() == AuthErrorCode.NexonAccountWithdrawalNotSupported.value) {
                    return null;
                }

                // 에러 메시지 알림 다이얼로그 표시
                final Context context = NUILocaleManager.localizedContext(activity, NXPLocale.LOCALE.KO_KR);
                String buttonText = context.getString(R.string.confirm);
                NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
                alertDialog.setMessage(nxpAuthError.getMessage());
                alertDialog.setPositiveButton(buttonText, null);
                alertDialog.show();

                return null;
            }

            // The listener is read and cleared before it is invoked, so a repeated success cannot
            // notify it twice.
            NUILegacyListener listener = resultListener;
            resultListener = null;
            // 계정 탈퇴 성공
            if (listener != null) {
                // The success result carries empty texts and is tagged with the
                // membership-unregister request tag.
                listener.onResult(new NXToyResult(AuthErrorCode.Success.value,
                        "", "", NXToyRequestTag.UnregisterNexonMembership.value));
            }

            // The dialog dismisses only on success; on error it stays open behind the alert.
            dismiss();
            return null;
        });
    }
}
