/*
 * Keeps a row of tab views and tracks which NUICommunityDialog.NUICommunityTab is selected,
 * mapping each tab key to a Tab wrapper that toggles its view's selected state. Tabs enter the map
 * in two ways: children already present when initView runs are keyed by their position, and addTab
 * adds the rest. Every tab view shares one click listener that finds the clicked view's key and
 * selects it as a user action. setSelectedTab drives the view states and the OnTabSelectedListener
 * callbacks and stores the selected key that getSelectedTab returns.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;

import java.util.HashMap;
import java.util.Map;

public class NUITabBar extends NUILinearLayout {

    /**
     * Keyed by tab type, so a later put for the same key replaces the earlier Tab. A HashMap keeps
     * no order, which is why click lookups walk the enum values instead.
     */
    private final Map<NUICommunityDialog.NUICommunityTab, Tab> tabs = new HashMap<>();
    private NUIClickListener tabClickListener;
    private OnTabSelectedListener listener;
    /**
     * Null until the first selection of a registered tab; while it is null, tabs.get returns null,
     * so no unselect callback fires.
     */
    private NUICommunityDialog.NUICommunityTab selectedCommunityTab = null;

    public NUITabBar(Context context) {
        super(context);
    }

    public NUITabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        tabClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Scans every enum value and compares view identity, so a click on a view not
                // registered in the map selects nothing.
                NUICommunityDialog.NUICommunityTab[] tabs = NUICommunityDialog.NUICommunityTab.values();
                for (NUICommunityDialog.NUICommunityTab tab: tabs) {
                    if (NUITabBar.this.tabs.containsKey(tab)) {
                        Tab t = NUITabBar.this.tabs.get(tab);
                        if (t != null && t.getView() == v) {
                            setSelectedTab(tab, true);
                            return;
                        }
                    }
                }
            }
        };
        // Child i is keyed by NUICommunityTab.valueOf(i), so child order in the layout decides
        // which tab each view stands for.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(tabClickListener);
            Tab tab = new Tab(child);
            tabs.put(NUICommunityDialog.NUICommunityTab.valueOf(i), tab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void addTab(NUICommunityDialog.NUICommunityTab index, Tab tab) {
        if (tab == null) {
            return;
        }
        View tabView = tab.getView();
        if (tabView == null) {
            return;
        }

        // The shared listener is attached before the view is added. A null tab, or a tab without a
        // view, is ignored and not stored.
        tabView.setOnClickListener(tabClickListener);
        addView(tabView);
        tabs.put(index, tab);
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
    }

    public NUICommunityDialog.NUICommunityTab getSelectedTab() {
        return selectedCommunityTab;
    }

    public void setSelectedTab(NUICommunityDialog.NUICommunityTab selectedIndex) {
        setSelectedTab(selectedIndex, false);
    }

    private void setSelectedTab(NUICommunityDialog.NUICommunityTab selectedIndex, boolean fromUser) {
        Tab currentTab = tabs.get(selectedCommunityTab);
        Tab nextTab = tabs.get(selectedIndex);
        // Reselecting the current key only fires onTabReselected and leaves view states alone. A
        // call with null before any selection also lands here.
        if (selectedCommunityTab == selectedIndex) {
            if (listener != null) {
                listener.onTabReselected(currentTab, selectedIndex, fromUser);
            }
        } else {
            // Example: with A selected and B requested, A is deselected and onTabUnselected
            // receives A with key B. B is then marked selected, stored, and reported through
            // onTabSelected.
            if (currentTab != null) {
                currentTab.setSelected(false);
                if (listener != null) {
                    listener.onTabUnselected(currentTab, selectedIndex, fromUser);
                }
            }
            // The stored selection changes only when the requested key has a registered Tab.
            if (nextTab != null) {
                nextTab.setSelected(true);
                selectedCommunityTab = selectedIndex;
                if (listener != null) {
                    listener.onTabSelected(nextTab, selectedIndex, fromUser);
                }
            }
        }
    }

    @Nullable
    public Tab getTab(NUICommunityDialog.NUICommunityTab index) {
        if (tabs == null) {
            return null;
        }
        if (!tabs.containsKey(index)) {
            return null;
        }
        return tabs.get(index);
    }

    public static class Tab {
        private final View tabView;

        public Tab(View view) {
            this.tabView = view;
        }

        @Nullable
        public View getView() {
            return this.tabView;
        }

        public void setSelected(boolean isSelected) {
            if (tabView != null) {
                tabView.setSelected(isSelected);
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(@Nullable Tab tab, NUICommunityDialog.NUICommunityTab selectedIndex, boolean isFromUser);
        @Deprecated
        void onTabUnselected(@Nullable Tab tab, NUICommunityDialog.NUICommunityTab selectedIndex, boolean isFromUser);
        @Deprecated
        void onTabReselected(@Nullable Tab tab, NUICommunityDialog.NUICommunityTab selectedIndex, boolean isFromUser);
    }

}
