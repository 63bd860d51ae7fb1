/*
 * Shows a WebView dialog that runs a third-party login page and hands the resulting token back to
 * the caller. newInstance stores the provider type, the fixed callback scheme "nxp", the package
 * name and a newly generated random state in the arguments. createView builds the WebView,
 * composes the login URL from those arguments and loads it. The nested WebViewClient watches
 * navigations; when the page redirects to the completion prefix, it extracts the token, reports it
 * with the stored state to the result listener and dismisses. Closing through the close button or
 * back notifies the close listener first.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.security.SecureRandom;
import java.util.Random;

public class NXPNXComLoginByTPADialog extends NPDialogBase {


    public static final String KEY_PACKAGE = "package";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_TPA_TYPE = "tpaType";
    public static final String KEY_TPA_STATE = "state";


    /**
     * Receives either the token or a parsing failure. Both listeners are optional and every call
     * site checks for null, so a dialog without them still dismisses normally.
     */
    private WebTPACallback resultListener;
    private WebTPACloseCallback closeListener;

    /**
     * Each call generates a new state string. That same argument is appended to the login URL and
     * later passed unchanged to onSuccess.
     */
    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType) {
        NXPNXComLoginByTPADialog fragment = new NXPNXComLoginByTPADialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putString(KEY_TPA_TYPE, tpaType);
        args.putString(KEY_SCHEME, "nxp");
        args.putString(KEY_PACKAGE, activity.getPackageName());
        args.putString(KEY_TPA_STATE, generatorTPAStateString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final Dialog dialog = getDialog();
        dialog.setContentView(R.layout.nui_common_web_legacy);

        final FrameLayout webviewFrameView = dialog.findViewById(R.id.webViewContainer);
        webView = new WebView(getActivity());
        webviewFrameView.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // tpaType becomes the last path segment, and scheme and state become query parameters. The
        // values are concatenated without URL encoding, so they are sent exactly as stored in the
        // arguments.
        String loginUrl = "https://login.platform.example/login/app/" + getArguments().getString(KEY_TPA_TYPE)
                + "?scheme=" + getArguments().get(KEY_SCHEME) + "&state=" + getArguments().get(KEY_TPA_STATE);

        // initTPALogin configures the WebView before loading, so the client, the settings and the
        // cleared cookies are in place for the first request.
        initTPALogin(loginUrl);
        return getView();
    }


    @Override
    public void onBackPressed() {
        // The close listener runs before the base class handles back, so it is told even when the
        // base dismisses the dialog.
        if (closeListener != null) {
            closeListener.onClose();
        }
        super.onBackPressed();
    }

    public void setResultListener(WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setCloseListener(WebTPACloseCallback listener) {
        this.closeListener = listener;
    }

    /**
     * Builds 64 characters, each picked by SecureRandom.nextInt over the alphabet's full length.
     * Every index is therefore in range and each alphabet character is equally likely at every
     * position.
     */
    private static String generatorTPAStateString() {
        String base64 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";
        Random random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            stringBuilder.append(base64.charAt(random.nextInt(base64.length())));
        }

        return stringBuilder.toString();
    }

    public void initTPALogin(String loginUrl) {
        initWebView();
        webView.loadUrl(loginUrl);
    }

    private void initWebView() {

        NXToyCommonPreferenceController.getInstance().getLocale();

        webView.setWebViewClient(new NXTPAWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        String webViewUA = webSettings.getUserAgentString();
        String addUA = " GSSDK-Android/1.6.28";
        String alterUA = webViewUA + addUA;
        webSettings.setUserAgentString(alterUA);

        // Replaces the user agent set above with a fixed desktop Chrome one
        String chromeUA = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
        webSettings.setUserAgentString(chromeUA);

        // Clearing the cache and all cookies before loading makes every login start without an
        // earlier web session. removeAllCookies gets a null callback, so its completion is not
        // awaited.
        webView.clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
    }

    public interface WebTPACallback {
        void onSuccess(String token, String state);

        void onFailure(String error);
    }

    public interface WebTPACloseCallback {
        void onClose();
    }

    public class NXTPAWebViewClient extends WebViewClient {

        /**
         * Navigations whose URL begins with this prefix mark the end of the login.
         * shouldOverrideUrlLoading handles them instead of letting the WebView load them.
         */
        private static final String TPA_LOGIN_COMPLETION_SCHEME = "nxp://NexonComTPAAuth";

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the spinner that onPageStarted showed, so it does not stay visible after a
            // load error.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToyLog.d("onReceivedError. " + errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressDialog();
            ToyLog.d("onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressDialog();
            ToyLog.d("onPageFinished:" + url);
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true for this prefix stops the WebView from trying to open the
            // custom-scheme URL. All other URLs fall through to the default handling.
            if (url.startsWith(TPA_LOGIN_COMPLETION_SCHEME)) {
                ToyLog.d("shouldOverrideUrlLoading");

                String tokenValue;
                try {

                    String token = url.substring(url.indexOf("token="));
                    int pos = token.indexOf("=");
                    tokenValue = token.substring(pos + 1);
                } catch (IndexOutOfBoundsException e) {
                    if (resultListener != null) {
                        resultListener.onFailure("internal parsing error occurred.");
                    }
                    dismiss();
                    return true;
                }

                // The state comes from this dialog's own arguments, not from the redirect URL, so
                // it is always the value generated in newInstance.
                String state = getArguments().getString(KEY_TPA_STATE);
                ToyLog.d("state : " + state);

                if (resultListener != null) {
                    resultListener.onSuccess(tokenValue, state);
                }
                dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
