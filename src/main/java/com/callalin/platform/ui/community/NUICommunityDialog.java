/*
 * Shows a full-screen community window as a dialog fragment. A tab bar offers HOME, BOARD,
 * PROFILE, ALARM and, when regions exist, REGION_CHANGE, and each tab's content view is built on
 * first use: a native home view, a region picker, or a web view loaded from the community server
 * with session query parameters. newInstance packs the community info as JSON, an optional thread
 * or board id and maintenance info into arguments, which onCreate and onViewCreated read back;
 * createView then builds the tab UI, or a maintenance screen when maintenance info is set. Web
 * pages call back through custom scheme URLs registered on every request, banner and thread clicks
 * are routed through handlePage, and each web or alert dialog opened on top is listed so onDismiss
 * can close it. The window stays immersive, shrinks the visible web view around the soft keyboard,
 * and rebuilds its content on orientation change or restartDialog.
 */
package com.callalin.platform.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse;
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse;
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.NXPStringUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.interfaces.NUICommunityHomeViewBase;
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler;
import com.callalin.platform.ui.community.interfaces.NUICommunitySubBannerCallback;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityInfo;
import com.callalin.platform.ui.community.models.NUICommunityThread;
import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo;
import com.callalin.platform.ui.community.models.NUIRegionChange;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebURLRequest;
import com.callalin.platform.ui.web.NUIWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * NUI Community Main Dialog 입니다.
 */
public class NUICommunityDialog extends NUIDialogBase implements NUICommunityView.NUICommunityViewAdapter, NUICommunityLinkHandler {
    public static final String TAG = NUICommunityDialog.class.getSimpleName();
    public static final String SCREEN_NAME = "community";

    /**
     * Event name passed to NXPNXLog for every community log built by sendCommunityNXLog; the
     * entry's own "communitylogtype" field tells OPEN, BANNERCLICK and CLOSE apart.
     */
    private static final String KEY_NXLOG_TOY_COMMUNITY_LOG_TYPE = "TOY_CommunityLog";

    /**
     * Argument keys written by newInstance; onCreate reads the info and maintenance keys,
     * onViewCreated reads the thread and board ids.
     */
    private static final String KEY_COMMUNITY_INFO = "communityInfo";
    private static final String KEY_THREAD_ID = "threadId";
    private static final String KEY_BOARD_ID = "boardId";
    private static final String KEY_MAINTENANCE_INFO = "maintenanceInfo";

    /**
     * Server paths appended to the community base URL by getUrl, which adds the query right after
     * the trailing '?'; handlePage also matches incoming paths against these constants.
     */
    private static final String PATH_BOARD_MAIN = "/sdk/board_main?";
    private static final String PATH_BOARD_LIST = "/sdk/board_list?";
    private static final String PATH_BOARD_VIEW = "/sdk/board_view?";
    private static final String PATH_BOARD_WRITE = "/sdk/board_write?";
    private static final String PATH_PROFILE = "/sdk/profile?";
    private static final String PATH_ALARM = "/sdk/alarm?";
    private static final String PATH_UNKNOWN = "/sdk/fail?";

    /**
     * Scheme prefixes registered on each web request by setCommunitySchemeActions; a page in a
     * community web view navigates to one of these to make the dialog switch tabs, open a browser
     * or web dialog, or show maintenance.
     */
    private static final String COMMUNITY_SCHEME_LINK = "toy://community/link";
    private static final String COMMUNITY_SCHEME_TABS = "toy://community/tabs";
    private static final String COMMUNITY_SCHEME_INAPPWEB = "toy://community/inappweb";
    private static final String COMMUNITY_SCHEME_MAINTENANCE = "toy://community/maintenance";

    /**
     * Optional callbacks set by the host; closeListener is cleared after its single call in
     * onDismiss, and regionChangeListener is invoked from the region confirm alert.
     */
    private Function1<String, Unit> bannerClickListener;
    private Function2<String, Integer, Unit> closeListener;
    private Function2<NUICommunityDialog, Long, Unit> regionChangeListener;

    /**
     * Stays null when the JSON argument fails to parse; onViewCreated then skips its requests, but
     * several other methods read it without a check.
     */
    private NUICommunityInfo communityInfo;
    /**
     * When non-null, createView builds only the maintenance screen, with no tabs or adapter;
     * processMaintenanceScheme sets it so later rebuilds keep that screen.
     */
    private HashMap<String, String> maintenanceInfo;

    /**
     * Window decor view kept for checkKeyboardLayout, which measures it on every global layout
     * pass.
     */
    private View decorView;
    private NUICommunityView communityView;

    /**
     * Cache of one content view per tab, filled lazily by getContentView and reused across
     * createView rebuilds; restartDialog clears it so every tab is rebuilt.
     */
    private final Map<NUICommunityTab, View> contentViews = new EnumMap<>(NUICommunityTab.class);
    /**
     * Copy-on-write lists so onDismiss can iterate and dismiss entries even if a dismissal adds to
     * or touches the list during the loop.
     */
    private final List<DialogFragment> dialogList = new CopyOnWriteArrayList<>();
    private final List<NUIAlertDialog> alertDialogList = new CopyOnWriteArrayList<>();

    /**
     * UNDEFINED until the first createView reads the system orientation; onConfigurationChanged
     * compares against it to rebuild only on a real rotation.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Alarm badge count kept so getTabView can show it when tabs are rebuilt after the count
     * arrived.
     */
    private int newRecordNum = 0;
    /**
     * Set from the batch notice request; decides whether the batch notice button may be shown on
     * HOME.
     */
    private boolean isExistBatchNotice;
    /**
     * Edge flag for checkKeyboardLayout, so the web view is resized once per keyboard show or hide
     * rather than on every layout pass.
     */
    private boolean isKeyboardShowing = false;

    /**
     * Set by a META banner click just before the dialog dismisses itself, so onDismiss sends no
     * CLOSE log for that close.
     */
    private boolean isMetaBannerClicked = false;

    /**
     * Builds the dialog with its arguments; nothing is read until onCreate. Serialisation or
     * number-parse failures are logged and leave the matching key out of the bundle.
     */
    public static NUICommunityDialog newInstance(NUICommunityInfo communityInfo, Map<String, String> metaDataMap, HashMap<String, String> maintenanceInfo) {
        NUICommunityDialog communityDialog = new NUICommunityDialog();

        Bundle bundle = new Bundle();
        int theme = R.style.ToyDialogThemeFullScreen;
        bundle.putInt(KEY_THEME, theme);
        // If serialisation throws, no info key is stored, so onCreate leaves communityInfo null
        // and the dialog later builds the maintenance branch of createView.
        try {
            String json = NXPJsonUtil.INSTANCE.toJsonString(communityInfo);
            bundle.putString(KEY_COMMUNITY_INFO, json);
        } catch (Exception e) {
            ToyLog.d("Exception while toJsonString(communityInfo) : "+e.getMessage());
            e.printStackTrace();
        }

        if (metaDataMap != null) {
            try {
                // threadId wins over boardId: a map with threadId "12" and boardId "3" stores only
                // thread 12. A non-numeric value throws NumberFormatException, which is caught, so
                // neither id is stored.
                if (metaDataMap.containsKey("threadId")) {
                    long threadId = Long.parseLong(String.valueOf(metaDataMap.get("threadId")));
                    bundle.putLong(KEY_THREAD_ID, threadId);
                } else if (metaDataMap.containsKey("boardId")) {
                    long boardId = Long.parseLong(String.valueOf(metaDataMap.get("boardId")));
                    bundle.putLong(KEY_BOARD_ID, boardId);
                }
            } catch (NumberFormatException e) {
                ToyLog.d("NumberFormatException during to parseLong the metaData.");
            }
        }

        // Stored even when null, so onCreate reads back null and the normal tab UI is built.
        bundle.putSerializable(KEY_MAINTENANCE_INFO, maintenanceInfo);

        communityDialog.setArguments(bundle);

        return communityDialog;
    }

