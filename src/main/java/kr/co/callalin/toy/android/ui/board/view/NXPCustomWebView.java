/*
 * Hosts a stack of WebViews in a FrameLayout, where the last entry of the deque is the visible
 * page. A JavaScript window.open pushes a new WebView through onCreateWindow, and window.close or
 * going back past a popup's own history pops it. One shared progress bar is shown from page start
 * to page finish. The listener passed to loadUrl is told once, of completion or of an error, and
 * then dropped. Non-http links are handed to an external activity, and on Android 4.x alerts and
 * confirms appear as native dialogs when the context is an Activity.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * View for opening external web URLs.
 * Popup windows are stacked as additional web views.
 */
@Deprecated
public class NXPCustomWebView extends FrameLayout {

    /**
     * Interface for listen load complete.
     */
    public interface NXPCustomWebViewListener {
        /**
         * Called by onPageFinished only once progress reaches 100, and by goBack with the URL of
         * the web view revealed after a popup is closed.
         */
        void onLoadCompleted(String url);

        /**
         * goBack reports -1 with "Can not go back." when there is no history or popup to return
         * to.
         */
        void onError(int errorCode, String description, String failingUrl);
    }

    private ProgressBar progressBar;
    /**
     * Used as a stack: peekLast is the visible view and the first entry is the base view from the
     * constructor. clear() sets this field to null.
     */
    private Deque<WebView> webViewQueue = new ArrayDeque<>();
    /**
     * One-shot: each callback sets it back to null after firing, so a later page load reports
     * nothing until loadUrl is called again.
     */
    private NXPCustomWebViewListener listener;

    /**
     * Constructor for WebView of external browser.
     *
     * @param context
     */
    public NXPCustomWebView(final Context context) {
        super(context);

        progressBar = new ProgressBar(context);

        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.GONE);

        // initWebView pushes this base view onto webViewQueue, so the stack never starts empty.
        WebView currentWebView = new WebView(context);

        initWebView(currentWebView);

        currentWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(currentWebView);
        // Added after the web view so the spinner draws on top of it.
        addView(progressBar);
    }

    /**
     * initialize WebView
     *
     * @param webView
     */
    private void initWebView(WebView webView) {

        // setting
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with multiple-window support, this lets window.open reach
        // NXPChromeClient.onCreateWindow instead of loading in the same view.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages served over HTTPS may not load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new NXPWebViewClient());
        webView.setWebChromeClient(new NXPChromeClient());


        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Every initialized view becomes the new top of the stack, popups included.
        webViewQueue.addLast(webView);
    }

    /**
     * load Url
     *
     * @param url
     * @param listener
     */
    public void loadUrl(String url, String postData, NXPCustomWebViewListener listener) {

        ToyLog.dd("Custom web view load Url. url :" + url + " postData:" + postData);

        // Replaces any listener still waiting from an earlier load.
        this.listener = listener;

        loadUrl(url, postData);
    }

    public boolean canGoBack() {

        WebView currentWebView = getCurrentWebView();

        if (currentWebView == null) {
            ToyLog.d("In canGoBack, currentWebView is null");
            return false;
        }

        if (currentWebView.canGoBack()) {
            return true;
        }
        // With no history in the top view, back is still possible while a popup sits above the
        // base, for example with a stack size of 2.
        return webViewQueue.size() > 1;
    }

    /**
     * go back
     *
     * @param listener
     */
    public void goBack(NXPCustomWebViewListener listener) {

        if (!canGoBack()) {
            if (listener != null) {
                listener.onError(-1, "Can not go back.", "");
            }
        } else {
            WebView currentWebView = getCurrentWebView();

            // History inside the current view is used first; only when it is exhausted is the
            // popup itself closed.
            if (currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else {
                currentWebView = replaceToPrevWebView();
                if (currentWebView == null) {
                    if (listener != null) {
                        listener.onError(-1, "Can not go back.", "");
                    }
                } else {
                    // Notify listener with the url of the previous web view
                    if (listener != null) {
                        // Reported directly because the revealed view is not reloaded, so
                        // onPageFinished will not fire for it.
                        listener.onLoadCompleted(currentWebView.getUrl());
                    }
                }
            }
        }
    }

    /**
     * clear
     */
    public void clear() {
        removeAllViews();
        webViewQueue.clear();
        webViewQueue = null;
        progressBar = null;
        listener = null;
    }

    //------------------------------------------------------
    // Private Method
    //------------------------------------------------------
    private void loadUrl(String url, String postData) {

        WebView currentWebView = getCurrentWebView();

        if (currentWebView == null) {
            ToyLog.d("currentWebView is null");
            return;
        }

        // When postData passes NXStringUtil.isNotNull it is sent as a UTF-8 POST body; otherwise a
        // plain loadUrl is used.
        if (NXStringUtil.isNotNull(postData)) {
            currentWebView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        } else {
            currentWebView.loadUrl(url);
        }
    }

    /**
     * show progress bar.
     */
    private void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismiss progress bar.
     */
    private void dismissProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private WebView getCurrentWebView() {
        // Returns null on an empty deque, which is why callers check for null.
        return webViewQueue.peekLast();
    }

    private WebView replaceToPrevWebView() {
        try {
            ToyLog.dd("customVebViewQueue size :" + webViewQueue.size());

            // The base view is never popped; with one entry the caller gets null and reports that
            // it cannot go back.
            if (webViewQueue.size() <= 1) {
                return null;
            }

            WebView currentWebView = webViewQueue.removeLast();

            // Stops any load in progress before the view is detached so it does not keep working
            // after removal.
            currentWebView.stopLoading();
            removeView(currentWebView);

            currentWebView = getCurrentWebView();

            if (currentWebView != null) {
                // onCreateWindow detached every view, so the revealed view has to be added back;
                // the progress bar is then raised above it.
                addView(currentWebView);
                bringChildToFront(progressBar);
            }

            return currentWebView;

        } catch (Exception e) {
            // Any failure is only logged, and null is returned to the caller.
            ToyLog.d("closeWindow exception:" + e.toString());
        }
        return null;
    }

    /**
     * NXPWebViewClient
     *
     */
    public class NXPWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressbar();
            ToyLog.dd("NXPWebViewClient.onPageStarted url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            dismissProgressbar();

            int progress = view.getProgress();
            ToyLog.dd("NXPWebViewClient.onPageFinished url:" + url + " , progress: " + progress);

            // A finish event can arrive before the page is fully loaded; for example, at progress
            // 80 the spinner is hidden but the listener is kept for a later event.
            if (progress < 100) {
                return;
            }

            if (listener != null) {
                listener.onLoadCompleted(url);
                listener = null;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            dismissProgressbar();

            ToyLog.d("NXPCustomWebview.onReceivedError. errorCode " + errorCode + " description " + description
                    + " url " + failingUrl);

            if (listener != null) {
                listener.onError(errorCode, description, failingUrl);
                listener = null;
            }
        }

        private boolean handleUri(final Uri uri) {

            final String urlString = uri.toString();
            ToyLog.dd("uri.toString() :" + urlString);

            // 1. in case of application.
            if (!urlString.startsWith("http") && !urlString.startsWith("about:blank")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("startActivity Exception.:" + e);
                }
                return true;
            }

            // 2. call HTTP or HTTPS Url
            return false;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            Uri uri = request.getUrl();

            ToyLog.dd("shouldOverrideUrlLoading(WebView view, WebResourceRequest request) :" + uri + "  method:"
                    + request.getMethod() + " , header:" + request.getRequestHeaders());

            return handleUri(uri);
        }


        /**
         * The older String overload goes through the same handleUri check, so both API paths act
         * alike.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            ToyLog.dd("shouldOverrideUrlLoading(WebView view, String url) :" + uri);

            return handleUri(uri);
        }
    }

    /**
     * NXPChromeClient
     *
     */
    public class NXPChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            ToyLog.dd("onCreateWindow ");

            try {
                // All children are removed, including the current view and the progress bar;
                // earlier views stay in the deque but detached until replaceToPrevWebView re-adds
                // them.
                removeAllViews();

                WebView currentWebView = new WebView(NXPCustomWebView.this.getContext());
                initWebView(currentWebView);

                currentWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                addView(currentWebView);
                if (progressBar != null) {
                    addView(progressBar);
                }

                // The WebView created for the popup is handed back through the transport, and
                // sending the message completes window creation; returning true tells WebView a
                // window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                transport.setWebView(currentWebView);

                resultMsg.sendToTarget();

            } catch (Exception e) {
                ToyLog.d("onCreateWindow exception:" + e);
                return false;
            }
            return true;
        }


        @Override
        public void onCloseWindow(WebView window) {

            super.onCloseWindow(window);

            ToyLog.dd("============onCloseWindow================");

            // Pops the closing popup and reveals the one below; when only the base view remains,
            // nothing changes.
            replaceToPrevWebView();
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // On Android 4.x, show the alert with a native dialog when hosted in an Activity
            if (Build.VERSION.RELEASE.startsWith("4.")) {
                // The dialog cannot be cancelled, so the JsResult is always settled through the
                // button; returning true tells WebView the alert was handled here.
                Context context = NXPCustomWebView.this.getContext();
                ToyLog.d("context info: " + context.getClass().getName());
                if (context instanceof Activity) {
                    NUIAlertDialog dialog = new NUIAlertDialog((Activity) context);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.yes), v -> result.confirm());
                    dialog.setCancelable(false);
                    dialog.create();
                    dialog.show();
                } else {

                    return super.onJsAlert(view, url, message, result);
                }
                return true;

            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // On Android 4.x, show the confirm with a native dialog when hosted in an Activity
            if (Build.VERSION.RELEASE.startsWith("4.")) {
                Context context = NXPCustomWebView.this.getContext();
                ToyLog.d("context info: " + context.getClass().getName());
                if (context instanceof Activity) {
                    NUIAlertDialog dialog = new NUIAlertDialog((Activity) context);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.yes), v -> result.confirm());
                    // Confirm and cancel resolve the page's confirm() to true and false
                    // respectively.
                    dialog.setNegativeButton(NUILocaleManager.localizedContext(context).getString(R.string.no), v -> result.cancel());
                    dialog.setCancelable(false);
                    dialog.create();
                    dialog.show();

                } else {

                    return super.onJsConfirm(view, url, message, result);
                }
                return true;

            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }
    }
}
