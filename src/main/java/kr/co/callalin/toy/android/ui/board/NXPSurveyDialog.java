/*
 * Shows a survey page full screen, with a toolbar that hides on touch and comes back when the page
 * scrolls to the top, and lets page script ask for device and session identifiers. initWebView
 * clears all cookies, createView fixes the text zoom, and initContent wires up the touch, scroll
 * and JavaScript bridge. When the page calls getUniqueID on the bridge, the dialog gathers the
 * advertising id, user id, session number and OS string and passes them back to the page's
 * setUniqueID function. onDestroy removes the bridge and destroys the WebView.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;

import kr.co.callalin.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NXPSurveyNPDialog";

    @Override
    public String getDialogName() {
        return "survey";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);

        // 폰트사이즈 100으로 고정.
        WebSettings settings = currentWebView.getSettings();
        // A zoom of 100 means 100 percent, so the system font size setting does not scale the
        // survey text.
        settings.setTextZoom(100);

        return view;
    }

    /**
     * Unlike the show-today dialog, only the theme and web info are passed.
     */
    public static NXPSurveyDialog newInstance(Activity parentActivity, NXPWebInfo webInfo){
        NXPSurveyDialog dialog = new NXPSurveyDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(parentActivity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Uses its own layout with a toolbar instead of the parent's legacy layout, and does not call
     * super.
     */
    @Override
	public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(com.callalin.platform.ui.R.id.toolbar);
        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        // webView 터치 시 타이틀바 사라지도록 초기화
        currentWebView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);
        currentWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    // 웹뷰의 스크롤이 상단에 닿았을 때 타이틀바 등장 시킴.
                    showToolbar(true);
                }
            }
        });
        // Exposed to page script under the name NXLiveApp, so the page calls
        // NXLiveApp.getUniqueID().
        currentWebView.addJavascriptInterface(new NXPSurveyBannerInterface(currentWebView), SURVEY_INTERFACE_NAME);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // CookieManager is shared by the app's WebViews, so this clears cookies for all of them,
        // not only the survey. The null callback means the removal is not awaited.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
    }

    @Override
    public void onDestroy() {
        // The bridge is removed and the view destroyed before super.onDestroy, while the reference
        // is still set.
        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(SURVEY_INTERFACE_NAME);
            currentWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Holds the WebView only weakly, so the bridge alone does not keep the view reachable.
     */
    private class NXPSurveyBannerInterface {
        private final WeakReference<WebView> currentWebView;

        public NXPSurveyBannerInterface(WebView currentWebView) {
            this.currentWebView = new WeakReference<>(currentWebView);
        }

        /**
         * JavaScript interface methods run on a WebView background thread, not the main thread, so
         * the result goes back to the page through injectScript's post.
         */
        @JavascriptInterface
        public void getUniqueID() {
            NXToyCommonPreferenceController manager = NXToyCommonPreferenceController.getInstance();

            String advertisingId = manager.getAdvertisingId();

            final boolean isAdvertisingIdDisabled = NXAdsUtil.isLimitAdTrackingEnabled(applicationContext);

            // 광고아이디가 0으로 되어있거나, '광고 사용 중지'로 되어 있으면 수집하지 않는다.
            final String NULL_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000";
            if(NULL_ADVERTISING_ID.equals(advertisingId) || isAdvertisingIdDisabled){
                advertisingId = "";
            }

            NXToySession session = NXToySessionManager.getInstance().getSession();
            long nexonSnValue = session.getNexonSn();
            String userId = NXStringUtil.getOrEmpty(session.getUserId());

            // A session number of 0 becomes an empty string; for example 0 gives "" and 12345
            // gives "12345".
            String nexonSn = nexonSnValue != 0 ? String.valueOf(nexonSnValue) : "";

            NXToyCommonPreferenceController preferenceManager = NXToyCommonPreferenceController.getInstance();
            final JSONObject params = new JSONObject();
            try {
                // The stored OS name followed by Build.VERSION.RELEASE in parentheses.
                params.put("os", preferenceManager.getOs() + "(" + Build.VERSION.RELEASE + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The three strings go in as single-quoted arguments and params as a JSON object
            // literal, so the page's setUniqueID receives (advertising id, user id, session
            // number, {os: ...}).
            injectScript("javascript:setUniqueID('" + advertisingId + "','"+userId+"','" + nexonSn + "'," + params + ")");
        }

        private void injectScript(String script) {
            // Returns without calling the page if the WebView has been collected.
            if(currentWebView.get() == null) {
                return;
            }

            // evaluateJavascript must run on the view's UI thread, so the call is posted there;
            // the null callback ignores the script's result.
            currentWebView.get().post(() -> currentWebView.get().evaluateJavascript(script, null));
        }
    }

    /**
     * The name page script uses to reach the bridge object; it is used both to add and to remove
     * the bridge.
     */
    private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";
}