    /**
     * Read by the next createView, for instance through restartDialog; the content views already
     * cached are not updated by this call.
     */
    public void setCommunityInfo(NUICommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }

    /**
     * Read by the next createView, which shows the maintenance screen when this is non-null and
     * the normal tabs when it is null.
     */
    public void setMaintenanceInfo(HashMap<String, String> maintenanceInfo) {
        this.maintenanceInfo = maintenanceInfo;
    }

    /**
     * dialog를 그려주는 메소드로 {@link Dialog#isShowing()}을 체크하지 않기 때문에,<p>
     * dialog가 visible 상태가 아닌 경우(Background 상태)에도 해당 메소드를 호출해주어야 합니다.
     * */
    public void restartDialog() {
        // Dropping the cache makes getContentView create every tab afresh from the current
        // communityInfo when the new view asks for content.
        contentViews.clear();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Replaces the dialog content with a freshly built view; createView keeps the old
            // selected tab, so the next line forces HOME.
            dialog.setContentView(createView(getSupportLayoutInflater(), null));
        }

        communityView.setSelectedTab(NUICommunityTab.HOME);

        // Refreshes the ALARM badge; on error the badge is reset to 0 instead of keeping a stale
        // count.
        NUICommunity.Companion.getCommunityAlarmInfo(getApplicationContext(), communityInfo.getCommunityId(), (integer, e) -> {
            setNewRecordNum((e != null) ? 0 : integer);
            return Unit.INSTANCE;
        });

