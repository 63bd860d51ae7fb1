/*
 * Hosts a WebView that loads the URL from the arguments with an x-toy-locale header. createView
 * sets the dialog's content itself and inserts a new WebView into webViewContainer. It then shows
 * the progress dialog and starts the load. NXPWebViewClient hides the buttons and shows progress
 * while a page loads, then restores them. On an error it hides the WebView and shows a toast or an
 * alert. Back walks the WebView's history before it closes the dialog. webView, backButton,
 * closeButton and progressDialog are not declared here; they come from NPDialogBase.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.HashMap;
import java.util.Map;

public class NXPArenaWebDialog extends NPDialogBase {

    public static final String TAG = "NXPArenaWebDialog";
    /**
     * The URL is stored under KEY_URL, and createView reads it back from there.
     */
    public static NXPArenaWebDialog newInstance(Activity activity, String url) {
        NXPArenaWebDialog dialog = new NXPArenaWebDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        dialog.setArguments(args);

        return dialog;
    }

    private FrameLayout webViewContainer;
    /**
     * onReceivedError sets this flag and nothing here clears it. After one error, onPageFinished
     * keeps the WebView hidden for the rest of the dialog's life.
     */
    private boolean webViewErrorFlag;

    public static final String KEY_URL = "url";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The layout is applied to the Dialog directly, so the inflater and container arguments go
        // unused.
        Dialog dialog = getDialog();
        initView(dialog);

        Bundle args = getArguments();
        String url = args.getString(KEY_URL);


        // Progress is shown before the load starts, so back is ignored until the first page
        // finishes.
        progressDialog.show();
        webView.loadUrl(url, getToyExtraHeader());

        return getView();
    }

    private void initView(Dialog dialog) {
        dialog.setContentView(R.layout.nui_common_web_legacy);

        // JavaScript, DOM storage and wide-viewport scaling are enabled on the WebView.
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new NXPWebViewClient());

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);

        // -1 for width and height is MATCH_PARENT, so the WebView fills its container.
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Close dismisses the dialog without reporting any result; this class has no
                // listener.
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a page is loading, back is ignored. Otherwise it steps back in the WebView's
        // history, and only when there is no history does it close the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * overide 해서 에러 문구 변경 가능
     */
    protected String getWebViewClientErrorText(int errorCode) {
        // Connection, host-lookup and unknown errors map to a localized check-network text. Other
        // codes return "", which makes the caller fall back to an alert with the raw description.
        String text = "";
        if (errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_UNKNOWN) {
            text = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network);
        }
        return text;
    }

    private Map<String, String> getToyExtraHeader() {
        Map<String, String> extraHeader = new HashMap<>();

        // add locale
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        // A locale like "ko_KR" is sent as "ko-KR", using a hyphen instead of an underscore.
        locale = locale.replace("_", "-");
        extraHeader.put("x-toy-locale", locale);

        return extraHeader;
    }

    public class NXPWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both buttons are hidden while a page loads, so the user cannot navigate mid-load.
            // backButton is null-checked, but closeButton is not.
            closeButton.setVisibility(View.INVISIBLE);
            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }
            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Close reappears when the page finishes. Back visibility is left to checkCanGoBack.
            dismissProgressDialog();
            closeButton.setVisibility(View.VISIBLE);
            checkCanGoBack(view);

            if (!webViewErrorFlag) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation. Any scheme other than http, https or
            // about:blank, such as "mailto:" or "intent:", is dropped, and everything else loads
            // in this WebView.
            if (!url.startsWith("http") && !url.startsWith("about:blank")) {
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);
            // The WebView stays hidden; onPageFinished checks this flag before it shows the
            // WebView again.
            webViewErrorFlag = true;
            view.setVisibility(View.GONE);

            String errorText = getWebViewClientErrorText(errorCode);

            // Mapped network errors show a short toast. Anything else shows an alert with the
            // WebView's own description and error code.
            if (NXStringUtil.isNotNull(errorText)) {
                NXToastUtil.show(applicationContext, errorText, Toast.LENGTH_SHORT);
            } else {
                NUIArenaUtil.showErrorAlert(getActivity(), description, errorCode);
            }
        }
    }
}
