/*
 * Shows a full-screen web page with an optional "don't show today" row, saves that opt-out per
 * group code in shared preferences, and sends two custom page schemes either to the community
 * screen or to an external browser. newInstance packs the theme, group code, row flag and
 * JSON-serialized web info into the arguments, and initContent and the click handler read them
 * back. The page client, back handling, window closing and configuration changes all recompute the
 * same three things: whether the opt-out row shows, whether the toolbar sits at the top or the
 * bottom, and whether touches on the page toggle the toolbar. All three use one test: exactly one
 * window and no back history.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.community.NUICommunity;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.community.NPCommunity;

public class NPShowTodayDialog extends NPWebDialogFullScreen {

    public static final String TAG = NPShowTodayDialog.class.getSimpleName();
    /**
     * Pattern of the date string saved on opt-out: eight digits of year, month and day.
     */
    public static final String KEY_DATE_FORMAT = "yyyyMMdd";

    /**
     * Argument key for the group code the opt-out date is stored under.
     */
    private static final String KEY_GROUP_CODE = "groupCode";
    /**
     * Argument key for whether the opt-out row is shown at all.
     */
    private static final String KEY_USE_DONTSHOWTODAY = "useDontShowToday";

    /**
     * Stays null when the row is disabled, so every method that touches it checks for null first.
     */
    private LinearLayout dontShowTodayLayout;
    /**
     * Assigned only when the row is enabled; the click handler reads its state before flipping it.
     */
    private CheckBox dontShowTodayCheckBox;

    /**
     * Optional; receives the metadata string when the community screen opens successfully, just
     * before this dialog closes.
     */
    private TodayMetaCallbackListener metaCallbackListener;

    /**
     * The web info travels as JSON under "web_info", and initContent parses it back, so both sides
     * must keep the same key. A group code of 0 is stored as given, and 0 is also the default read
     * back when the key is missing.
     */
    public static NPShowTodayDialog newInstance(Activity parentActivity, NXPWebInfo webInfo, int groupCode, boolean useDontShowToday){
        NPShowTodayDialog dialog = new NPShowTodayDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(parentActivity));
        args.putInt(KEY_GROUP_CODE, groupCode);
        args.putBoolean(KEY_USE_DONTSHOWTODAY, useDontShowToday);

        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Replaces the parent's setup without calling super, so it can use the layout with the opt-out
     * row and look up the toolbar. currentWebView must already exist, since it is added to the
     * container here; NPWebDialogFullScreen.createView creates it.
     */
    @Override
	public void initContent(Dialog dialog) {
        // A missing argument falls back to "{}", which gives an empty web info.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_web_showtoday);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(com.callalin.platform.ui.R.id.toolbar);
        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        // The listener field used here is already set, because field initializers run during
        // construction, before this method.
        setCommunitySchemeAction();
        setDontShowTodayButton(dialog);
    }

    /**
     * 오늘 그만 보기 체크박스를 초기화 하는 함수
     * @param dialog
     */
    private void setDontShowTodayButton(Dialog dialog) {
        // A missing argument reads as false, which keeps the row hidden.
        boolean useDontShowToday = getArguments().getBoolean(KEY_USE_DONTSHOWTODAY);

        if(!useDontShowToday){
            ToyLog.d("Don't Show Today button is not Displayed. useDontShowToday : "+useDontShowToday);
            return;
        }

        dontShowTodayCheckBox = dialog.findViewById(R.id.dontShowTodayCheckBox);

        TextView dontShowTodayText = dialog.findViewById(R.id.dontShowTodayText);
        dontShowTodayText.setText( NUILocaleManager.localizedContext(applicationContext).getString(com.callalin.platform.ui.R.string.dont_show_today));

        dontShowTodayLayout = dialog.findViewById(R.id.dontShowTodayLayout);
        dontShowTodayLayout.setVisibility(View.VISIBLE);
        // The whole row is the click target, so the checkbox is toggled in code instead of by its
        // own tap.
        dontShowTodayLayout.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                int todayGroupCode = getArguments().getInt(KEY_GROUP_CODE, 0);
                NXToyCommonPreferenceController manager = NXToyCommonPreferenceController.getInstance();

                // The state is read before flipping it. Unchecked becomes checked and saves
                // today's date for this group code; checked becomes unchecked and clears the date
                // with an empty string. Either way the dialog closes right after.
                boolean checked = dontShowTodayCheckBox.isChecked();
                dontShowTodayCheckBox.setChecked(!checked);

                if(!checked){
                    manager.setNotShowDateForShowToday(todayGroupCode, NXDateUtil.getCurrentTimeFormat(KEY_DATE_FORMAT));
                }else{
                    manager.setNotShowDateForShowToday(todayGroupCode, "");
                }

                dismiss();
            }
        });
    }

    /**
     * Only these two schemes are handled, and both share one listener that branches on the scheme.
     */
    private void setCommunitySchemeAction() {
        schemeActions = new ArrayList<>();
        schemeActions.add(new NXPSchemeAction(SCHEME_COMMUNITY, schemeActionListener));
        schemeActions.add(new NXPSchemeAction(SCHEME_BROWSER, schemeActionListener));
    }

    /**
     * Both schemes carry data shaped like goUrl=<encoded url>. Example: decoded data
     * "goUrl=page?thread=42" gives goUrl "page?thread=42". The community branch then reads
     * threadId "42", and the browser branch opens that url.
     */
    private final NXPWebSchemeActionListener schemeActionListener = new NXPWebSchemeActionListener() {
        @Override
        public void actionPerformed(String actionScheme, String schemeData) {
            // Data missing on either side is ignored without any message.
            if( NXStringUtil.isNullOrEmpty(actionScheme) || NXStringUtil.isNullOrEmpty(schemeData) ){
                return;
            }

            // If decoding fails, the raw data is kept and processing continues.
            try{
                schemeData = URLDecoder.decode(schemeData, "UTF-8");
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }

            // The first occurrence of "goUrl=" is removed wherever it sits; the pattern has no
            // regex metacharacters, so it matches literally. Data without it passes through
            // unchanged.
            String goUrl = schemeData.replaceFirst("goUrl=", "");

            if(NXStringUtil.isNullOrEmpty(goUrl)){
                return;
            }

            if(SCHEME_COMMUNITY.equalsIgnoreCase(actionScheme)){

                Map<String, String> searchParameter = new HashMap<>();
                // A url with no thread parameter puts a null threadId into the map. A parse
                // failure is logged and leaves the map empty.
                try{

                    String threadId = Uri.parse(goUrl).getQueryParameter("thread");
                    searchParameter.put("threadId", threadId);
                }catch (Exception e) {
                    ToyLog.d("thread Id is invalid format! : " + schemeData);
                }

                // On success the listener gets the metadata and this dialog closes. Cancel does
                // nothing, so the dialog stays open.
                NPCommunity.Companion.showCommunity(getActivity(), searchParameter,
                        // success
                        metaData -> {
                            if(metaCallbackListener != null){
                                metaCallbackListener.onClick(metaData);
                            }
                            dismiss();
                        },
                        // cancel
                        nxToyCloseResult -> {

                        },
                        // error
                        nxToyStateResult -> {
                            // The error can arrive after the activity is gone, so no popup is
                            // shown then.
                            if(isNotRunningActivity()){
                                return;
                            }

                            if(nxToyStateResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()){
                                // 국가차단시 팝업을 띄우지 않는다
                                return;
                            } else if(nxToyStateResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()){
                                //커뮤니티 준비중 팝업
                                NUICommunity.Companion.showComingSoonPopup(getActivity(), null);
                            } else{
                                //커뮤니티 사용 불가 팝업.
                                NUICommunity.Companion.showUnavailablePopup(getActivity(), null);
                            }
                        });

            }else if(SCHEME_BROWSER.equalsIgnoreCase(actionScheme)){

                if(NXStringUtil.isNullOrEmpty(goUrl)){
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(goUrl));
                // Clears activities above an existing instance of the target, or reuses it if it
                // is already on top, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }else{
                ToyLog.d("Unknown scheme! : "+actionScheme+" / schemeData : "+schemeData);
            }
        }
    };

    /**
     * These are compile-time constant strings, so the listener above sees their values even though
     * they are declared after it. Matching against them ignores case.
     */
    private final String SCHEME_COMMUNITY = "nxpToy://community";
    private final String SCHEME_BROWSER = "nxpToy://browser";

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // INVISIBLE hides the row while the page loads but keeps its space in the layout.
                super.onPageStarted(view, url, favicon);

                // 페이지 로딩 시작시 오늘 그만 보기를 숨긴다.
                if(dontShowTodayLayout != null){
                    dontShowTodayLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Recomputed once loading finishes, because the navigation may have changed the
                // back history.
                displayDontShowToday();

                changeToolbarGravity();
                setToolbarVisibilityTouchEvent();
            }
        };
    }

    /**
     * On the root page the toolbar and close button stay fixed and touches are not handled. In any
     * deeper state, touches on the web view go to the inherited touchListener.
     */
    private void setToolbarVisibilityTouchEvent(){

        // 웹뷰화면이 하나이고 백버튼히스토리가 없을때 Toolbar, close 버튼을 항상 보여준다 (Touch 이벤트 무시)
        if(webViewList.size() == 1 && !currentWebView.canGoBack()) {

            return;
        }

        currentWebView.setOnTouchListener(touchListener);
    }

    @Override
    public void onBackPressed() {
        // Three cases. If the page has history, go back in it and recompute the UI. Otherwise, if
        // extra windows are open, close the top one. Otherwise clear the window list and dismiss.
        hideProgressbar();

        if (currentWebView.canGoBack()) {
            currentWebView.goBack();

            // toolbar
            changeToolbarGravity();

            // Don't show today
            displayDontShowToday();

            // close button
            setToolbarVisibilityTouchEvent();

        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            webViewList.clear();
            dismiss();
        }
    }

    @Override
    public void closeWindow() {
        // The base class closes the window first, so the checks below see the window list and
        // current web view that remain.
        super.closeWindow();
        displayDontShowToday();
        changeToolbarGravity();
        setToolbarVisibilityTouchEvent();
    }

    @Override
    public String getDialogName() {
        return "today";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowToday;
    }

    /**
     * The row shows only on the root page (one window, no back history) and is hidden with its
     * space kept everywhere else.
     */
    private void displayDontShowToday(){
        if(dontShowTodayLayout == null){
            return;
        }

        if(webViewList.size() == 1 && !currentWebView.canGoBack()){
            dontShowTodayLayout.setVisibility(View.VISIBLE);
            return;
        }

        dontShowTodayLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Root page puts the toolbar at the top; any deeper state moves it to the bottom.
     */
    private void changeToolbarGravity(){

        if(toolbar == null){
            return;
        }

        // Alignment of toolbar
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // The cast above needs the toolbar's parent in this layout to be a FrameLayout.
        if(webViewList.size() == 1 && !currentWebView.canGoBack()) {
            params.gravity = Gravity.TOP;
        }else{
            params.gravity = Gravity.BOTTOM;
        }
        toolbar.setLayoutParams(params);
    }

    /**
     * Replaces any listener set before; passing null turns off the success callback.
     */
    public void setTodayMetaCallbackListener(TodayMetaCallbackListener metaCallbackListener){
        this.metaCallbackListener = metaCallbackListener;
    }

    /**
     * Called with the metadata the community screen returns on success.
     */
    public interface TodayMetaCallbackListener{
        void onClick(String metaData);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // orientation change에 따라 toolbar 의 alignment 변경.
        changeToolbarGravity();
        // The touch handling is re-applied so it matches the state the toolbar was just aligned
        // for.
        setToolbarVisibilityTouchEvent();
    }

    /**
     * The parent's ids plus the opt-out row, which only this layout has.
     */
    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                com.callalin.platform.ui.R.id.closeBtn,
                com.callalin.platform.ui.R.id.backBtn,
                R.id.dontShowTodayLayout,
                R.id.npcommon_progress_bar,
                R.id.webViewContainer
        );
    }
}
