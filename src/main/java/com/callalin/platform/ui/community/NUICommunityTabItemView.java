/*
 * A tab of the community tab bar showing an icon and a badge with a new-record count. initView
 * looks up both views, and each setter does nothing while its view is missing, so calls before
 * initView, or on a layout without that view, change nothing.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;

/**
 * One tab of the community tab bar: its icon and, for the alarm tab, a badge with the count of
 * new records.
 */
public class NUICommunityTabItemView extends NUIConstraintLayout {

    private ImageView icon;
    private TextView newBadge;

    public NUICommunityTabItemView(Context context) {
        super(context);
    }

    public NUICommunityTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        icon = findViewById(R.id.icon);
        newBadge = findViewById(R.id.new_badge);
    }

    public void setIconResource(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    /**
     * The badge shows only for a positive count.
     */
    public void setCount(int count) {
        if (newBadge != null) {
            // The number is set even when the count is zero or less, but then the badge hides: 3
            // shows a badge reading 3, 0 hides it.
            newBadge.setText(String.valueOf(count));
            newBadge.setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }
}
