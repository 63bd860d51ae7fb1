/*
 * Sizes the outer alert box and its scroll area for the current orientation and hosts content
 * views inside the scroll area. initView looks up the box, the scroll view and the inner
 * LinearLayout. updateLayoutParams then applies a fixed width, an aspect ratio and margins, and
 * setScrollViewContents appends content into the inner layout.
 */
package com.callalin.platform.ui.auth.selector.playnow.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;

public class NXPPlayNowCodeAlertView extends NUIConstraintLayout {
    private ConstraintLayout alertViewLayout;
    private ScrollView scrollContentView;
    private LinearLayout scrollContents;

    public NXPPlayNowCodeAlertView(Context context) {
        super(context);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPlayNowCodeAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        alertViewLayout = findViewById(R.id.alert_view_layout);
        scrollContentView = findViewById(R.id.alert_scroll_view);
        scrollContents = findViewById(R.id.alert_scroll_contents);
    }

    /**
     * Landscape gets a wide 600:300 ratio (2:1) and every other orientation a tall 324:414 one.
     * With the width fixed from resources, ConstraintLayout can derive the height from the ratio:
     * a 600px width gives 300px in landscape and about 767px (600 × 414 / 324) in portrait.
     */
    public void updateLayoutParams(int orientation) {
        if (null != alertViewLayout) {
            String dimensionRatio;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dimensionRatio = "600 : 300";
            } else {
                dimensionRatio = "324 : 414";
            }
            final int alertWidth = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_width);
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) alertViewLayout.getLayoutParams();
            layoutParams.width = alertWidth;
            layoutParams.dimensionRatio = dimensionRatio;
            alertViewLayout.setLayoutParams(layoutParams);
        }

        if (null != scrollContentView) {
            // The cast assumes the scroll view sits inside a LinearLayout; all margins come from
            // resources, with left and right sharing one value.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollContentView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_top);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_bottom);
            layoutParams.leftMargin = layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_content_margin_start_end);
            scrollContentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Appends rather than replaces, so each call adds another child after the earlier ones; a null
     * view, or a call before initView has found the container, does nothing.
     */
    public void setScrollViewContents(View view) {
        if (scrollContents == null || view == null) {
            return;
        }

        scrollContents.addView(view);
    }
}
