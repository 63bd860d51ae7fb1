/*
 * Runs Twitter OAuth sign-in in a full-screen dialog that hosts a WebView. When the dialog is
 * shown, a background thread fetches a request token through sns. It stores the token and its
 * secret on sns, then loads the authorization URL on the UI thread. The WebViewClient watches for
 * pages that start with the callback URL: a denied query means cancel, an oauth_verifier means
 * success, and anything else means token failure. Each of these outcomes writes errorCode,
 * errorDetail and bundle before it dismisses, so callers read the result from those public fields.
 */
package com.callalin.platform.ui.auth.provider.x;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class NPTwitterAuthDialog extends Dialog {
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
    static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };

    /**
     * Fill-parent layout params, applied to the WebView in setUpWebView.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    static final int MARGIN = 4;
    static final int PADDING = 2;
    static final String DISPLAY_STRING = "touch";
    static final String FB_ICON = "icon.png";

    private NPAuthListener mListener;

    private ProgressDialog mSpinner;

    private WebView mWebView;
    private FrameLayout mContent;

    private String mUrl;
    private String callbackURL;

    private NPTwitter sns;
    private Activity activity;


    static final int FB_BLUE = 0xFF6D84B4;
    private ImageView mCrossImage;

    /**
     * Outcome of the dialog: 0 with a non-null bundle means success, and every failure or cancel
     * path sets a TWITTER_* code and a null bundle.
     */
    public int errorCode;
    public String errorDetail;
    public Bundle bundle;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToyLog.d("onDetachedFromWindow");
    }

    public NPTwitterAuthDialog(Context context) {
        super(context);
    }

    /**
     * The translucent no-title theme lets the WebView fill the screen. callbackURL is read from
     * sns only once, here, so the URL matching later uses this value.
     */
    public NPTwitterAuthDialog(Activity activity, NPTwitter sns, NPAuthListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.mListener = listener;
        this.sns = sns;
        this.activity = activity;
        this.callbackURL = sns.getCallbackURL();

    }

    /**
     * WebView calls must run on the UI thread, so stopLoading is posted through the activity
     * instead of being called from whatever thread calls this.
     */
    private void stopWebview() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // These fields are set after super.onBackPressed, which has already started the dismissal.
        errorCode = NXToyErrorCode.TWITTER_USER_CANCELED.getCode();
        errorDetail = "cancel";
        bundle = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with FEATURE_NO_TITLE, this makes the dialog window cover the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContent = new FrameLayout(getContext());

        // The token fetch starts on show, not in onCreate, so the spinner can appear over a
        // visible dialog.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                mSpinner.show();

                Thread requestTokenThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // twitter4j does this request over the network, which is why it runs
                            // on a separate thread.
                            final RequestToken requestToken = sns.getTwitterInstance().getOAuthRequestToken();

                            ToyLog.d("Save Twitter info. requestToken :" + requestToken.getToken());

                            // The token and secret are kept on sns because the access-token step
                            // rebuilds a RequestToken from these two stored values.
                            sns.setTwitterRequestToken(requestToken.getToken());
                            sns.setTwitterRequestSecretToken(requestToken.getTokenSecret());

                            mSpinner.dismiss();

                            // loadUrl has to run on the UI thread, while this code runs on
                            // requestTokenThread.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mWebView.loadUrl(requestToken.getAuthorizationURL());
                                    ToyLog.d("Twitter requestToken. auth url : " + requestToken.getAuthorizationURL());
                                }
                            });

                        } catch (TwitterException e) {
                            mSpinner.dismiss();
                            e.printStackTrace();

                            // Both catch blocks record the same failure code with the exception
                            // text and then close the dialog.
                            errorCode = NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode();
                            errorDetail = e.toString();
                            bundle = null;

                            dialog.dismiss();

                        } catch (Exception e) {
                            mSpinner.dismiss();
                            e.printStackTrace();

                            errorCode = NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode();
                            errorDetail = e.toString();
                            bundle = null;

                            dialog.dismiss();
                        }
                    }
                });

                requestTokenThread.start();
            }
        });

        // The 20 px padding is applied on all four sides of the WebView container.
        setUpWebView(20);
        addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    private void setUpWebView(int margin) {
        LinearLayout webViewContainer = new LinearLayout(getContext());

        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Placeholder text shows until the authorization URL arrives from the background thread.
        mWebView.loadData("Loading...", "text/plain", "UTF8");
        mWebView.setLayoutParams(FILL);

        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(mWebView);

        mContent.addView(webViewContainer);
    }

    /**
     * Set as a field initializer, so it already exists when setUpWebView attaches it during
     * onCreate.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ToyLog.d("onPageStarted(). url : " + url);

            // 사용자 취소
            if (url.startsWith(callbackURL + "?denied=") || url.startsWith(callbackURL + "/?denied=")) {
                view.stopLoading();

                errorCode = NXToyErrorCode.TWITTER_USER_CANCELED.getCode();
                errorDetail = "cancel";
                bundle = null;
                dismiss();
                return;
            }

            if (url.startsWith(callbackURL)) {
                String oauthVerifier = url.replace(callbackURL, "");
                String vals[] = oauthVerifier.split("\\?");

                ToyLog.d("twitter args process");

                HashMap<String, String> valueMap;
                // A second '?' gives three or more parts and fails. No query, or a bare trailing
                // '?', gives one part, so valueMap is null and the verifier check below fails.
                if (vals.length > 2) {
                    view.stopLoading();

                    errorCode = NXToyErrorCode.TWITTER_GET_TOKEN_FAIL.getCode();
                    errorDetail = "Login Failed";
                    bundle = null;
                    dismiss();

                    return;
                } else if (vals.length == 2) {
                    valueMap = parseQueryString(vals[1]);
                } else {
                    valueMap = null;
                }

                ToyLog.d("twitter args process = " + valueMap);

                String oauthVerifierParams = valueMap != null ? valueMap.get("oauth_verifier") : null;

                // Stops the WebView from going on to load the callback address itself.
                view.stopLoading();

                if (oauthVerifierParams == null) {
                    // 실패.
                    errorCode = NXToyErrorCode.TWITTER_GET_TOKEN_FAIL.getCode();
                    errorDetail = "oauth verifier is null";
                    bundle = null;
                    dismiss();
                    return;
                }

                // A final copy so the anonymous Runnable below can capture it.
                final String oauthVerifier2 = oauthVerifierParams;
                final Twitter twitter = sns.getTwitterInstance();

                ToyLog.d("twitter thread start  ");
                // This thread is created but never started.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The body would trade the stored request token plus the verifier for an
                        // access token, save it on sns and the Twitter instance, and report to
                        // mListener.
                        try {
                            String requestToken = sns.getTwitterRequestToken();
                            String requestSecretToken = sns.getTwitterRequestSecretToken();

                            RequestToken reqToken = new RequestToken(requestToken, requestSecretToken);
                            AccessToken accessToken = twitter.getOAuthAccessToken(reqToken, oauthVerifier2);
                            // A null access token returns without calling mListener.
                            if (accessToken == null) {
                                ToyLog.d("Twitter login result accessToken null");
                                return;
                            } else {
                                ToyLog.v("Twitter login result. accessToken received");
                            }

                            sns.setTwitterToken(accessToken.getToken());
                            sns.setTwitterSecretToken(accessToken.getTokenSecret());
                            twitter.setOAuthAccessToken(accessToken);
                            sns.initInstance();

                            mListener.onResult(0, "Login Success", null);
                        } catch (TwitterException e) {
                            e.printStackTrace();
                            mListener.onResult(NXToyErrorCode.TWITTER_TOKEN_SETUP_FAIL.getCode(), e.toString(), null);
                        }
                    }
                });

                stopWebview();
                view.stopLoading();

                // Success hands the verifier to the reader of bundle under the key
                // "oauthVerifier".
                errorCode = 0;
                errorDetail = "";
                bundle = new Bundle();
                bundle.putString("oauthVerifier", oauthVerifier2);

                dismiss();

            }

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            ToyLog.d("onLoadResource(). url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ToyLog.d("onPageFinished(). url" + url);
            // On a Twitter login error page, the WebView steps back one history entry when it can,
            // which returns the user to the previous page.
            if (url.contains("login/error"))
                if (view.canGoBack()) {
                    view.goBack();
                }
            super.onPageFinished(view, url);
        }

    };

    /**
     * Splits on '&' and then on '='. Only pairs that give exactly two parts are kept, with the
     * value URL-decoded and the key left as is. Example: "a=1&b=x%20y&c&d=1=2&e=" gives {a=1, b=x
     * y}, and c, d and e are dropped. A repeated key keeps its last value, and an empty string
     * gives an empty map.
     */
    public static HashMap<String, String> parseQueryString(String queryString) {

        HashMap<String, String> hm = new HashMap<String, String>();
        String[] qsVals = queryString.split("&");

        for (String s : qsVals) {
            String vals[] = s.split("=");
            String k,
            v;

            if (vals.length == 2) {
                k = vals[0];
                try {
                    v = URLDecoder.decode(vals[1], "UTF8");
                    hm.put(k, v);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }

        return hm;
    }

}
