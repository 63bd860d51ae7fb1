/*
 * Dot indicator for a banner pager: setPageCount rebuilds one inflated dot per page and selects
 * the first, and setCurrentIndex marks one dot selected. The index only reaches dots that exist,
 * so setPageCount comes first.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

/**
 * A row of dots, one a banner page; the dot of the current page is selected.
 */
public class NUICommunityPageIndicator extends NUILinearLayout {

    public NUICommunityPageIndicator(Context context) {
        super(context);
    }

    public NUICommunityPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
    }

    /**
     * A single page, or none, shows no dots.
     */
    public void setPageCount(int count) {
        // Old dots are removed first so a new count never adds to the previous one.
        removeAllViews();
        if (count <= 1) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // attachToRoot true adds each dot straight to this layout.
            inflater.inflate(R.layout.nui_community_page_indicator_dot_view_light, this, true);
        }
        setCurrentIndex(0);
    }

    /**
     * An index with no dot, such as -1, leaves every dot unselected; with no dots nothing happens.
     */
    public void setCurrentIndex(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