        // Re-checks the batch notice so the rebuilt view shows or hides its button from a current
        // answer.
        requestExistBatchNotice();
    }

    /**
     * Meta Image Banner를 클릭한 경우 발생하는 이벤트를 핸들링 합니다.<p>
     * {@link Function1#invoke(Object)}의 인자는 Meta Image에 링크된 tag 값입니다.
     *
     * @param bannerClickListener 클릭한 배너의 태그값을 받습니다.
     */
    public void setBannerClickListener(Function1<String, Unit> bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * Community를 닫을때 발생하는 이벤트를 리스너를 지정해 주는 함수입니다.<p>
     * {@link Function2#invoke(Object, Object)}의 첫번째 인자는 화면 이름(community), 두번째 인자는 ShowCommunity 요청 태그 값을 전달합니다.
     *
     * @param listener Community를 종료할 때의 이벤트를 콜백함수를 받습니다.
     */
    public void setCloseListener(Function2<String, Integer, Unit> listener) {
        this.closeListener = listener;
    }

    /**
     * 지역 변경 화면에서 확인 버튼을 누르면 발생하는 이벤트를 콜백합니다.
     *
     * @param listener 지역 변경 확인을 눌렀을때 선택한 communityId와 함께 호출되는 콜백리스너를 받습니다.
     */
    public void setRegionChangeListener(Function2<NUICommunityDialog, Long, Unit> listener) {
        this.regionChangeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String communityInfoString = bundle.getString(KEY_COMMUNITY_INFO);
            // A parse failure is logged and leaves communityInfo null; maintenanceInfo is still
            // read below.
            if (NXPStringUtil.INSTANCE.isNotNull(communityInfoString)) {
                try {
                    communityInfo = NXPJsonUtil.INSTANCE.fromObject(communityInfoString, NUICommunityInfo.class);
                } catch (Exception e) {
                    ToyLog.d("Exception while fromObject(communityInfoString) : " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Unchecked cast; a null stored by newInstance comes back as null and selects the
            // normal tab UI.
            maintenanceInfo = (HashMap<String, String>) bundle.getSerializable(KEY_MAINTENANCE_INFO);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns null early when the base class builds no dialog; the window setup and OPEN log
        // are then skipped.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            return null;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            // avoid null pointer exception.
            return dialog;
        }

        // window flags
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // PAN keeps the window size fixed under the keyboard; checkKeyboardLayout shrinks the web
        // view itself instead. The not-focusable flag set just above stays until showImmersive
        // clears it after the window is shown.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // get decor view
        View decorView = window.getDecorView();
        // Global layout fires on every layout pass, including when the soft keyboard appears or
        // disappears, which is what checkKeyboardLayout watches for.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardLayout);
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // The system clears FULLSCREEN when it reveals the bars, for example after a swipe;
            // hiding them again keeps the window immersive.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUi();
            }
        });
        this.decorView = decorView;

        // One OPEN log is sent each time the dialog is created, before any content exists.
        Map<String, String> logMap = new HashMap<>();
        logMap.put("communitylogtype", NUICommunityNXLogType.OPEN.getValue());
        sendCommunityNXLog(logMap);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Without community info there is no id for the alarm, batch notice or deep link requests,
        // so all three are skipped.
        if(communityInfo != null) {
            NUICommunity.Companion.getCommunityAlarmInfo(getApplicationContext(), communityInfo.getCommunityId(), (integer, e) -> {
                setNewRecordNum((e != null) ? 0 : integer);
                return Unit.INSTANCE;
            });

            requestExistBatchNotice();

            Bundle bundle = getArguments();
            if (bundle != null) {
                HashMap<String, Object> map = new HashMap<>();
                // A missing key reads as 0, and only positive ids are used.
                long threadId = bundle.getLong(KEY_THREAD_ID, 0);
                long boardId = bundle.getLong(KEY_BOARD_ID, 0);
                if (threadId > 0)
                    map.put("thread", threadId);
                if (boardId > 0)
                    map.put("board", boardId);

                if (!map.isEmpty()) {
                    // A thread id picks the board view page and a board id the board list:
                    // threadId 12 gives PATH_BOARD_VIEW with {thread=12}, boardId 3 alone gives
                    // PATH_BOARD_LIST with {board=3}.
                    handlePage((threadId > 0 ? PATH_BOARD_VIEW : PATH_BOARD_LIST), map);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The system bars are hidden again on every resume, since leaving and returning to the app
        // can bring them back.
        hideSystemUi();
        getActivity().getWindow().setLocalFocus(true, true);
    }

    /**
     * Infers the soft keyboard from how far the visible frame ends above the decor view's bottom.
     * With decor bottom 2400, visible bottom 1500 and a 126 px navigation bar, the gap of 900
     * exceeds 126, so the keyboard counts as shown and the web view is sized to end at 1500.
     */
    private void checkKeyboardLayout() {
        // Check the root view
        if(getActivity()==null || decorView == null) return;

        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);

        int heightDiff = decorView.getBottom() - r.bottom;

        // The navigation bar alone also shortens the visible frame, so only a gap larger than its
        // height is read as the keyboard.
        int navBarHeight = getNavigationBarHeight();

        // Check the keyboard height
        if (!isKeyboardShowing && heightDiff > navBarHeight) {
            resizeWebView(r.bottom);
            isKeyboardShowing = true;
        } else if (isKeyboardShowing && heightDiff <= navBarHeight) {
            resizeWebView(0);
            isKeyboardShowing = false;
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension; when the resource is absent it returns
     * 0, and then any positive gap counts as a keyboard.
     */
    private int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * A height of 0 or less restores every cached web view to full size. A positive value is the
     * visible frame's bottom, turned into a height for the selected tab's web view only: bottom
     * 1500 with the view's top at 200 in the window gives 1300.
     */
    private void resizeWebView(int height) {
        if (height <= 0) {
            for (View contentView : contentViews.values()) {
                if (contentView instanceof NUIWebView) {
                    contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        } else {
            NUICommunityTab selectedTab = getCurrentTab();
            View contentView = contentViews.get(selectedTab);
            if (contentView instanceof NUIWebView) {
                int[] location = new int[2];
                contentView.getLocationInWindow(location);
                height = height - location[1];
                contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }
    }

    /**
     * Hides the status and navigation bars with sticky immersive mode; the layout flags keep
     * content laid out as if the bars were absent, so it does not jump when they reappear briefly.
     */
    private void hideSystemUi() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Builds or rebuilds the whole community view. State from the previous view is captured first:
     * the selected tab, whether the batch notice is open on HOME, and whether a sign-in web view
     * is showing. The previous view is then emptied so cached content views can move into the new
     * one, and the home view is paused while this happens.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // initialize the screen orientation
        if (screenOrientation == Configuration.ORIENTATION_UNDEFINED) {
            // Only the first build reads the orientation here; afterwards onConfigurationChanged
            // keeps the field current.
            screenOrientation = Resources.getSystem().getConfiguration().orientation;
        }

        // pause the community home view
        pauseHomeView();

        // selected tab saved.
        // adapter remove & content remove
        NUICommunityTab tab = null;
        // The batch notice is restored as open only when HOME was selected; an open notice on
        // another tab is not carried over.
        boolean isBatchNoticeActivate = false;
        boolean isInSignWebViewActivate = false;
        if (communityView != null) {
            tab = communityView.getSelectedTab();
            isBatchNoticeActivate = communityView.isBatchNoticeActivate() && tab == NUICommunityTab.HOME;
            NUICommunityHomeViewBase homeView = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
            View view = homeView == null ? null : homeView.getInsignWebView();
            isInSignWebViewActivate = view != null && view.isShown();

            // The old view lets go of the adapter and of the cached content views, so the same
            // cached views can be given to the new view without still being attached to the old
            // one.
            communityView.setAdapter(null);
            communityView.removeAllContentViews();
        }

        // inflate
        NUICommunityView newCommunityViewInstance = (NUICommunityView) inflater.inflate(R.layout.nui_community_view_light, container, false);
        // batch notice check & maintenance
        if (communityInfo != null && maintenanceInfo == null){
            // The batch notice state captured from the previous view is passed on, and its page
            // and client are set up for the current community id.
            newCommunityViewInstance.setBatchNotice(isExistBatchNotice, isBatchNoticeActivate, isInSignWebViewActivate, tab);
            newCommunityViewInstance.loadBatchNoticeUrl(String.valueOf(communityInfo.getCommunityId()));
            newCommunityViewInstance.setBatchNoticeViewClient(getActivity(), String.valueOf(communityInfo.getCommunityId()));
        } else {
            // Also taken when communityInfo is null, not only when maintenance info is present.
            newCommunityViewInstance.setMaintenanceView(maintenanceInfo, screenOrientation);
        }

        // set common listener
        newCommunityViewInstance.setOnClickCloseListener(this::dismiss);
        communityView = newCommunityViewInstance;

        // In maintenance mode no adapter, tabs or tab listener are set, and the home view stays
        // paused.
        if (maintenanceInfo != null) {
            return newCommunityViewInstance;
        }
        // adapter setup & tab setup
        if (tab == null) {
            tab = NUICommunityTab.HOME;
        }

        // Setting the adapter makes the view pull tabs and content from getTabList, getTabView and
        // getContentView.
        newCommunityViewInstance.setAdapter(this);
        newCommunityViewInstance.setSelectedTab(tab);

        // checking if tab has changed (auto select)
        newCommunityViewInstance.setOnTabSelectedListener(new NUITabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(NUITabBar.Tab item, NUICommunityTab type, boolean isUserClick) {
                // Checked on each selection, because the sign-in web view can be added to or
                // removed from the home view between selections.
                boolean isInSignWebViewActivate = false;
                if (!contentViews.isEmpty() && contentViews.get(NUICommunityTab.HOME) != null) {
                    View view = ((NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME)).getInsignWebView();
                    isInSignWebViewActivate = view != null && view.isShown();
                }

                // The batch notice button appears only on HOME, when a notice exists and no
                // sign-in page covers the home view.
                boolean isShow = type == NUICommunityTab.HOME && isExistBatchNotice && !isInSignWebViewActivate;
                newCommunityViewInstance.setBatchNoticeButtonVisible(isShow ? View.VISIBLE : View.GONE);
                // Only user clicks refresh data: ALARM clears the badge, HOME re-fetches the
                // count, and PROFILE or ALARM reload their start page. Selections made by code,
                // such as from handlePage, skip this so the page just loaded is not replaced.
                if (isUserClick) {
                    if (type == NUICommunityTab.ALARM) {
                        setNewRecordNum(0);
                    } else if (type == NUICommunityTab.HOME){
                        NUICommunity.Companion.getCommunityAlarmInfo(getApplicationContext(), communityInfo.getCommunityId(), (integer, e) -> {
                            setNewRecordNum((e != null) ? 0 : integer);
                            return Unit.INSTANCE;
                        });
                    }

                    View contentView = contentViews.get(type);

                    if (contentView instanceof NUIWebView) {
                        if (type == NUICommunityTab.PROFILE) {
                            ((NUIWebView) contentView).load(getCommunityUrlRequest(PATH_PROFILE, null));
                        } else if (type == NUICommunityTab.ALARM) {
                            ((NUIWebView) contentView).load(getCommunityUrlRequest(PATH_ALARM, null));
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(NUITabBar.Tab item, NUICommunityTab type, boolean isUserClick) {

            }

            @Override
            public void onTabReselected(NUITabBar.Tab item, NUICommunityTab type, boolean isUserClick) {

            }
        });

        // resume the community home view
        resumeHomeView();

        return newCommunityViewInstance;
    }

    /**
     * Acts only when the cached HOME view is an NUICommunityHomeView; a missing view or another
     * home layout type is left as is.
     */
    private void resumeHomeView() {

        View contentView = contentViews.get(NUICommunityTab.HOME);
        if (contentView instanceof NUICommunityHomeView) {
            ((NUICommunityHomeView) contentView).resume();
        }
    }

    /**
     * Same type check as resumeHomeView; called before the view tree is rebuilt.
     */
    private void pauseHomeView() {

        View contentView = contentViews.get(NUICommunityTab.HOME);
        if (contentView instanceof NUICommunityHomeView) {
            ((NUICommunityHomeView) contentView).pause();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Immersive setup follows the base show, since it needs the dialog that the show
        // transaction creates.
        super.show(manager, tag);
        showImmersive(manager);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns the base class result after the immersive setup, so callers still get the
        // transaction's value.
        int result = super.show(transaction, tag);
        showImmersive(getFragmentManager());
        return result;
    }

    /**
     * Running the pending transactions right away creates the dialog, so getDialog is non-null
     * here. The bars are hidden before the window becomes focusable, so the window gains focus
     * with the immersive flags already applied.
     */
    private void showImmersive(FragmentManager fragmentManager) {

        fragmentManager.executePendingTransactions();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = getResources().getConfiguration().orientation;
        // Rebuilds only when the orientation really changed; the cached content views are reused
        // and receive the new orientation through getContentView.
        if (screenOrientation != orientation) {
            screenOrientation = orientation;

            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setContentView(createView(getSupportLayoutInflater(), null));
            }
        }
    }

    /**
     * 커뮤니티 윈도우에서 백키를 눌렀을 때 취하는 액션입니다.<p>
     * 커뮤니티 윈도우의 BOARD, PROFILE, ALARM 탭이 WebView인 경우에는 WebView 내 백키기능을 실행 시키고,<p>
     * WebView에서 더이상 BackStack이 없거나, HOME 탭이 선택된 경우 닫기 동작을 수행합니다.
     * */
    @Override
    public void onBackPressed() {
        // With no community view the tab is null, no map entry matches, and the press goes to the
        // base class.
        NUICommunityTab tab = getCurrentTab();
        View view = contentViews.get(tab);

        // 배치공지 처리
        if (tab == NUICommunityTab.HOME) {
            // Steps are tried in order: close an open batch notice, then step back or close the
            // sign-in page on HOME, then step back in a tab's web history, and only then let the
            // base class handle the press.
            if (communityView.isBatchNoticeActivate()) {
                communityView.setBatchNoticeVisible(View.GONE);
                communityView.setBatchNoticeButtonVisible(View.VISIBLE);
                return;
            }else {
                // in sign web view
                NUICommunityHomeViewBase homeView = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
                NUICommunityWebView inSignWebView = homeView == null ? null : homeView.getInsignWebView();
                if (inSignWebView != null && inSignWebView.isShown()) {
                    if (inSignWebView.canGoBack()) {
                        inSignWebView.goBack();
                    } else {
                        ((NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME)).removeView(inSignWebView);
                        if (isExistBatchNotice) {
                            communityView.setBatchNoticeVisible(View.GONE);
                            communityView.setBatchNoticeButtonVisible(View.VISIBLE);
                        }
                    }
                    return;
                }
            }
        }

        // BOARD, PROFILE and ALARM web views consume the press while they have history; with none
        // left the press falls through.
        if (view instanceof NUIWebView) {
            NUIWebView webView = (NUIWebView) view;
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }

        // Reached with no overlay or history to undo; the base class decides what happens, which
        // by this method's own comment is closing.
        super.onBackPressed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Dialog List 정리
        for (NUIAlertDialog alertDialog : alertDialogList) {
            alertDialog.dismiss();
        }
        for (DialogFragment dialogFragment : dialogList) {
            dialogFragment.dismiss();
        }
        // Cleared after dismissing so references to closed dialogs are not held.
        alertDialogList.clear();
        dialogList.clear();

        // The CLOSE log carries the current tab's index; with no community view getCurrentTab is
        // null and indexOf gives -1.
        if(! isMetaBannerClicked) {
            Map<String, String> logMap = new HashMap<>();
            logMap.put("communitylogtype", NUICommunityNXLogType.CLOSE.getValue());
            logMap.put("tab", String.valueOf(NUICommunityTab.indexOf(getCurrentTab())));
            sendCommunityNXLog(logMap);
        }

        // 닫기 리스너를 한 번 호출한 뒤 해제
        if (closeListener != null) {
            // Passes the screen name and the ShowCommunity tag value, then drops the listener so a
            // later dismiss cannot call it again.
            closeListener.invoke( NUICommunityDialog.SCREEN_NAME, NXToyRequestTag.ShowCommunity.value);
            closeListener = null;
        }
    }

    /**
     * Null before the first createView; callers such as onDismiss and resizeWebView must allow for
     * that.
     */
    private NUICommunityTab getCurrentTab() {
        if (communityView == null) {
            return null;
        }
        return communityView.getSelectedTab();
    }

    /**
     * In-app links open in a tracked web dialog; any other link goes to an external activity. A
     * null link does nothing.
     */
    private void showWebLink(String link) {
        if (NXPStringUtil.INSTANCE.isNull(link)) return;

        // Open InApp browser
        if (link.startsWith(COMMUNITY_SCHEME_INAPPWEB)) {
            if (link.startsWith(COMMUNITY_SCHEME_INAPPWEB+"?url=")) {
                link = link.substring((COMMUNITY_SCHEME_INAPPWEB+"?url=").length());
            }

            try {
                link = URLDecoder.decode(link, "UTF-8");
            } catch (Exception e) {
                ToyLog.d("Exception while URLDecoder.decode : " + e.getMessage());
            }

            NUIWebInfo webInfo = new NUIWebInfo(link);
            webInfo.setHasTitleBar(false);
            webInfo.setMediaPlaybackRequiresUserGesture(false);
            HashMap<String,String> windowHeaders = new HashMap<>();
            // The Referer header is built from the app's application id, so every page opened this
            // way shows the same referrer.
            windowHeaders.put("Referer", "https://"+ NXPackageUtil.getApplicationId(getApplicationContext()));
            webInfo.setHeaders(windowHeaders);

            NUIWebDialog webDialog = NUIWeb.showWeb(getActivity(), webInfo, false);
            // Listed so onDismiss closes this web dialog with the community window.
            dialogList.add(webDialog);

        }
        // Open external browser
        else {
            // ACTION_VIEW hands the link to whatever app handles it; a failure such as no matching
            // activity is logged and ignored.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                ToyLog.d("Exception while showWebLink :" + e.getMessage());
            }
        }
    }

    /**
     * Passes the banner's tag to the host, then closes the community; the caller sets
     * isMetaBannerClicked first so that close sends no CLOSE log.
     */
    private void dispatchMetaResult(String value) {
        if (bannerClickListener != null) {
            bannerClickListener.invoke(value);
        }
        dismiss();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // NUICommunityViewAdapter 구현
    //
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public List<NUICommunityTab> getTabList() {
        // Starts from all enum values in declaration order and drops REGION_CHANGE when the region
        // list is null or empty, leaving four tabs.
        List<NUICommunityTab> tabs = new ArrayList<>(Arrays.asList(NUICommunityTab.values()));
        List<NUIRegionChange> regionChangeList = communityInfo.getRegionChangeList();
        if (regionChangeList == null || regionChangeList.isEmpty()) {
            tabs.remove(NUICommunityTab.REGION_CHANGE);
        }
        return tabs;
    }

    @Override
    public View getTabView(NUICommunityTab type) {
        if (type == null) {
            return null;
        }

        // Portrait tabs get width 0 and weight 1, so five tabs each take a fifth of the bar;
        // landscape tabs fill the width and take a fixed height from community_tab_size.
        NUICommunityTabItemView tabItemView = (NUICommunityTabItemView) getSupportLayoutInflater().inflate(R.layout.nui_community_tab_item_light, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isLandscape()) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.community_tab_size);
        } else {
            layoutParams.width = 0;
            layoutParams.weight = 1.f;
        }
        tabItemView.setLayoutParams(layoutParams);

        switch (type) {
            case HOME:
                tabItemView.setIconResource(R.drawable.ic_community_home_light);
                break;

            case BOARD:
                tabItemView.setIconResource(R.drawable.ic_community_board_light);
                break;

            case PROFILE:
                tabItemView.setIconResource(R.drawable.ic_community_profile_light);
                break;

            case ALARM:
                tabItemView.setIconResource(R.drawable.ic_community_alarm_light);
                // Applies the cached badge count, so a rebuilt ALARM tab shows the number fetched
                // earlier.
                tabItemView.setCount(newRecordNum);
                break;

            case REGION_CHANGE:
                tabItemView.setIconResource(R.drawable.ic_community_region_change_light);
                break;
        }

        return tabItemView;
    }

    @Override
    public View getContentView(NUICommunityTab type) {
        if (type == null) {
            return null;
        }

        // Creates a tab's view on first request and caches it; later calls return the cached view.
        // A null result, such as a HOME view without home data, is not cached, so it is tried
        // again on the next call.
        View contentView = contentViews.get(type);
        boolean isNewContents = false;
        if (contentView == null) {
            isNewContents = true;
            switch (type) {
                case HOME:
                    contentView = createHomeView();
                    break;
                case BOARD:
                    contentView = createCommunityWebView(type);
                    break;
                case PROFILE:
                    contentView = createCommunityWebView(type);
                    break;
                case ALARM:
                    contentView = createCommunityWebView(type);
                    break;
                case REGION_CHANGE:
                    contentView = createCommunityRegionChangeView();
                    break;
            }
        }

        if (contentView != null) {
            // 컨텐츠 사용하는 View 비지니스 로직
            if (contentView instanceof NUICommunityContentView) {
                ((NUICommunityContentView) contentView).setScreenOrientation(screenOrientation);
            }
            if (isNewContents) {
                contentViews.put(type, contentView);
            }
        }

        return contentView;
    }

    @Override
    public int getTabIndex(NUICommunityTab type) {
        // The position in enum order, or -1 for a null type.
        return NUICommunityTab.indexOf(type);
    }

    @Override
    public void addManagedDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragment != null) {
            dialogList.add(dialogFragment);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Contents view creator
    //
    ///////////////////////////////////////////////////////////////////////////

    private View createHomeView() {
        // Returns null with no info or no home data; getContentView then leaves HOME uncached.
        if(communityInfo == null) {
            return null;
        }
        if(communityInfo.getCommunityHome() == null) {
            return null;
        }
        int homeViewType = R.layout.nui_community_home_view_light;
        boolean isHomeType4 = communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE4);
        boolean isHomeType6 = communityInfo.getCommunityHome().getCommunityHomeType().equals(NUICommunityHome.Type.TYPE6);

        // TYPE4 and TYPE6 homes use their own layouts; any other type uses the default home
        // layout. The home type is assumed non-null by the equals calls above.
        if (isHomeType4) {
            homeViewType = R.layout.nui_community_home_type4_view_light;
        } else if (isHomeType6) {
            homeViewType = R.layout.nui_community_home_type6_view_light;
        }
        View homeView = getSupportLayoutInflater().inflate(homeViewType, null);
        // Only the TYPE4 layout is given this dialog as its link handler.
        if (isHomeType4) {
            ((NUICommunityHomeType4View)homeView).setLinkHandler(this);
        }

        NUICommunityHomeViewBase communityHomeViewBase = (NUICommunityHomeViewBase) homeView;
        // Every home layout is cast to the shared base type and gets the same banner and thread
        // click handlers and community info.
        communityHomeViewBase.setBannerListener(onClickBanner);
        communityHomeViewBase.setThreadListener(onClickThread);
        communityHomeViewBase.setCommunityInfo(communityInfo);

        return homeView;
    }

    /**
     * A thread with an external link opens it in a tracked web dialog; otherwise its id is opened
     * on the board view page through handlePage. A null thread is ignored.
     */
    private final Function1<NUICommunityThread, Unit> onClickThread = thread -> {
        if(thread == null)
            return Unit.INSTANCE;

        String externalLink = thread.getExternalLink();

        if(NXPStringUtil.INSTANCE.isNotEmpty(externalLink)) {
            // Once the fragment is detached, no dialog is opened and the click is dropped.
            if(! isAdded()) {
                // not safe for fragment state loss
                return Unit.INSTANCE;
            }

            NUIWebDialog web = NUIWeb.showWeb(getActivity(), new NUIWebInfo(externalLink), false, null);
            dialogList.add(web);
        } else {
            HashMap<String,Object> map = new HashMap<>();
            map.put("thread", thread.getThreadId());
            handlePage(PATH_BOARD_VIEW, map);
        }

        return Unit.INSTANCE;
    };

    /**
     * Returns null when the activity is not running; getContentView then leaves the tab uncached
     * so it is tried again later.
     */
    private View createCommunityWebView(NUICommunityTab tab) {
        if (isNotRunningActivity()) {
            return null;
        }

        // Only BOARD, PROFILE and ALARM are mapped; BOARD starts at the board main page rather
        // than a list.
        String path = null;
        switch (tab) {
            case BOARD:
                path = PATH_BOARD_MAIN;
                break;
            case PROFILE:
                path = PATH_PROFILE;
                break;
            case ALARM:
                path = PATH_ALARM;
                break;
        }

        Activity activity = getActivity();
        NUICommunityWebView communityWebView = new NUICommunityWebView(activity, communityInfo, this);
        communityWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loads the start page with the full session query built by getUrl and the scheme actions
        // attached.
        communityWebView.load(getCommunityUrlRequest(path, null));

        return communityWebView;
    }

    /**
     * Builds the region picker from the region list and marks the entry whose community id equals
     * the current one.
     */
    private View createCommunityRegionChangeView() {
        NUICommunityRegionChangeView communityRegionChangeView = (NUICommunityRegionChangeView) getSupportLayoutInflater().inflate(R.layout.nui_community_region_change_view_light, null);

        List<NUIRegionChange> regionChangeList = communityInfo.getRegionChangeList();
        communityRegionChangeView.setRegionChangeList(regionChangeList);
        // The first match sets the current index; with no match the index is never set.
        for (int i = 0; i < regionChangeList.size(); i++) {
            if (communityInfo.getCommunityId() == regionChangeList.get(i).getCommunityId()) {
                communityRegionChangeView.setCurrentCommunityIndex(i);
                break;
            }
        }

        communityRegionChangeView.setConfirmButtonClickListener((communityId)-> {
            NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity(), false, true);
            alertDialog.setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_community_region_change_popup_message));
            // Confirming calls regionChangeListener with this dialog and the chosen id; cancel has
            // no handler and only closes the alert. The alert is listed so onDismiss closes it.
            alertDialog.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm), v -> regionChangeListener.invoke(this, communityId));
            alertDialog.setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_cancel), null);
            alertDialog.create();
            alertDialog.show();
            alertDialogList.add(alertDialog);
        });

        return communityRegionChangeView;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Community Web Scheme Actions
    //
    ///////////////////////////////////////////////////////////////////////////

    private NUIWebURLRequest getCommunityUrlRequest(String path) {
        // One leading slash is dropped before "/sdk/" is prefixed: "/profile" and "profile" both
        // give the base URL plus "/sdk/profile". No session query is added here, unlike the
        // two-argument form.
        String replacePath = path.startsWith("/") ? path.replaceFirst("/", "") : path;
        NUIWebURLRequest urlRequest = new NUIWebURLRequest(getCommunityUrl() + "/sdk/" + replacePath);
        setCommunitySchemeActions(urlRequest);
        return urlRequest;
    }

    /**
     * Builds the URL with the session query from getUrl and attaches the scheme actions, so the
     * loaded page can call back into this dialog.
     */
    private NUIWebURLRequest getCommunityUrlRequest(String path, HashMap<String, Object> params) {
        String url = getUrl(path, params);
        // the query holds the session token, so only the path is logged
        ToyLog.d("communitySdk url = " + getCommunityUrl() + path);

        NUIWebURLRequest urlRequest = new NUIWebURLRequest(url);
        setCommunitySchemeActions(urlRequest);
        return urlRequest;
    }

    /**
     * The actions are registered on each request, so every page loaded through these helpers can
     * trigger tab switches, links and the maintenance screen.
     */
    private void setCommunitySchemeActions(NUIWebURLRequest request) {
        request.putSchemeAction(COMMUNITY_SCHEME_LINK, (path, parameter) -> processLinkScheme(parameter));
        request.putSchemeAction(COMMUNITY_SCHEME_TABS + "/home", (path, parameter) -> processTabScheme(NUICommunityTab.HOME, parameter));
        request.putSchemeAction(COMMUNITY_SCHEME_TABS + "/board", (path, parameter) -> processTabScheme(NUICommunityTab.BOARD, parameter));
        request.putSchemeAction(COMMUNITY_SCHEME_TABS + "/profile", (path, parameter) -> processTabScheme(NUICommunityTab.PROFILE, parameter));
        request.putSchemeAction(COMMUNITY_SCHEME_TABS + "/alarm", (path, parameter) -> processTabScheme(NUICommunityTab.ALARM, parameter));
        request.putSchemeAction(COMMUNITY_SCHEME_TABS + "/region_change", (path, parameter) -> processTabScheme(NUICommunityTab.REGION_CHANGE, parameter));
        request.putSchemeAction(COMMUNITY_SCHEME_INAPPWEB, (path, parameter) -> processInAppLinkScheme(parameter));
        // The parameter is read as an ampersand-separated query: "startDate=A&endDate=B&content=C"
        // gives a date string from A and B and unescaped content from C.
        request.putSchemeAction(COMMUNITY_SCHEME_MAINTENANCE, (path, parameter) -> {
            HashMap<String, String> map = new HashMap<>();
            try {
                Map<String, String> queryPairs = new HashMap<>();
                String[] pairs = parameter.split("&");
                for (String pair : pairs) {
                    String[] pairSplit = pair.split("=");
                    try {
                        // A pair without '=' throws an index error that only the outer catch
                        // handles, leaving the map empty.
                        queryPairs.put(pairSplit[0], URLDecoder.decode(pairSplit[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                String startDate = queryPairs.get("startDate");
                String endDate = queryPairs.get("endDate");
                String content = queryPairs.get("content");

                String date = NUICommunity.Companion.generateMaintenanceDateString(startDate, endDate);
                String desc = NUICommunity.Companion.unescapeMaintenanceContentString(content);

                map.put("date", date);
                map.put("content", desc);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Called even when parsing failed, so the maintenance screen may receive an empty map.
            processMaintenanceScheme(map);
        });
    }

    private String getCommunityUrl() {
        // The base URL comes from the app config for the Community server type and is read again
        // on every call.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community);
    }

    /**
     * Builds the base URL plus path plus a query of session, service and device values. Caller
     * params are added after these and never replace a key already set, so a caller "token" is
     * dropped while "thread" is kept.
     */
    private String getUrl(String path, HashMap<String, Object> params) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Any login type that isMainProviderType rejects counts as a guest, and the page gets
        // isGuest=true.
        boolean isGuest = !NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType());

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("serviceID", NXPApplicationConfigManager.getInstance().getServiceId());
        // Missing user id or token are sent as empty values rather than leaving the key out.
        paramMap.put("npsn", NXPStringUtil.INSTANCE.isNullOrEmpty(session.getUserId()) ? "" : session.getUserId());
        paramMap.put("token", NXPStringUtil.INSTANCE.isNullOrEmpty(session.getNptoken()) ? "" : session.getNptoken());
        paramMap.put("type", "sdk");
        paramMap.put("country", NXPDevice.getCountry().getCountryCode());
        paramMap.put("clientID", NXToyCommonPreferenceController.getInstance().getServiceClientId());
        paramMap.put("isGuest", (isGuest)?"true":"false");
        paramMap.put("supportExternalLink", 1);
        // moveId is added only for a positive last-accessed community id.
        long communityId = NXToyCommonPreferenceController.getInstance().getLastAccessCommunityId();
        if (communityId > 0)
            paramMap.put("moveId", communityId);

        if (params != null) {
            // A caller "lang" is copied as its string form before the merge loop, which then skips
            // it as already present.
            if (params.containsKey("lang")) {
                paramMap.put("lang", String.valueOf(params.get("lang")));
            }
            Iterator<String> queryKey = params.keySet().iterator();
            while (queryKey.hasNext()) {
                String key = queryKey.next();
                if (paramMap.containsKey(key)) {
                    continue;
                }
                paramMap.put(key, params.get(key));
            }
        }

        // Pairs are joined with '&' and each value is appended as its string form without
        // encoding; their order follows HashMap iteration and is not fixed.
        StringBuilder sb = new StringBuilder(getCommunityUrl() + path);
        Iterator<String> keys = paramMap.keySet().iterator();
        for (boolean start = true; keys.hasNext(); start = false) {
            String key = keys.next();
            sb.append(start ? "" : "&");
            sb.append(key).append("=").append(paramMap.get(key));
        }

        return sb.toString();
    }

    /**
     * Opens the link carried by the scheme parameter in an external app. Nothing happens when the
     * activity is not running or the parameter is null.
     */
    private void processLinkScheme(String param) {
        if (isNotRunningActivity() || NXPStringUtil.INSTANCE.isNull(param)) {
            return;
        }
        // The first four characters of the parameter are skipped before decoding, and the same is
        // done in the other link and tab handlers.
        String decodedValue = param.substring(4);
        try {
            decodedValue = URLDecoder.decode(decodedValue, "UTF-8");
        }catch (Exception e){
            ToyLog.d("failed url decoding("+decodedValue+") : "+e.getMessage());
            e.printStackTrace();
            // A decode failure clears the value, so nothing is opened.
            decodedValue = null;
        }

        if (NXPStringUtil.INSTANCE.isNull(decodedValue)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedValue));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started from the hosting activity; a failure such as no handling app is logged and
            // ignored.
            getActivity().startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("failed to open in external browser:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the decoded link in an in-app web dialog listed for onDismiss. Unlike
     * processLinkScheme, a decode failure keeps the undecoded text and still opens it.
     */
    private void processInAppLinkScheme(String param) {
        if (isNotRunningActivity()) {
            return;
        }
        String decodedValue = param.substring(4);
        try {
            decodedValue = URLDecoder.decode(decodedValue, "UTF-8");
        }catch (Exception e){
            ToyLog.d("failed url decoding("+decodedValue+") : "+e.getMessage());
            e.printStackTrace();
        }

        if (NXPStringUtil.INSTANCE.isNull(decodedValue)) {
            return;
        }

        NUIWebDialog webDialog = NUIWeb.showWeb(getActivity(), new NUIWebInfo(decodedValue), false);
        dialogList.add(webDialog);
    }

    private void processTabScheme(NUICommunityTab type, String param) {
        // Ignored when the activity is gone, before the first createView, or without a parameter.
        if (isNotRunningActivity() || communityView == null || param == null) {
            return;
        }
        Uri uri = Uri.parse(param);
        // Only a parameter whose parsed URI has a path goes on to switch tabs.
        if (uri.getPath() == null) {
            return;
        }

        // The tab is switched first, which may create its content view; only a web view tab then
        // loads the decoded path, through the form that adds no session query.
        communityView.setSelectedTab(type);
        View contentView = contentViews.get(type);
        if (contentView instanceof NUIWebView) {
            String decodedValue = null;
            String encodedValue = null;
            try {
                encodedValue = param.substring(4);
                decodedValue = URLDecoder.decode(encodedValue, "UTF-8");
            } catch (Exception e){
                ToyLog.d("failed url decoding("+encodedValue+") : "+e.getMessage());
                e.printStackTrace();
            }

            if (NXPStringUtil.INSTANCE.isNotNull(decodedValue)) {
                ((NUIWebView) contentView).load(getCommunityUrlRequest(decodedValue));
            }
        }
    }

    /**
     * Records the info so later rebuilds, such as a rotation, also show maintenance, then swaps
     * the current view to the maintenance screen.
     */
    private void processMaintenanceScheme(HashMap<String, String> info) {
        if (isNotRunningActivity()) {
            return;
        }
        if (communityView != null) {
            maintenanceInfo = info;
            communityView.setMaintenanceView(info, screenOrientation);
        }
    }

    /**
     * Returns 0 for null or non-numeric text, so 0 also stands for "no value".
     */
    private long parseLong(String param) {
        if (NXPStringUtil.INSTANCE.isNull(param)) {
            return 0;
        }
        try {
            return Long.parseLong(param);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // NUICommunityLinkHandler 구현
    //
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void openBrowser(Uri url) {
        // Same external ACTION_VIEW launch as showWebLink, with failures logged and ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("Exception occurred while openBrowser :" + e);
            e.printStackTrace();
        }
    }

    /**
     * Each constant is checked for containing the given path, so "board_view" and
     * "/sdk/board_view?" both pick the board view page and "profile" picks the profile. Paths are
     * tested in the order shown, and anything unmatched goes to the fail page with the same
     * params.
     */
    @Override
    public void handlePage(String path, HashMap<String, Object> params) {
        if (PATH_BOARD_LIST.contains(path)) {
            // boardId wouldn't be included in path, they should be added by params.
            ((NUIWebView) contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_LIST, params));
            communityView.setSelectedTab(NUICommunityTab.BOARD);
        }
        else if (PATH_BOARD_VIEW.contains(path)) {
            // boardId and threadId wouldn't be included in path, they should be added by params.
            ((NUIWebView) contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_VIEW, params));
            communityView.setSelectedTab(NUICommunityTab.BOARD);
        }
        else if (PATH_BOARD_WRITE.contains(path)) {
            // boardId and threadId wouldn't be included in path, they should be added by params.
            ((NUIWebView) contentViews.get(NUICommunityTab.BOARD)).load(getCommunityUrlRequest(PATH_BOARD_WRITE, params));
            communityView.setSelectedTab(NUICommunityTab.BOARD);
        }
        else if (PATH_PROFILE.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.PROFILE)).load(getCommunityUrlRequest(PATH_PROFILE, params));
            communityView.setSelectedTab(NUICommunityTab.PROFILE);
        }
        else if (PATH_ALARM.contains(path)) {
            ((NUIWebView) contentViews.get(NUICommunityTab.ALARM)).load(getCommunityUrlRequest(PATH_ALARM, params));
            communityView.setSelectedTab(NUICommunityTab.ALARM);
        }
        else {
            showFailPage(params);
        }
    }

    @Override
    public void showCustomTabs(Activity activity, String url, Function1<? super NXPResponse, Unit> callback) {
        // Opens the URL with the shared custom tabs helper; the callback may be null, as for
        // CUSTOM_VIEW banners.
        NUICustomTabs.INSTANCE.showCustomTab(activity,url,callback);
    }

    @Override
    public void showFailPage(HashMap<String, Object> params) {
        // Does nothing unless BOARD already holds a web view.
        View contentView = contentViews.get(NUICommunityTab.BOARD);
        if (!(contentView instanceof NUIWebView)) {
            return;
        }

        if (!params.containsKey("lang")) {
            // Without a caller language the device locale's language part is added to the passed
            // map: "ko_KR" gives "ko". params must not be null.
            params.put("lang", NXPDevice.getLocale().getLocaleCode().split("_")[0]);
        }
        ((NUIWebView) contentView).load(getCommunityUrlRequest(PATH_UNKNOWN, params));
        communityView.setSelectedTab(NUICommunityTab.BOARD);
    }

    @Override
    public void changeTab(NUICommunityTab tab) {
        // Selection goes through the tab view's listener as a non-user selection, so no page is
        // reloaded.
        communityView.setSelectedTab(tab);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Click Events
    //
    ///////////////////////////////////////////////////////////////////////////

    private final Function1<NUICommunityBanner, Unit> onClickBanner = (banner) -> {
        ToyLog.d("onClickBanner");
        if (banner == null) {
            return Unit.INSTANCE;
        }
        // Logs every banner click, then acts on the link type: links open in a browser or web
        // dialog, threads and boards go through handlePage, TAB fetches sub-board threads, META
        // closes the community, and INSIGN_AUTH opens a sign-in page over the home view.
        NUICommunityBanner.LinkType linkType = banner.getLinkType();
        Map<String, String> logMap = new HashMap<>();
        logMap.put("title", banner.getTitle());
        logMap.put("linkvalue", banner.getLinkValue());
        logMap.put("linktype", String.valueOf(linkType.getValue()));
        logMap.put("communitylogtype", NUICommunityNXLogType.BANNERCLICK.getValue());
        // The log goes out before the action, so META clicks are logged as BANNERCLICK even though
        // no CLOSE log follows.
        sendCommunityNXLog(logMap);

        switch (linkType) {
            case WEB_LINK:
                showWebLink(banner.getLinkValue());
                break;
            case THREAD:
                HashMap<String,Object> map = new HashMap<>();
                // The link value is passed on as a string, and getUrl puts it straight into the
                // query.
                map.put("thread", banner.getLinkValue());
                handlePage(PATH_BOARD_VIEW, map);
                break;
            case BOARD:
                map = new HashMap<>();
                map.put("board", banner.getLinkValue());
                handlePage(PATH_BOARD_LIST, map);
                break;
            case CUSTOM_VIEW:
                showCustomTabs(getActivity(), banner.getLinkValue(), null);
                break;
            case TAB:
                // TYPE4 homes have their progress reset to 0 before the fetch; an empty link value
                // stops here.
                NUICommunityHomeViewBase base = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
                if (base instanceof NUICommunityHomeType4View) {
                    ((NUICommunityHomeType4View) base).setProgress(0);
                }
                String linkValue = banner.getLinkValue();
                if (NXPStringUtil.INSTANCE.isNullOrEmpty(linkValue)) {
                    return Unit.INSTANCE;
                }

                Function1<NXPGetCommunityThreadsResponse, Unit> callback = response -> {
                    // The response is re-parsed into the UI model and given to the home view only
                    // if it implements the sub-banner callback, keyed by the link value parsed as
                    // an int.
                    NUICommunityThreadsInfo info = NXPJsonUtil.INSTANCE.fromObject(response.toJsonString(), NUICommunityThreadsInfo.class);
                    if (base instanceof NUICommunitySubBannerCallback) {
                        ((NUICommunitySubBannerCallback) base).setSubBoardThreads(Integer.parseInt(linkValue), info);
                    }
                    return Unit.INSTANCE;
                };
                // The link value must be numeric; it is parsed as a long for the request and as an
                // int in the callback.
                NUICommunity.Companion.fetchThreads(Long.parseLong(linkValue), callback);
                break;
            case META:
                // Set before dispatchMetaResult dismisses the dialog, so onDismiss sees it and
                // skips the CLOSE log.
                isMetaBannerClicked = true;
                dispatchMetaResult(banner.getLinkValue());
                break;
            case INSIGN_AUTH:
                // Guest sessions only get an alert, listed for onDismiss; sign-in is offered only
                // to main-provider logins.
                if (!NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().getSession().getType())) {
                    Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                    NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
                    alertDialog.setMessage(localizedContext.getString(R.string.npres_community_guest_not_supported));
                    alertDialog.setPositiveButton(localizedContext.getString(R.string.confirm), null);
                    alertDialog.create();
                    alertDialog.show();
                    alertDialogList.add(alertDialog);
                } else{
                    NUICommunityHomeViewBase communityHomeViewBase = (NUICommunityHomeViewBase) contentViews.get(NUICommunityTab.HOME);
                    // The batch notice button is hidden while the sign-in page covers the home
                    // view; closeInsignWebView or back handling brings it back.
                    communityView.setBatchNoticeButtonVisible(View.GONE);

                    if (communityHomeViewBase != null) {
                        NUICommunityWebView.NUICommunityInsignWebView insignWebView = new NUICommunityWebView.NUICommunityInsignWebView(getActivity(), communityInfo, this);

                        // On the banner's own page the back button closes the sign-in view;
                        // elsewhere it steps back while history remains, then closes.
                        insignWebView.backButtonClickListener = () -> {
                            if (banner.getLinkValue().equals(insignWebView.currentPageUrl())) {
                                closeInsignWebView(communityHomeViewBase);
                            } else {
                                if (insignWebView.canGoBack()) {
                                    insignWebView.goBack();
                                } else {
                                    closeInsignWebView(communityHomeViewBase);
                                }
                            }

                            return Unit.INSTANCE;
                        };

                        // The token comes from the valid session here, while getUrl reads the
                        // plain session.
                        String nptoken = NXToySessionManager.getInstance().getValidSession().getNptoken();
                        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                        String url = NUIInSign.createInSignSSOUrlString(nptoken, banner.getLinkValue(), locale);
                        NUIWebURLRequest urlRequest = new NUIWebURLRequest(url);
                        // Scheme actions are attached so the sign-in page can also trigger
                        // community actions.
                        setCommunitySchemeActions(urlRequest);
                        insignWebView.loadInSignSSOUrlOnInApp(urlRequest);

                        // Registering the view lets onBackPressed and the tab listener find it
                        // through getInsignWebView.
                        communityHomeViewBase.setInsignWebView(insignWebView);
                        communityHomeViewBase.addView(insignWebView);
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    };

    /**
     * Removes the sign-in view, clears it from the home view, and restores the closed batch notice
     * with its button when a notice exists.
     */
    private void closeInsignWebView(NUICommunityHomeViewBase communityHomeViewBase){
        communityHomeViewBase.removeView(communityHomeViewBase.getInsignWebView());
        communityHomeViewBase.setInsignWebView(null);

        if (isExistBatchNotice) {
            communityView.setBatchNoticeVisible(View.GONE);
            communityView.setBatchNoticeButtonVisible(View.VISIBLE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Log
    //
    ///////////////////////////////////////////////////////////////////////////
    private void sendCommunityNXLog(Map<String, String> logMap) {
        // Adds the user id to the caller's map, then sends the whole map as one JSON string.
        logMap.put("npsn", NXToySessionManager.getInstance().getSession().getUserId());
        NXPNXLog.INSTANCE.sendNXLog(KEY_NXLOG_TOY_COMMUNITY_LOG_TYPE, NXPJsonUtil.INSTANCE.toJsonString(logMap));
    }

    /**
     * Log subtype sent as "communitylogtype"; values 0, 1 and 2 are sent as their decimal strings.
     */
    enum NUICommunityNXLogType {
        OPEN(0),
        BANNERCLICK(1),
        CLOSE(2)
        ;

        private final int value;

        NUICommunityNXLogType(int value) { this.value = value; }

        public String getValue() { return String.valueOf(this.value); }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // No Op
    //
    ///////////////////////////////////////////////////////////////////////////
    public void dismissProgressDialog() {
    }

    /**
     * Both progress methods have empty bodies, so calling either one does nothing.
     */
    public void showProgressDialog() {
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Tab Constants
    //
    ///////////////////////////////////////////////////////////////////////////
    public enum NUICommunityTab {
        /**
         * Declaration order fixes tab order, the index from indexOf and the tab number sent in the
         * CLOSE log.
         */
        HOME,
        BOARD,
        PROFILE,
        ALARM,
        REGION_CHANGE,
        ;

        /**
         * Counts every declared tab, including REGION_CHANGE even when getTabList drops it.
         */
        public static int size() {
            return values().length;
        }

        /**
         * An overload of the enum's built-in valueOf that takes a position; it returns null
         * outside 0..size()-1.
         */
        public static NUICommunityTab valueOf(int idx) {
            NUICommunityTab[] values = values();
            if (idx < 0 || idx >= values.length) {
                return null;
            }
            return values[idx];
        }

        /**
         * -1 when type is null or not found.
         */
        public static int indexOf(NUICommunityTab type) {
            NUICommunityTab[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == type) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Compares with name() case-sensitively: "BOARD" gives 1, "board" gives -1.
         */
        public static int indexOf(String type) {
            if (NXPStringUtil.INSTANCE.isNull(type)) {
                return -1;
            }
            NUICommunityTab[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (type.equals(values[i].name())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Stores the count for tabs built later and also updates the existing ALARM tab's badge when
     * its view is present.
     */
    private void setNewRecordNum(int newRecordNum) {
        this.newRecordNum = newRecordNum;
        if(communityView!=null) {
            NUITabBar.Tab tab = communityView.getTab(NUICommunityTab.ALARM);
            if (tab != null) {
                NUICommunityTabItemView itemView = (NUICommunityTabItemView) tab.getView();
                if (itemView != null) {
                    itemView.setCount(this.newRecordNum);
                }
            }
        }
    }

    /**
     * Needs a non-null communityInfo. The callbacks act on whatever communityView is current when
     * the response arrives, so a view rebuilt in the meantime receives the result.
     */
    public void requestExistBatchNotice(){
        long communityId = communityInfo.getCommunityId();
        NUIOperate.Companion.fetchBatchNotice(communityId, new NXPNetworkCallback<NXPExistBatchNoticeResponse>() {
            @Override
            public void onSuccess(NXPExistBatchNoticeResponse response) {
                isExistBatchNotice = response.getResult().isExist();
                communityView.setBatchNotice(isExistBatchNotice, false, false, getCurrentTab());

                communityView.loadBatchNoticeUrl(String.valueOf(communityId));
                communityView.setBatchNoticeViewClient(getActivity(), String.valueOf(communityId));
            }

            @Override
            public void onFailure(NXPError error) {
                // A failure reuses the success path with a freshly constructed response, so the
                // batch notice view is still set up after an error.
                onSuccess(new NXPExistBatchNoticeResponse());
            }
        });
    }
}
