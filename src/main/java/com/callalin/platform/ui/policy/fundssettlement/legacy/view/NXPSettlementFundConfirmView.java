/*
 * Holds the first consent step's title, description, yes/no buttons and close/back buttons, with
 * setters the dialog calls after inflation. initView binds each control by id, and every setter
 * does nothing if its control was not found in the layout. Text and listeners therefore take
 * effect only when set after initView has run.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

@Deprecated
public class NXPSettlementFundConfirmView extends NUILinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;

    private TextView descriptionTextView;

    private Button yesButton;
    private Button noButton;

    public NXPSettlementFundConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);

        descriptionTextView = findViewById(R.id.tvDesc);

        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
    }

    /**
     * Close and back take separate listeners, so the dialog can report different outcomes for
     * each.
     */
    public void setOnCloseButtonClickListener(OnClickListener onClickListener) {
        if(closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener onClickListener) {
        if(backButton != null) {
            backButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Sets the text and click listener together; calling it again replaces both.
     */
    public void setYesButton(String text, OnClickListener onClickListener) {
        if(yesButton != null) {
            yesButton.setText(text);
            yesButton.setOnClickListener(onClickListener);
        }
    }

    public void setNoButton(String text, OnClickListener onClickListener) {
        if(noButton != null) {
            noButton.setText(text);
            noButton.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(String text) {
        if(titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setDescriptionText(String text) {
        if(descriptionTextView != null) {
            descriptionTextView.setText(text);
        }
    }
}
