package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;

public class NPNXComWebDialog extends NPDialogBase {
    public static final String TAG = "NPNXComWebDialog";
    /**
     * Argument key for the value that initNXAuth appends to the verification URL.
     */
    public static final String KEY_APPCRYPT = "appcrypt";

    public static final String EMAIL = "email";
    public static final String BIRTHDAY = "birtyday";
    public static final String NICKNAME = "nickname";

    /**
     * Bundle key under which the authsuccess query string reaches resultListener; a parent dialog
     * reads it back from its child.
     */
    public static final String KEY_RESULT = "NXComResult";

    /**
     * Receives SUCCESS on webviewclose and authsuccess links. For a child opened from an auth
     * popup, the parent dialog sets it.
     */
    protected NPAuthListener resultListener;

    protected OnCloseListener closeListener;

    public static NPNXComWebDialog newInstance(Activity activity) {
        NPNXComWebDialog dialog = new NPNXComWebDialog();
        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Dialog dialog = getDialog();
        dialog.setContentView(R.layout.nui_common_web_legacy);

        // The layout is set on the dialog itself. The WebView is built in code and added to
        // webViewContainer at MATCH_PARENT (-1) in both directions.
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        // The init methods configure this field, so subclasses must call super.createView before
        // them.
        webView = new WebView(getActivity());
        frameLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        backButton = dialog.findViewById(R.id.backBtn);
        // Back navigation goes through the page instead (see onBackPressed), so the back button
        // stays hidden.
        backButton.setVisibility(View.INVISIBLE);

        closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });
        return getView();
    }

    @Override
    public void onBackPressed() {
        // Asks the page's own script to go back instead of closing the dialog. The dialog closes
        // only through the close button or an nxp link.
        webView.loadUrl("javascript:MFW.Back();");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is cleared after its call, so a later dismissal does not report the close a
        // second time.
        if (this.closeListener != null) {
            this.closeListener.onClose();
            this.closeListener = null;
        }
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public class NXJoinWebViewClient extends WebViewClient {

        private String authpopupPrefix = "nxp://authpopup/?openurl=";
        private String webviewClosePrefix = "nxp://webviewclose";
        private String authSuccessPrefix = "nxp://authsuccess/?callbackfunc=";
        private String userverifySuccessPrefix = "nxp://realnamesuccess";

        private Activity activity;

        public NXJoinWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the progress shown in onPageStarted, so a failed load does not leave it on
            // screen.
            dismissProgressDialog();

            ToyLog.e("NXJoinWebViewClient.onReceivedError, " + errorCode + " " + description + " " + failingUrl);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            showProgressDialog();

            ToyLog.dd("NXJoinWebViewClient.onPageStarted, url:" + url);
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            dismissProgressDialog();

            ToyLog.dd("NXJoinWebViewClient.onPageFinished, url:" + url);
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            ToyLog.dd("NXJoinWebViewClient.shouldOverrideUrlLoading:" + url);

            // Ordinary web pages and blank pages are left to the WebView by returning false. Other
            // links are handled below.
            if (url.startsWith("http") || url.startsWith("about:blank")) {
                return false;
            } else if (url.startsWith(this.authpopupPrefix)) {
                String subUrl = url.replace(authpopupPrefix, "");
                int indexQ = subUrl.indexOf("?");

                String postData = "";
                if (indexQ >= 0) {
                    postData = subUrl.substring(indexQ + 1).replace("protocol=webkit", "");
                    subUrl = subUrl.substring(0, indexQ);
                }

                NPNXComSignUpUserAuthWebDialog signUpUserAuthDialog = NPNXComSignUpUserAuthWebDialog.newInstance(activity, subUrl, postData);
                signUpUserAuthDialog.setResultListener(new NPAuthListener() {
                    @Override
                    public void onResult(int resultCode, String debugMessage, Bundle result) {
                        // Other result codes are ignored, and this dialog stays open.
                        if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                            String resultString = result.getString(KEY_RESULT);
                            // An empty result closes this dialog as well. This is what arrives
                            // when the child followed a webviewclose link, which reports an empty
                            // Bundle.
                            if (NXStringUtil.isNullOrEmpty(resultString)) {
                                NPNXComWebDialog.this.dismiss();
                                return;
                            }
                            // Example: callbackfunc=onAuth&a=1&b=2 gives [onAuth, 1, 2], so the
                            // page runs javascript:onAuth('1','2');. The first value becomes the
                            // function name, so the result needs at least one key=value pair.
                            ArrayList<String> extras = NPNXComWebDialog.parseQueryString(resultString);

                            String jsStringResult = "javascript:";
                            jsStringResult = jsStringResult + extras.get(0) + "(";

                            for (int i = 1; i < extras.size(); i++) {
                                jsStringResult = jsStringResult + "'";
                                jsStringResult = jsStringResult + extras.get(i);
                                jsStringResult = jsStringResult + "'";
                                if (i + 1 < extras.size()) {
                                    jsStringResult = jsStringResult + ",";
                                }
                            }
                            jsStringResult = jsStringResult + ");";
                            NPNXComWebDialog.this.webView.loadUrl(jsStringResult);
                        }
                    }
                });
                signUpUserAuthDialog.showDialog(activity, "NPNXComSignUpUserAuthWebDialog");
                return true;
            } else if (url.startsWith(this.webviewClosePrefix)) {
                // Reports SUCCESS with an empty Bundle before closing. A parent listening on this
                // dialog treats that empty result as a request to close too.
                if (resultListener != null) {
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "close webview", new Bundle());
                }
                NPNXComWebDialog.this.dismiss();
                return true;
            } else if (url.startsWith(this.authSuccessPrefix)) {
                String subUrl = url.substring(url.indexOf('?') + 1);

                Bundle bundle = new Bundle();
                bundle.putString(KEY_RESULT, subUrl);

                if (resultListener != null) {
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
                }

                NPNXComWebDialog.this.dismiss();
            } else if (url.startsWith(this.userverifySuccessPrefix)) {
                return super.shouldOverrideUrlLoading(webView, url);
            } else if (url.startsWith("intent://")) {
                Intent intent = null;
                try {
                    // A parse failure is logged and leaves intent null, and the link is still
                    // consumed.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector limit the intent to
                    // activities that accept browsable intents, instead of a component named in
                    // the link.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (Exception e) {
                    ToyLog.d("intent exception:" + e.getMessage());
                }

                if (intent == null) {
                    return true;
                }

                PackageManager manager = activity.getPackageManager();
                // When no installed app handles the intent, the store details page for its package
                // opens instead. Nothing happens if that also has no handler.
                if (intent.resolveActivity(manager) != null) {
                    startActivity(intent);
                } else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    if (marketIntent.resolveActivity(manager) != null) {
                        startActivity(marketIntent);
                    }
                }
                return true;
            }

            try {
                // The link is offered to the system as a VIEW intent. A failure to start is only
                // logged, and the link counts as handled either way.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setFlags(603979776);
                startActivity(intent);
            } catch (Exception e) {
                ToyLog.d("startActivity exception:" + e.getMessage());
            }
            return true;
        }
    }

    /**
     * Attaches the link-handling client and enables JavaScript, which the MFW.Back call and the
     * callbacks built for child results need. Wide viewport and overview mode fit the page to the
     * view width.
     */
    private void initWebView() {
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        pref.getLocale();

        webView.setWebViewClient(new NXJoinWebViewClient(getActivity()));
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The suffix is appended to the default user agent, so pages still see the stock string
        // before it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " GSSDK-Android/1.6.28");
    }

    /**
     * Called by the sign-up child. postData must be non-null, and it is encoded with the platform
     * default charset of String.getBytes().
     */
    public void initNXJoinAuth(final String url, String postData) {
        initWebView();
        webView.postUrl(url, postData.getBytes());
    }

    public void initNXAuth() {
        initWebView();
        // A missing appcrypt argument is appended as an empty value.
        String nxUrl = "https://member.platform.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=" + getArguments().getString(KEY_APPCRYPT, "");
        webView.loadUrl(nxUrl);
    }

    public void initSearchID() {
        initWebView();
        webView.loadUrl("https://member.platform.example/mobile/find/findid.aspx?pagetype=2");
    }

    public void initSearchPW() {
        initWebView();

        webView.loadUrl("https://member.platform.example/mobile/find/findpwd.aspx?pagetype=2");
    }

    /**
     * Default progress text. The find-ID/password dialog overrides it.
     */
    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }

    /**
     * Keeps, in order, only the values of pieces that split into exactly two parts on '='. For
     * a=1&flag&b= the result is [1]: flag has no '=', and b= loses its empty trailing part in
     * String.split. A value that itself contains '=' is dropped as well.
     */
    public static ArrayList<String> parseQueryString(String url) {
        ArrayList<String> extraQuery = new ArrayList<String>();
        String[] elements = url.split("&");
        for (String element : elements) {
            String[] pairs = element.split("=");
            if (pairs.length == 2) {
                extraQuery.add(pairs[1]);
            }
        }
        return extraQuery;
    }

}
