/*
 * Binds a share panel's child views once the base layout calls initView, keeping references to a
 * title, a close button, a description and a grid of share options, and hiding the back button.
 * Each setter forwards to its view only when that view was found, so calling one on a layout that
 * lacks the matching id does nothing instead of failing.
 */
package com.callalin.platform.ui.auth.sns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPShareView extends NUILinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView descriptionTextView;
    private GridView shareGridView;

    public NXPShareView(Context context) {
        super(context);
    }

    public NXPShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // These lookups run when the base layout invokes initView; any id absent from the inflated
        // layout leaves its field null, which every setter below checks before use.
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);

        // hide backBtn
        View backButton = findViewById(R.id.backBtn);

        if (backButton != null) {
            // INVISIBLE rather than GONE hides the back button while keeping its slot in the
            // layout.
            backButton.setVisibility(INVISIBLE);
        }
        descriptionTextView = findViewById(R.id.npshare_title);
        shareGridView = findViewById(R.id.share_type_Info);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String titleText) {
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }
    }

    public void setDescriptionText(String titleText) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(titleText);
        }
    }

    public void setListAdapter(ListAdapter adapter){
        // A null adapter is logged and ignored, so any adapter already on the grid stays in place.
        if(adapter == null){
            ToyLog.d("NXPShareView Adapter is null");
            return;
        }
        if (shareGridView != null) {
            shareGridView.setAdapter(adapter);
        }
    }
}
