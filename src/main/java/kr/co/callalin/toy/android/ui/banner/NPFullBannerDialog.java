/*
 * Shows a list of full-screen banners one at a time in a dialog, each in a WebView inside a banner
 * view. The caller hands over the list and group code before the activity is created;
 * activityCreated then shows the first banner, and each close or back press logs the close and
 * moves to the next one until the list is used up. Button clicks go to the banner manager, and the
 * do-not-show checkbox stores an expiry time or a date for the current banner. Every event is
 * logged as a JSON map built from the group code and the current banner.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIUIBackupUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.banner.view.NUIBannerView;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NPFullBannerDialog extends NPDialogBase {
    public static final String TAG = "NPFullBannerDialog";

    /**
     * Index into bannerList of the banner on screen; createView resets it to 0 and onBackPressed
     * moves it forward by one.
     */
    private int currentBannerIdx;
    private NUIBannerView bannerView;
    private List<NXToyBanner> bannerList;
    /**
     * Set by loadNextBanner and read by the checkbox listener and every log call; while it is null
     * the logs carry an empty map.
     */
    private NXToyBanner currentBanner = null;
    /**
     * Sent as the placementid field of every banner log.
     */
    private int groupCode;
    private NXBannerManager bannerManager;

    /**
     * Only the theme goes into the arguments; the banner list and group code are set through the
     * setters, so they are not in the Bundle.
     */
    public static NPFullBannerDialog newInstance(Activity activity) {
        NPFullBannerDialog f = new NPFullBannerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        currentBannerIdx = 0;
        bannerManager = NXBannerManager.getInstance();

        int bannerViewId = R.layout.nxp_banner_view_light;
        bannerView = (NUIBannerView) inflater.inflate(bannerViewId, container, false);
        bannerView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The key is used as an index into bannerList. A negative key is ignored, and so is a
        // banner whose land type is NONE, which also has no action button.
        bannerView.setOnBannerClickListener((bannerKey, workOnBtnIndex) -> {
            if(bannerKey < 0) {
                ToyLog.d("key is invalid banner key:" + bannerKey);
                return;
            }

            if(bannerList.get(bannerKey).landType == NXToyBanner.NXToyBannerLandType.NONE.getValue()) {
                return;
            }

            // Flips the index the view reports before passing it to the manager: 0 becomes 1, and
            // any other value, such as 1, becomes 0.
            int selectBtnIdx = workOnBtnIndex == 0 ? 1 : 0;
            sendButtonClickedBannerNXLog(bannerList.get(bannerKey));
            bannerManager.clickBanner(getActivity() , this,  bannerList.get(bannerKey), selectBtnIdx);
        });

        // The current banner's own setting picks the store: a seven-day expiry in milliseconds, or
        // today's date.
        bannerView.setOnCheckBoxChangeListener(isChecked -> {
            if(null != currentBanner) {
                if(currentBanner.useDoNotShow7Days) {
                    if(isChecked) {
                        // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which fits in an int, and it
                        // is added to the long clock value, so the banner is hidden for seven days
                        // from now.
                        bannerManager.setNotShowExpireTimeForBanner(currentBanner.sn, System.currentTimeMillis() +
                                (1000 * 60 * 60 * 24 * 7));
                    } else {
                        // An expiry of 0 clears the seven-day hiding when the box is unchecked.
                        bannerManager.setNotShowExpireTimeForBanner(currentBanner.sn,0);
                    }
                } else {
                    if(isChecked) {
                        // The yyyyMMdd string, for example 20240115 for 15 January 2024, hides the
                        // banner for the rest of that day. An empty string clears it.
                        bannerManager.setNotShowDateForBanner(currentBanner.sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
                    } else {
                        bannerManager.setNotShowDateForBanner(currentBanner.sn, "");
                    }
                }

            } else {
                // No current banner yet, so the change is only logged.
                ToyLog.d("banner currentIndex is invalid  curIndex:" + currentBannerIdx +"  , bannerSize:" +  bannerList.size());
            }
        });

        // The banner view is passed in as the client callback, so page events from the new WebView
        // go back to it.
        WebView bannerWebView = createBannerWebView(bannerView);
        bannerView.addBannerWebView(bannerWebView);

        return bannerView;
    }

    /**
     * Configures a transparent WebView with JavaScript on. Wide viewport and overview mode
     * together make a page load zoomed out to fit the view's width.
     */
    private WebView createBannerWebView(NXPWebViewClientInterface statusChangeListener) {
        WebView bannerWebView = new WebView(getActivity());
        bannerWebView.setVerticalScrollbarOverlay(true);
        bannerWebView.setWebViewClient(new NXPBannerWebViewClient(statusChangeListener));
        bannerWebView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = bannerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        // Adds an SDK token to the WebView's default user agent so the page can identify the
        // client.
        String useragent = settings.getUserAgentString();
        useragent += " GSSDK-Android/1.6.28";
        settings.setUserAgentString(useragent);

        return bannerWebView;
    }

    @Override
    protected void activityCreated() {
        // Needs setBannerInfoList to have been called with at least one banner, because
        // loadNextBanner reads index 0.
        loadNextBanner();
    }

    @Override
    public synchronized void onBackPressed() {
        sendCloseBannerNXLog();

        currentBannerIdx++;
        if (currentBannerIdx < bannerList.size()) {
            loadNextBanner();
        } else {
            bannerManager.dismissBannerDialog(getDialog());
        }
    }

    public void setBannerInfoList(List<NXToyBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * Shows bannerList[currentBannerIdx]; the caller must make sure the index is in range.
     */
    private void loadNextBanner() {
        currentBanner = bannerList.get(currentBannerIdx);

        // The action button appears only when there is button text and the banner has a landing
        // action; otherwise it is GONE.
        if (!NXStringUtil.isNull(currentBanner.buttonText) && currentBanner.landType != NXToyBanner.NXToyBannerLandType.NONE.getValue()) {
            bannerView.setWorkOnButtonText(currentBanner.buttonText);
            bannerView.setWorkOnButtonVisibility(View.VISIBLE);
        } else {
            bannerView.setWorkOnButtonVisibility(View.GONE);
        }

        // The checkbox label follows the same seven-day or today choice that the checkbox listener
        // uses.
        String btnText = currentBanner.useDoNotShow7Days
                ? NUILocaleManager.localizedContext(applicationContext).getString(com.callalin.platform.ui.R.string.dont_show_7days)
                : NUILocaleManager.localizedContext(applicationContext).getString(com.callalin.platform.ui.R.string.dont_show_today);
        bannerView.setCheckBoxButtonText(btnText);
        // Starts each banner unchecked, so a tick on the previous banner does not carry over.
        bannerView.setChecked(false);
        // The index goes along with the URL; the click listener then reads the key it receives as
        // an index into bannerList.
        bannerView.loadUrl(currentBanner.imgURL, currentBannerIdx);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Detached first, so it can be attached to the new view built below.
        WebView bannerWebView = bannerView.removeBannerWebView();
        List<NUIUIBackupUtil.ViewData> viewDataList = NUIUIBackupUtil.backupViewDataFromDialog(dialog, bannerView.getBackupResourceIdList());
        // createView resets currentBannerIdx to 0 and rebuilds the listeners, so the index is saved
        // and put back. The banner key set below points the new view at the banner being shown, and
        // the restore copies back the saved checkbox and other view state.
        int shownBannerIdx = currentBannerIdx;
        bannerView = (NUIBannerView) createView(getSupportLayoutInflater(), null);
        currentBannerIdx = shownBannerIdx;
        bannerView.addBannerWebView(bannerWebView);
        bannerView.setBannerKey(currentBannerIdx);
        dialog.setContentView(bannerView);
        NUIUIBackupUtil.restoreViewDataToDialog(dialog, viewDataList);
    }

    /**
     * Builds a new map on each call, so callers can add linktype and linkvalue without touching
     * other logs.
     */
    private Map<String, Object> getBannerNXLogDefaultSet(){
        Map<String, Object> linkBase = new HashMap<>();
        if(currentBanner== null) return linkBase;

        linkBase.put("placementid", String.valueOf(groupCode));
        linkBase.put("bannerid", currentBanner.sn);
        linkBase.put("bannername", currentBanner.bannerName);
        linkBase.put("bannertype", "banner");
        return linkBase;
    }

    private void sendBannerNXLog(String value) {
        NXPNXLog.INSTANCE.sendNXLog("TOY_Banner", value);
    }

    private void sendButtonClickedBannerNXLog(NXToyBanner banner) {
        Map<String, Object> linkBase = getBannerNXLogDefaultSet();

        // OPEN_URL is logged as browser. Other types use the enum name with underscores removed
        // and lowercased, so WEB_VIEW becomes webview.
        if (banner.landType == NXToyBanner.NXToyBannerLandType.OPEN_URL.getValue()) {
            linkBase.put("linktype", "browser");
        } else {
            linkBase.put("linktype" , NXToyBanner.NXToyBannerLandType.valueOf(banner.landType).name()
                    .replaceAll("_", "").toLowerCase());
        }

        linkBase.put("linkvalue", getLinkValue(banner));
        sendBannerNXLog(NXJsonUtil.toJsonString(linkBase));
    }

    /**
     * Logs only when the box is ticked, and returns whether it was, so callers can tell that a log
     * was sent.
     */
    private boolean sendDoNotShowLog(){
        boolean isDonotShow = bannerView.isCheckedDontShowToday();

        if( isDonotShow ) {
            Map<String, Object> linkBase = getBannerNXLogDefaultSet();
            if(currentBanner != null && currentBanner.useDoNotShow7Days) {
                linkBase.put("linktype", "donotshow7days");
            } else {
                linkBase.put("linktype", "donotshowtoday");
            }

            sendBannerNXLog(NXJsonUtil.toJsonString(linkBase));
        }

        return isDonotShow;
    }

    private void sendCloseBannerNXLog(){
        // A ticked box sends the do-not-show log in place of the close-button log, so a close
        // sends only one of the two.
        if(sendDoNotShowLog()) return;

        Map<String, Object> linkBase = getBannerNXLogDefaultSet();
        linkBase.put("linktype", "closebutton");

        sendBannerNXLog(NXJsonUtil.toJsonString(linkBase));
    }

    /**
     * Gives the landing target logged for a click: a URL, the meta info, or a JSON object of
     * community and thread ids. Other land types give null.
     */
    private String getLinkValue(NXToyBanner banner){
        String linkValue = null;

        NXToyBanner.NXToyBannerLandType landType  = NXToyBanner.NXToyBannerLandType.valueOf(banner.landType);
        switch (landType){
            case OPEN_URL:
            case WEB_VIEW:
            case NOTICE:
            case SURVEY:
                linkValue = banner.landURL;
                break;

            case META:
                linkValue = banner.landInfo;
                break;

            case COMMUNITY:
                Map<String, Object> linkBase = new HashMap<>();
                linkBase.put("communityid", banner.community.communityId);
                linkBase.put("threadid", banner.community.threadId);
                linkValue = NXJsonUtil.toJsonString(linkBase);
                break;


            default:
                break;
        }

        return linkValue;
    }

    /**
     * Logs a ticked checkbox and dismisses the dialog straight away, without the close log or
     * moving to later banners.
     */
    public void closeBanner() {
        sendDoNotShowLog();
        dismiss();
    }

    /**
     * Forwards the WebView callbacks to the given interface; when none is set, each callback does
     * nothing except URL loading, which falls back to the default.
     */
    private class NXPBannerWebViewClient extends WebViewClient {
        private final NXPWebViewClientInterface webViewClientInterface;

        public NXPBannerWebViewClient(NXPWebViewClientInterface webViewClientInterface) {
            this.webViewClientInterface = webViewClientInterface;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(webViewClientInterface != null) {
                webViewClientInterface.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewClientInterface != null) {
                // Logs a banner view, the default map with no linktype, each time a page finishes
                // loading, and only when a listener is set.
                sendBannerNXLog(NXJsonUtil.toJsonString(getBannerNXLogDefaultSet()));
                webViewClientInterface.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(webViewClientInterface != null) {
                // The listener decides whether the WebView itself loads the URL.
                return webViewClientInterface.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(webViewClientInterface != null) {
                webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
