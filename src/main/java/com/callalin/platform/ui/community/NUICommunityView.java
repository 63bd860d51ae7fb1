/*
 * Hosts the community screen: a tab bar, one content view per tab stacked in a shared container, a
 * maintenance overlay and a batch-notice panel backed by a web view. Tabs and content come from an
 * outside NUICommunityViewAdapter, and both initView and setAdapter rebuild them when an adapter
 * is present, so either may run first. Tab events from the bar arrive here. A selection shows only
 * the matching content view and hides the keyboard, then the event goes on to an optional outside
 * listener. The batch-notice loaders check for the binding made in initBatchNotice and return
 * early before it exists.
 */
package com.callalin.platform.ui.community;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.community.NUICommunityDialog.NUICommunityTab;
import com.callalin.platform.ui.databinding.NuiBatchNoticeLightBinding;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class NUICommunityView extends NUIConstraintLayout implements NUITabBar.OnTabSelectedListener {

    private ViewGroup contentLayout;
    private View maintenanceView;
    private NUITabBar tabBar;


    /**
     * Used only for its window token when the soft keyboard is hidden.
     */
    private EditText dummyEditText;
    private OnClickCloseListener onClickCloseListener;

    private NUICommunityViewAdapter adapter;
    private NUITabBar.OnTabSelectedListener onTabSelectedListener;
    /**
     * Content views keyed by the adapter's getTabIndex. updateContentView compares these keys with
     * NUICommunityTab.indexOf of the selected tab, so both numberings must agree.
     */
    private final SparseArray<View> contentViews = new SparseArray<>();

    private boolean isBatchNoticeExist = false;

    private ConstraintLayout batchNoticeView;
    private NuiBatchNoticeLightBinding batchNoticeBinding;
    private ImageButton btnBatchNotice;


    public NUICommunityView(Context context) {
        super(context);
    }

    public NUICommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.content_layout);
        maintenanceView = findViewById(R.id.maintenance_view);

        dummyEditText = findViewById(R.id.dummy_edit_text);

        tabBar = findViewById(R.id.tabbar);

        if (tabBar != null) {
            tabBar.setOnTabSelectedListener(this);
        }

        ImageButton btnClose = findViewById(R.id.btn_close);

        if (btnClose != null) {
            btnClose.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // Close taps are forwarded only while a listener is set.
                    if (onClickCloseListener != null) {
                        onClickCloseListener.onClickClose();
                    }
                }
            });
        }

        // If setAdapter ran before the child views were found, its rebuild did nothing because
        // tabBar and contentLayout were null, so the rebuild is repeated here.
        if (adapter != null) {
            initTabBar();
            initContent();
        }

        initBatchNotice();

        initMaintenanceView();
    }

    private void initBatchNotice() {
        // Unlike the other lookups in this class, this one needs batchNoticeView to exist in the
        // layout, because bind is given the lookup result directly.
        batchNoticeBinding = NuiBatchNoticeLightBinding.bind(findViewById(R.id.batchNoticeView));
        batchNoticeView = (ConstraintLayout) batchNoticeBinding.getRoot();
        btnBatchNotice = findViewById(R.id.btnBatchNotice);
        // Turns off multiple-window support on the underlying WebView; link handling is set up
        // separately in setBatchNoticeViewClient.
        batchNoticeBinding.webView.getWebView().getSettings().setSupportMultipleWindows(false);

        batchNoticeBinding.btnClose.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Closing the panel leaves the reopen button visible, so the notice can be shown
                // again.
                setBatchNoticeVisible(GONE);
                setBatchNoticeButtonVisible(VISIBLE);
            }
        });
    }

    private void initTabBar() {
        if (tabBar != null) {

            // Clears the bar first so that a second adapter, or a repeated call, does not
            // duplicate tabs.
            tabBar.removeAllTabs();

            List<NUICommunityTab> tabs = adapter.getTabList();

            if (!tabs.isEmpty()) {
                for (NUICommunityTab tabInfo : tabs) {

                    View tabView = adapter.getTabView(tabInfo);

                    // A tab whose view the adapter returns as null is left out of the bar.
                    if (tabView == null) {
                        continue;
                    }

                    NUITabBar.Tab tab = new NUITabBar.Tab(tabView);
                    tabBar.addTab(tabInfo, tab);
                }
            }
        }
    }

    private void initContent() {
        if (contentLayout == null) {
            return;
        }

        // Drops the views of any earlier build, both from the container and from the index map,
        // before adding them again.
        removeAllContentViews();

        List<NUICommunityTab> tabs = adapter.getTabList();

        if (tabs.isEmpty()) {
            return;
        }

        for (NUICommunityTab tabInfo : tabs) {
            View contentView = adapter.getContentView(tabInfo);
            if (contentView == null) {
                continue;
            }

            // Every content view sits in the same container at once; visibility decides which one
            // shows, not removal.
            contentLayout.addView(contentView);

            int tabIndex = adapter.getTabIndex(tabInfo);
            contentViews.put(tabIndex, contentView);
        }

        // Applies the current selection at once so that only one of the newly added views is
        // visible.
        updateContentView();
    }

    private void initMaintenanceView() {
        if (maintenanceView != null) {
            TextView titleTextView = maintenanceView.findViewById(R.id.maintenance_title);
            if(titleTextView != null) {
                // Each label is read through NUILocaleManager's localized context instead of the
                // view's own context, so the text follows the locale that manager chooses.
                titleTextView.setText(NUILocaleManager.localizedContext(getContext()).getString(R.string.npres_community_maintenance_title));
            }

            TextView maintenanceDescription = maintenanceView.findViewById(R.id.maintenance_description);
            if(maintenanceDescription != null) {
                maintenanceDescription.setText(NUILocaleManager.localizedContext(getContext()).getString(R.string.npres_community_maintenance_description));
            }

            TextView maintenanceTimeTextView = maintenanceView.findViewById(R.id.tvMaintenanceTimeLabel);
            if(maintenanceTimeTextView != null) {
                maintenanceTimeTextView.setText(NUILocaleManager.localizedContext(getContext()).getString(R.string.npres_community_maintenance_time));
            }

            TextView maintenanceContentTextView = maintenanceView.findViewById(R.id.tvMaintenanceContentLabel);
            if(maintenanceContentTextView != null) {
                maintenanceContentTextView.setText(NUILocaleManager.localizedContext(getContext()).getString(R.string.npres_community_maintenance_content));
            }

            TextView maintenanceDefaultView = maintenanceView.findViewById(R.id.tvMaintenanceDefaultContent);
            if(maintenanceDefaultView != null) {
                maintenanceDefaultView.setText(NUILocaleManager.localizedContext(getContext()).getString(R.string.npres_community_maintenance_default_content));
            }
        }
    }

    /**
     * A new adapter rebuilds the tabs and content; passing null keeps whatever is on screen now.
     */
    public void setAdapter(NUICommunityViewAdapter adapter) {
        this.adapter = adapter;

        if (adapter != null) {
            initTabBar();
            initContent();
        }
    }

    public void setOnTabSelectedListener(NUITabBar.OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    public NUICommunityTab getSelectedTab() {
        if (tabBar != null) {
            return tabBar.getSelectedTab();
        }

        // With no tab bar, HOME is reported as the selected tab.
        return NUICommunityTab.HOME;
    }

    public void setSelectedTab(NUICommunityTab tabInfo) {
        if (tabBar != null) {
            tabBar.setSelectedTab(tabInfo);
        }
    }

    public NUITabBar.Tab getTab(NUICommunityTab tabInfo) {
        if (tabBar != null) {
            return tabBar.getTab(tabInfo);
        }

        return null;
    }

    private void updateContentView() {
        if(tabBar == null) {
            return;
        }

        NUICommunityTab selectedTab = tabBar.getSelectedTab();
        // For example, if indexOf gives 2 and the map holds keys 0, 2 and 3, the view under key 2
        // becomes VISIBLE and the others INVISIBLE, which keeps their layout space.
        int selectedTabIndex = NUICommunityTab.indexOf(selectedTab);

        int size = contentViews.size();

        for (int i = 0; i < size; i++) {
            int tabIndex = contentViews.keyAt(i);
            View v = contentViews.get(tabIndex);

            if (tabIndex == selectedTabIndex) {
                v.setVisibility(VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Also public, so callers can empty the container; the tab bar entries stay as they are.
     */
    public void removeAllContentViews() {

        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }

        contentViews.clear();
    }

    /**
     * Null data hides the overlay. Otherwise the overlay is shown and its spacing switches between
     * the landscape and portrait dimensions; any orientation other than landscape gets the
     * portrait values.
     */
    public void setMaintenanceView(HashMap<String, String> maintenanceData, int orientation) {

        if (maintenanceView == null) {
            return;
        }

        if(maintenanceData == null) {
            maintenanceView.setVisibility(GONE);
            return;
        }

        maintenanceView.setVisibility(VISIBLE);

        LinearLayout layoutPadding = maintenanceView.findViewById(R.id.llMaintenanceView);
        LinearLayout layoutMargin = maintenanceView.findViewById(R.id.llMaintenanceContents);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(layoutPadding != null) {
                layoutPadding.setPadding(0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_landscape), 0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_landscape));
            }

            if(layoutMargin != null) {
                // The margins are written into the existing params, so llMaintenanceContents must
                // have a LinearLayout parent for this cast to hold.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layoutMargin.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
            }
        }
        else {
            if(layoutPadding != null) {
                layoutPadding.setPadding(0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_portrait), 0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_portrait));
            }

            if(layoutMargin != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layoutMargin.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
            }
        }

        // Only the date and content keys are read; other entries are ignored.
        String maintenanceDate = maintenanceData.get("date");
        String maintenanceContent = maintenanceData.get("content");

        // These lookups search from this view, not from maintenanceView, so they find the ids
        // anywhere in the whole layout.
        LinearLayout layout = findViewById(R.id.llMaintenanceDetailInfo);
        TextView tvDefault = findViewById(R.id.tvMaintenanceDefaultContent);

        // Both values must be present to show the detail block. If either is null or blank, the
        // detail block is hidden and the localized default text set in initMaintenanceView is
        // shown instead.
        if(NXStringUtil.isNullOrBlank(maintenanceDate) || NXStringUtil.isNullOrBlank(maintenanceContent)) {

            if(layout != null) {
                layout.setVisibility(GONE);
            }

            if(tvDefault != null) {
                tvDefault.setVisibility(VISIBLE);
            }

        }
        else {

            TextView tvDate = findViewById(R.id.tvMaintenanceTime);
            if(tvDate != null) {
                tvDate.setText(maintenanceDate);
            }

            TextView tvContent = findViewById(R.id.tvMaintenanceContent);
            if(tvContent != null) {
                tvContent.setText(maintenanceContent);
            }

            if(layout != null) {
                layout.setVisibility(VISIBLE);
            }

            if(tvDefault != null) {
                tvDefault.setVisibility(GONE);
            }
        }
    }

    private void hideSoftKeyboard() {

        if (dummyEditText == null) {
            return;
        }

        // The dummy field only supplies this window's token for the call below.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        imm.hideSoftInputFromWindow(dummyEditText.getWindowToken(), 0);
    }

    // region Implements OnTabSelectedListener

    @Override
    public void onTabReselected(NUITabBar.Tab tab, NUICommunityTab tabInfo, boolean byUser) {
        // Reselect and unselect events pass straight through; only a selection changes the visible
        // content.
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabReselected(tab, tabInfo, byUser);
        }
    }

    @Override
    public void onTabSelected(NUITabBar.Tab tab, NUICommunityTab tabInfo, boolean byUser) {
        // Content is switched before the outside listener runs, so that listener already sees the
        // new tab's view as visible.
        updateContentView();
        hideSoftKeyboard();

        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab, tabInfo, byUser);
        }
    }

    @Override
    public void onTabUnselected(NUITabBar.Tab tab, NUICommunityTab tabInfo, boolean byUser) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabUnselected(tab, tabInfo, byUser);
        }
    }

    // endregion

    public void setBatchNotice(boolean isExistBatchNotice, boolean isExpandBatchNotice, boolean isDontShowAllday, NUICommunityTab tabType) {
        // Stored as given, also when the notice is turned off.
        isBatchNoticeExist = isExistBatchNotice;

        if (!isExistBatchNotice) {
            setBatchNoticeVisible(GONE);
            setBatchNoticeButtonVisible(GONE);
            return;
        }

        // Example: with a notice present, not expanded, on tab HOME and isDontShowAllday true, the
        // panel and the button are both GONE; with isDontShowAllday false only the button shows.
        // On any tab other than HOME, both are hidden.
        if (isExpandBatchNotice && tabType == NUICommunityTab.HOME) {
            setBatchNoticeVisible(VISIBLE);
            setBatchNoticeButtonVisible(GONE);
        } else if (tabType == NUICommunityTab.HOME) {
            setBatchNoticeVisible(GONE);
            setBatchNoticeButtonVisible(isDontShowAllday ? GONE : VISIBLE);
        } else {
            setBatchNoticeVisible(GONE);
            setBatchNoticeButtonVisible(GONE);
        }

        // The button reloads the web view before showing it so the panel gets fresh content. Each
        // call to setBatchNotice sets this handler again, replacing the earlier one.
        btnBatchNotice.setOnClickListener(view -> {
            batchNoticeBinding.webView.reload();
            setBatchNoticeVisible(VISIBLE);
            setBatchNoticeButtonVisible(GONE);
        });
    }

    /**
     * isShown also requires every ancestor to be visible, so a hidden parent makes this false even
     * when the panel itself is VISIBLE.
     */
    public boolean isBatchNoticeActivate() {
        if (batchNoticeView == null) {
            return false;
        }

        return batchNoticeView.isShown();
    }

    /**
     * Both visibility setters ignore calls made before initView has found their views.
     */
    public void setBatchNoticeVisible(int visibility) {
        if (batchNoticeView == null) {
            return;
        }

        batchNoticeView.setVisibility(visibility);
    }

    public void setBatchNoticeButtonVisible(int visibility) {
        if (btnBatchNotice == null) {
            return;
        }

        btnBatchNotice.setVisibility(visibility);
    }

    public void loadBatchNoticeUrl(String commId) {
        if (batchNoticeView == null) {
            return;
        }

        // Built by the same method as in setBatchNoticeViewClient. With the same commId and
        // unchanged config and locale, both produce the same string, and handleUrl compares
        // against that string.
        Uri url = getBatchNoticeUri(null, commId);

        batchNoticeBinding.webView.load(url.toString());
    }

    public void setBatchNoticeViewClient(Activity activity, String commId) {
        if (batchNoticeView == null) {
            return;
        }

        Uri url = getBatchNoticeUri(null, commId);

        // Held weakly so that the client kept by the web view does not keep the activity alive.
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);

        batchNoticeBinding.webView.setWebViewClient(new NUIWebViewClient(getContext().getApplicationContext()) {
            @Override
            public boolean handleUrl(String encodingUrl, BrowserAction browserAction) {
                // The notice's own address is not opened in a dialog and is reported as not
                // handled; every other URL opens in a web dialog.
                if (url.toString().equals(encodingUrl)) {
                    return false;
                }

                Activity activity = weakActivity.get();

                // A dialog cannot be shown on a gone, finishing or destroyed activity, so such
                // URLs are reported as not handled.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }

                NUIWebDialog fragment = NUIWeb.showWeb(activity, new NUIWebInfo(encodingUrl), false, null);

                // The new dialog is handed to the adapter through addManagedDialogFragment when an
                // adapter is set.
                if(NUICommunityView.this.adapter != null) {
                    NUICommunityView.this.adapter.addManagedDialogFragment(fragment);
                }

                return true;
            }
        });
    }

    private Uri getBatchNoticeUri(String subUrl, String commId) {
        // The path segment batch-notice goes under the configured notice server URL, then the
        // optional subUrl segment, then gid and locale parameters and, when commId is non-empty, a
        // commId parameter. For example, base path B with subUrl null and commId c1 gives
        // B/batch-notice?gid=G&locale=L&commId=c1.
        String batchNoticeUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice);
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();
        String langCode = NXPDevice.getLocale().getLocaleCode();

        Uri.Builder uriBuilder = Uri.parse(batchNoticeUrl).buildUpon().appendPath("batch-notice");

        if (!NXStringUtil.isNullOrEmpty(subUrl)) {
            uriBuilder.appendPath(subUrl);
        }

        uriBuilder.appendQueryParameter("gid", gameId);
        uriBuilder.appendQueryParameter("locale", langCode);

        if (!NXStringUtil.isNullOrEmpty(commId)) {
            uriBuilder.appendQueryParameter("commId", commId);
        }

        return uriBuilder.build();
    }

    public interface OnClickCloseListener {
        void onClickClose();
    }

    /**
     * Queried again on every rebuild. A null tab view or content view leaves that tab out of the
     * bar or the container.
     */
    public interface NUICommunityViewAdapter {
        List<NUICommunityTab> getTabList();

        View getTabView(NUICommunityTab tabInfo);

        View getContentView(NUICommunityTab tabInfo);

        int getTabIndex(NUICommunityTab tabInfo);

        void addManagedDialogFragment(DialogFragment fragment);
    }
}
