/*
 * Lays out the birth date entry step: a title, a description, a birth date field, a confirm button
 * and a close button, with the back button hidden. Callers fill in text through setters, attach a
 * click handler to the birth date field, and turn the confirm button on or off with
 * setConfirmButtonEnabled. Each setter does nothing when its view is missing from the layout.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

@Deprecated
public class NXPSettlementFundView extends NUILinearLayout {
    private TextView titleTextView;
    private ImageButton closeButton;

    private TextView descriptionTextView;
    private TextView birthDayText;

    private Button confirmButton;

    public NXPSettlementFundView(Context context) {
        super(context);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);

        // The back button is only looked up to hide it, so no field or listener setter exists for
        // it.
        View backBtn = findViewById(R.id.backBtn);
        if(backBtn !=  null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        descriptionTextView = findViewById(R.id.tvDesc);
        // The birth date view is bound as a TextView, so setBirthDay and the click listener work
        // for any TextView subclass the layout uses.
        birthDayText = findViewById(R.id.etBirthDay);

        confirmButton = findViewById(R.id.btnConfirm);
    }

    public void setOnCloseButtonClickListener(OnClickListener onClickListener) {
        if(closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    public void setConfirmButton(String text, OnClickListener onClickListener) {
        if(confirmButton != null) {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * The enabled state is independent of the text; setConfirmButton does not change it.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        if(confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    public void setOnBirthDayEditTextClickListener(OnClickListener onClickListener) {
        if(birthDayText != null) {
            birthDayText.setOnClickListener(onClickListener);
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

    /**
     * Replaces the shown text with the string as given; no date formatting is done here.
     */
    public void setBirthDay(String birthDay) {
        if(birthDayText != null) {
            birthDayText.setText(birthDay);
        }
    }
}
