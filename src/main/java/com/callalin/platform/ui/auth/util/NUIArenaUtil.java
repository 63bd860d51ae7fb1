/*
 * Helpers for account verification screens: building clickable underlined text, showing error
 * dialogs and toasts, and composing legal and sign-up URLs. URL choice depends on stored
 * preferences: the saved country maps to a two-letter language, the language picks a host prefix,
 * and a JP init flag combined with Arena CS by region switches policy and terms to fixed pages and
 * sign-up to the ja locale.
 */
package com.callalin.platform.ui.auth.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;

public class NUIArenaUtil {

    public static final int VERIFY_MODE_C = 0;
    public static final int VERIFY_MODE_N = 1;
    public static final int VERIFY_MODE_S = 2;

    /**
     * Each span's content is located by its first occurrence in text only, and that range gets the
     * span's click handler, an underline and black text. Example: text "Read Terms" with content
     * "Terms" covers indexes 5 to 10.
     */
    public static Spannable makeSpannable(String text, List<NUIClickableSpan> spanList) {
        Spannable spannable = new SpannableString(text);

        for(NUIClickableSpan data : spanList) {

            String content = data.getContent();
            int startIndex = text.indexOf(content);
            int endIndex = startIndex + content.length();

            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the range start join the span, while
            // text inserted at its end does not.
            spannable.setSpan(data.getClickableSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//글자 밑줄
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //글자 색상
        }
        return spannable;
    }

    public static void showErrorAlert(Activity activity, String message, int errorCode) {
        String errorMsg = message;

        // The numeric code is appended in parentheses except for success and the not-verified user
        // code; for example message "Failed" with code 12 becomes "Failed(12)".
        if(errorCode != AuthErrorCode.Success.value && errorCode != AuthErrorCode.NotVerifiedArenaUser.value) {
            errorMsg += "(" + errorCode + ")";
        }

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(errorMsg);

        Context localizedContext = NUILocaleManager.localizedContext(activity);
        // The single button uses the confirm label resolved through the localized context rather
        // than the activity's own resources.
        String positiveButtonText = localizedContext.getString(R.string.confirm);
        dialog.setPositiveButton(positiveButtonText, null);
        dialog.show();
    }

    public static void showToastMessage(Activity activity, String message) {
        // Posted via runOnUiThread so callers on background threads can show it; the toast uses
        // the application context and a long duration.
        activity.runOnUiThread(() -> NXToastUtil.show(activity.getApplicationContext(), message, Toast.LENGTH_LONG));

    }

    public static class NUIClickableSpan {

        String content;
        ClickableSpan clickableSpan;

        public NUIClickableSpan(String content, ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public String getContent() {
            return content;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }
    }

    /**
     * return 2-digit language code
     * @return
     */
    private static String getLanguage() {
        String countryCode = NXToyCommonPreferenceController.getInstance().getCountry();

        // Any country not listed falls back to English; note TW maps to zh, not a country-style
        // code.
        switch (countryCode) {
            case "TH":
                return "th";
            case "TW":
                return "zh";
            case "RU":
                return "ru";
            case "DE":
                return "de";
            case "FR":
                return "fr";
            case "IT":
                return "it";
            case "NL":
                return "nl";
            case "PL":
                return "pl";
            case "TR":
                return "tr";
            case "PT":
                return "pt";
            case "ES":
                return "es";
            default:
                return "en";
        }
    }

    private static String getHost() {
        switch (getLanguage()) {
            case "th":
                return "th";
            case "zh":
                return "tw";
            default:
                return "www";
        }
    }

    private static String getLegalURL() {
        // Example: a saved country of TW gives host tw and language zh in the legal path.
        return String.format("https://%s.vendor.example/main/%s/legal", getHost(), getLanguage());
    }

    public static String getPolicyURL() {
        // The Japanese case returns a fixed page and ignores the saved country and language
        // entirely.
        if(shouldUseJapanURL()) {
            return "https://m.vendor.example/terms/13";
        }

        return getLegalURL() + "/privacy?isToy=true";
    }

    public static String getTermURL() {
        if(shouldUseJapanURL()) {
            return "https://m.vendor.example/terms/12";
        }

        return getLegalURL() + "/tou?isToy=true";
    }

    private static boolean shouldUseJapanURL() {

        NXToyCommonPreferenceController nxtoyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
        boolean isArenaOn = nxtoyCommonPreferenceController.getUseArenaCSByRegion();
        String initCountryFlag = nxtoyCommonPreferenceController.getInitCountryFlag();

        // Both conditions are required; this reads the init country flag, not the saved country
        // that getLanguage uses.
        return isArenaOn && "JP".equals(initCountryFlag);
    }

    public static String getSignUpURL() {
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena);
        String clientId = NXPApplicationConfigManager.getInstance().getServiceId();
        String locale = getLanguage();

        // The ja locale overrides whatever getLanguage returned, but the Arena server and service
        // id are still used as usual.
        if(shouldUseJapanURL()) {
            locale = "ja";
        }

        return String.format("%s/account/%s/global/signup?app_type=toy_region&app_id=%s", serverUrl, locale, clientId);
    }
}
