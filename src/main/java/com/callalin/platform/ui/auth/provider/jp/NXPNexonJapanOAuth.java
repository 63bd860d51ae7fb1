/*
 * Runs the NexonJapan web login: signIn opens a web dialog on the configured login URL and binds
 * actions to two callback URLs. The success action parses memberSN and email from the callback
 * data into a bundle. The close action and the dialog's own close listener both report cancel with
 * code 90201. invokeResult and dismissDialog each take their field under lockObject and null it,
 * so the listener gets at most one result and the dialog is dismissed at most once.
 */
package com.callalin.platform.ui.auth.provider.jp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener;

import kr.co.callalin.android.sns.NPAuthListener;

public class NXPNexonJapanOAuth {

    /**
     * Read from the configuration when the object is built, so each login uses the server URL
     * current at that moment.
     */
    private final String URL_DEFAULT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan);
    private final String URL_LOGIN = URL_DEFAULT + "/login";
    private final String CALLBACK_URL_DEFAULT = "nxptoy://toylogin.example";
    private final String CALLBACK_URL_CLOSE = CALLBACK_URL_DEFAULT + "/webviewclose";
    private final String CALLBACK_URL_AUTH_SUCCESS = CALLBACK_URL_DEFAULT + "/authsuccess";

    private final Object lockObject = new Object();
    private NUIWebDialog webDialog;
    private NPAuthListener resultListener;
    private Context localizedContext;

    NXPNexonJapanOAuth(Context appContext, NPAuthListener listener) {
        resultListener = listener;
        localizedContext = NUILocaleManager.localizedContext(appContext);
    }

    public void signIn(Activity activity) {
        NUIWebInfo webInfo = new NUIWebInfo(URL_LOGIN);
        webInfo.setHasTitleBar(false);
        // Each callback URL is bound to its action on the web info, which the dialog receives in
        // showWeb.
        webInfo.addSchemeAction(CALLBACK_URL_AUTH_SUCCESS, getLoginSuccessListener());
        webInfo.addSchemeAction(CALLBACK_URL_CLOSE, getCloseWebListener());
        showWeb(activity, webInfo);
    }

    private void showWeb(Activity activity, NUIWebInfo webInfo) {
        webDialog = NUIWebDialog.newInstance(activity, webInfo, true);
        // Closing the dialog itself also reports cancel; if a result was already delivered,
        // invokeResult finds no listener and sends nothing more.
        webDialog.setCloseListener((url, params) -> {
            invokeResult(90201, localizedContext.getString(R.string.npres_logincancel), null);
            return null;
        });

        webDialog.showDialog(activity, "NUIWebDialog");
    }

    private NUIWebSchemeActionListener getLoginSuccessListener() {
        return (scheme, path) -> {
            String memberSN = getValueFromSchemeData("memberSN=", path);
            String digi_email = getValueFromSchemeData("email=", path);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", memberSN);
            bundle.putString("KEY_ACCESSTOKEN", "");
            bundle.putString("KEY_EMAIL", digi_email);

            // The result is sent before dismissing, so a cancel reported while the dialog closes
            // finds the listener already cleared.
            invokeResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            dismissDialog();
        };
    }

    private NUIWebSchemeActionListener getCloseWebListener() {
        return (scheme, path) -> {
            invokeResult(90201, localizedContext.getString(R.string.npres_logincancel), null);
            dismissDialog();
        };
    }

    /**
     * Splits on & and takes the text after the key from the last pair starting with it, e.g. key
     * memberSN= in memberSN=42&email=x gives 42; when no pair matches it returns an empty string.
     */
    private String getValueFromSchemeData(String key, String schemeData) {
        String value = "";
        String[] splitArray = schemeData.split("&");
        for (String s : splitArray) {
            if (s.startsWith(key)) {
                value = s.substring(key.length());
            }
        }
        return value;
    }

    private void invokeResult(int result, String msg, Bundle data) {
        synchronized (lockObject) {
            // Taking and clearing the listener under the lock makes the first caller win, and
            // every later result is dropped.
            NPAuthListener listener = resultListener;
            resultListener = null;
            if (null != listener) {
                listener.onResult(result, msg, data);
            }
        }
    }

    private void dismissDialog() {
        synchronized (lockObject) {
            // Same take-and-clear step under the lock, so a second dismiss does nothing.
            NUIWebDialog dialog = webDialog;
            webDialog = null;
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }

}
