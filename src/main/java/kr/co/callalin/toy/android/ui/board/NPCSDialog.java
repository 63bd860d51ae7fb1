/*
 * Shows the customer-center web page in a full-screen web dialog and connects it to native code.
 * initContent captures the session and the device locale and country, and registers a JavaScript
 * interface before deferring to the base class. Every page start injects an npaInfo object whose
 * functions return device, game and session metadata, the language and the e-mail as JSON
 * literals, plus a hook that calls back into native code to open the customer-center URL. File
 * uploads are read on a background AsyncTask and come back as a script that fills a page popup.
 * evaluateJavascript runs every script on the UI thread and drops it once the dialog is detached.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import com.callalin.core_ktx.core.utils.NXPFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 고객센터 웹 다이얼로그
 */
public class NPCSDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPCSDialog";

    private static final String CS_INTERFACE_NAME = "CustomerCenter";
    private static final String KEY_META_DATA = "metaData";

    private NXToySession session;
    private String locale;
    private String country;

    /**
     * The metadata string and the JSON-serialized web info are stored in the arguments bundle, and
     * getMetaInfo reads KEY_META_DATA back from it later.
     */
    public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String metaData) {
        NPCSDialog dialog = new NPCSDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        bundle.putString(KEY_META_DATA, metaData);
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public String getDialogName() {
        return "customerCenter";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void initContent(Dialog dialog) {
        // These fields must be set before any page starts, because onPageStarted builds its script
        // from them. They are read once here and never refreshed.
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        session = sessionManager.getSession();

        locale = NXPDevice.getLocale().getLocaleCode();
        country = NXPDevice.getCountry().getCountryCode();

        // The interface is registered ahead of the base class setup under CS_INTERFACE_NAME, the
        // same name the injected sendExpiredTokenAction calls.
        currentWebView.addJavascriptInterface(new NXPCustomerCenterInterface(), CS_INTERFACE_NAME);

        super.initContent(dialog);
    }

    @Override
    public void evaluateJavascript(String script) {
        final Activity activity = getActivity();
        // Scripts that arrive after the fragment is detached, such as a late upload result, are
        // dropped here. Running the call through runOnUiThread lets callers on other threads use
        // this method.
        if (!isAdded() || activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {

            if (currentWebView != null) {
                currentWebView.evaluateJavascript(script, value -> ToyLog.d("evaluateJavascript resultCallback:" + value));
            }
        });
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Report-file links from the customer-center site are swallowed: returning true
                // stops the WebView from navigating to them. The request-based overload below
                // applies the same check, because newer platform versions call that one instead.
                if( url.contains("cs-page.callalin.com/cc/report/file/") ){
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if( request.getUrl().toString().contains("cs-page.callalin.com/cc/report/file/") ){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The script is rebuilt on every page start, so each loaded page gets npaInfo. The
                // metadata, language and e-mail values are spliced in as JSON text, so
                // getInfoData() returns an object rather than a string. sendExpiredTokenAction
                // calls the registered native interface.
                String viewInterface = "javascript:npaInfo = { getInfoData: function() { return " + getMetaInfo() + "; },getAcceptLanguage: function() { return " + getLanguage() + "; },getEmailAddr: function() {return " + getEmailAddress() + "; },sendExpiredTokenAction: function() { " + CS_INTERFACE_NAME + ".invokeNativeFunction(); } }";
                evaluateJavascript(viewInterface);
                ToyLog.d("url : " + url);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                ToyLog.d("checkCanGoBack(). url:" + url);

                try {
                    // Reaching the /cc root path clears the history and hides the back button,
                    // which makes that page the bottom of navigation. A parse failure falls
                    // through to the normal rules below.
                    String path = Uri.parse(url).getPath();
                    if ("/cc".equals(path)) {
                        view.clearHistory();

                        if (backButton != null) {
                            backButton.setVisibility(View.INVISIBLE);
                        }

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (backButton != null) {
                    // With more than one entry in webViewList, the back button is shown whatever
                    // the history. Otherwise it follows the single WebView's canGoBack.
                    if (webViewList.size() > 1) {
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        ToyLog.d("CS dialog.canGoBack() :" + view.canGoBack());

                        if (view.canGoBack()) {
                            backButton.setVisibility(View.VISIBLE);
                        } else {
                            backButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private String getMetaInfo() {
        // LinkedHashMap keeps insertion order, so the JSON fields come out in the order they are
        // put here.
        Map<String, Object> metaInfo = new LinkedHashMap<>();
        metaInfo.put("language", locale);
        metaInfo.put("country", country);
        metaInfo.put("os", "Android " + Build.VERSION.RELEASE);
        metaInfo.put("device", Build.MODEL);
        metaInfo.put("sdk", "1.6.28");

        GameIdentifiers gamePlatform = Games.getInstance();
        NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();

        metaInfo.put("gid", configManager.getServiceId());
        metaInfo.put("gsid", NXStringUtil.getOrEmpty(gamePlatform.getNXCMDServerID()));
        // session is the one captured in initContent, so this method must not run before that.
        metaInfo.put("platformType", session.getType());
        metaInfo.put("platformUserID", NXStringUtil.getOrEmpty(session.getMemId()));

        Bundle arguments = getArguments();
        String metaDataJson = arguments.getString(KEY_META_DATA, "");

        // Metadata that is empty or fails to parse as a map leaves gameMetaInfo null. An empty
        // JSONObject is then put in its place, so the gameMetaInfo key is always present.
        Map<String, Object> gameMetaInfo = null;
        if (NXStringUtil.isNotNull(metaDataJson)) {
            try {
                gameMetaInfo = NXJsonUtil.fromObject(metaDataJson, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        metaInfo.put("gameMetaInfo", gameMetaInfo != null ? gameMetaInfo : new JSONObject());
        String json = "";

        try {
            json = NXJsonUtil.toJsonString(metaInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    private String getEmailAddress() {
        JSONObject jsonObj = new JSONObject();

        try {
            String emailId = session.getEmailId();
            // A null or blank e-mail is sent as an empty string, so the page always gets an
            // emailAddr key, for example {"emailAddr":""}.
            jsonObj.put("emailAddr", NXStringUtil.isNotBlank(emailId) ? emailId : "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    private String getLanguage() {
        // Returns the locale and country captured in initContent as one JSON object with language
        // and country keys.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("language", locale);
            jsonObj.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    @Override
    protected void uploadFile(String uri, String popId) {
        // The result script runs only if it is non-empty, didDismiss is still false and
        // isNotRunningActivity() returns false when the background work finishes.
        UploadFileTask task = new UploadFileTask(getActivity(), uri, popId, new UploadFileTaskListener() {
            @Override
            public void processResult(String script) {
                if (!NXStringUtil.isNull(script) && !didDismiss && !isNotRunningActivity()) {
                    evaluateJavascript(script);
                }
            }
        });
        task.execute();
    }

    /**
     * Holds the context only through a WeakReference. If that reference has been cleared by the
     * time the task runs, doInBackground returns null and no script runs.
     */
    private static class UploadFileTask extends AsyncTask<Void, Void, String> {
        private WeakReference<Context> weakContext;
        private String filePath;
        private String popupId;
        private UploadFileTaskListener listener;

        UploadFileTask(Context context, String fPath, String popId, UploadFileTaskListener listener) {
            this.weakContext = new WeakReference<>(context);
            filePath = fPath;
            popupId = popId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A missing path or popup id, a cleared context, a failed conversion or empty content
            // each return null, which processResult ignores.
            if (NXStringUtil.isNull(filePath) || NXStringUtil.isNull(popupId)) {
                return null;
            }

            Context context = weakContext.get();
            if (context == null) {
                return null;
            }

            File tempFile;
            Uri uri = Uri.parse(filePath);
            try {
                tempFile = NXPFileUtil.INSTANCE.uriToFile(context, uri);
            } catch (Exception e) {
                ToyLog.d("failed uriToFile(" + filePath + ") : " + e.getMessage());
                e.printStackTrace();
                return null;
            }

            String fileContent = NXPFileUtil.INSTANCE.fileToString(tempFile);
            if (NXStringUtil.isNull(fileContent)) {
                return null;
            }

            // Builds a jQuery call that writes two hidden inputs, carrying the file content and
            // the file name, into the element whose id is popupId. It then calls the page's
            // addImage on the name input.
            return "javascript:$(\"#" + popupId + "\").html(\"<input id='image' name='image_base64' type='text' style='display:none !important;' value='" + fileContent + "' /> <input id='image-name' name='image_name' type='text' style='display:none !important;' value='" + tempFile.getName() + "' />\");addImage($('#image-name'));";
        }

        @Override
        protected void onPostExecute(String script) {
            // onPostExecute runs on the UI thread, so the listener's dismissal checks happen
            // there.
            if (listener != null) {
                listener.processResult(script);
            }
        }
    }

    private interface UploadFileTaskListener {
        void processResult(String script);
    }

    private class NXPCustomerCenterInterface {
        @JavascriptInterface
        public void invokeNativeFunction() {
            // CustomCenter URL를 오픈
            NXBoardManager.openNcsUrl(getActivity(), NXToySessionManager.getInstance().getSession());
        }
    }
}
