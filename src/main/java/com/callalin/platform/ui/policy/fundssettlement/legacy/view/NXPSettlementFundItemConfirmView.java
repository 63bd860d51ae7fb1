/*
 * Displays the purchase confirmation step: a title, the item name and price, a list of term links
 * and a confirm button. initView binds views by id and hides the back button straight away;
 * setBackButtonVisibility can show it again. Setters skip any control missing from the layout, and
 * addTerm appends one clickable entry per call.
 */
package com.callalin.platform.ui.policy.fundssettlement.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

@Deprecated
public class NXPSettlementFundItemConfirmView extends NUILinearLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;

    private TextView itemNameTextView;
    private TextView itemPriceTextView;

    private LinearLayout termsLinearLayout;

    private Button confirmButton;

    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        // Hidden by default; INVISIBLE keeps the button's space in the header.
        backButton.setVisibility(View.INVISIBLE);

        itemNameTextView = findViewById(R.id.tvItemName);
        itemPriceTextView = findViewById(R.id.tvItemPrice);

        termsLinearLayout = findViewById(R.id.tvTermsListLayout);

        confirmButton = findViewById(R.id.btnConfirm);
    }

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
     * The value goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE.
     */
    public void setBackButtonVisibility(int visivility) {
        if(backButton != null) {
            backButton.setVisibility(visivility);
        }
    }

    public void setOnConfirmButton(String text, OnClickListener onClickListener) {
        if(confirmButton != null) {
            confirmButton.setText(text);
            confirmButton.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(String text) {
        if(titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setItemNameText(String text) {
        if(itemNameTextView != null) {
            itemNameTextView.setText(text);
        }
    }

    public void setItemPriceText(String text) {
        if(itemPriceTextView != null) {
            itemPriceTextView.setText(text);
        }
    }

    /**
     * Each call inflates a new TextView from the term item layout without a parent and attaches it
     * with addView, so terms appear in the order they were added. Repeated calls with the same
     * text add duplicate entries. The color state list makes the text color follow the view's
     * pressed and other states. Nothing happens if the layout has no terms container.
     */
    public void addTerm(String text, OnClickListener onClickListener) {
        if(termsLinearLayout != null){
            TextView termTextView = (TextView) View.inflate(getContext(), R.layout.nxp_settlement_fund_item_terms, null);
            termTextView.setText(text);
            termTextView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.text_button_text_color));
            termTextView.setOnClickListener(onClickListener);
            termsLinearLayout.addView(termTextView);
        }
    }
}
