/*
 * Builds the body of a Play Now account-link conflict alert: three message lines, a show-code
 * button, and a negative/positive button pair. initView finds the children, fills them with
 * default strings from a locale-adjusted context, and routes all three buttons to one shared click
 * listener. The host can then override texts through the setters and register a Runnable per
 * button, which the listener runs by matching the clicked view's id. updateLayoutParams adjusts
 * margins and minimum heights from dimension resources after layout changes.
 */
package com.callalin.platform.ui.auth.selector.playnow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NXPPlayNowCodeAlertContentView extends NUIConstraintLayout {
    private TextView conflictMessageOneTextView;
    private TextView conflictMessageTwoTextView;
    private TextView conflictMessageThreeTextView;

    private Button showPlayNowCodeButton;
    private Button negativeButton;
    private Button positiveButton;
    private LinearLayout alertButtonLayout;

    /**
     * Callbacks supplied by the host; each may stay null, in which case a click on that button
     * does nothing.
     */
    private Runnable showPlayNowCodeButtonClickRunnable;
    private Runnable negativeButtonClickRunnable;
    private Runnable positiveButtonClickRunnable;

    /**
     * Context wrapped by NUILocaleManager, used only to read the default strings in initView, so
     * those texts follow the locale it selects rather than the view's own context.
     */
    private final Context localizedContext;

    public NXPPlayNowCodeAlertContentView(Context content) {
        super(content);
        localizedContext = NUILocaleManager.localizedContext(content);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        localizedContext = NUILocaleManager.localizedContext(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        localizedContext = NUILocaleManager.localizedContext(context);
    }

    @Override
    protected void initView() {
        conflictMessageOneTextView = findViewById(R.id.play_now_change_conflict_message_one);
        setLine1Text(localizedContext.getString(R.string.npres_playnow_account_link_conflict_message_line_1));

        conflictMessageTwoTextView = findViewById(R.id.play_now_change_conflict_message_two);
        setLine2Text(localizedContext.getString(R.string.npres_playnow_account_link_conflict_message_line_2));

        conflictMessageThreeTextView = findViewById(R.id.play_now_change_conflict_message_three);
        setLine3Text(localizedContext.getString(R.string.npres_playnow_account_link_conflict_message_line_3));

        showPlayNowCodeButton = findViewById(R.id.play_now_alert_show_play_now_code_button);
        showPlayNowCodeButton.setOnClickListener(onSwallowClickListener);
        setShowPlayNowCodeButtonText(localizedContext.getString(R.string.npres_playnow_account_link_conflict_check_code_button));

        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);

        alertButtonLayout = findViewById(R.id.alert_button_layout);
    }

    /**
     * The orientation argument is only logged; every margin and minimum height is read from
     * dimension resources, so any per-orientation difference comes from the current resource
     * configuration, not from this parameter.
     */
    public void updateLayoutParams(int orientation) {
        ToyLog.dd(getClass().getSimpleName() + " : updateLayoutParams(orientation: " + orientation + ")");

        if (conflictMessageOneTextView != null) {
            // The cast requires each view to be a direct child of a ConstraintLayout, otherwise it
            // throws ClassCastException; matchConstraintMinHeight sets a floor for a height
            // resolved by constraints.
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) conflictMessageOneTextView.getLayoutParams();
            layoutParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_min_height);
            // Writing the params back with setLayoutParams is what makes the view lay itself out
            // again with the changed values.
            conflictMessageOneTextView.setLayoutParams(layoutParams);
        }
        if (conflictMessageTwoTextView != null) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) conflictMessageTwoTextView.getLayoutParams();
            layoutParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            // The second line's top margin uses the header_margin dimension, while the third line
            // below uses message_margin, so the gaps can differ.
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_margin);
            conflictMessageTwoTextView.setLayoutParams(layoutParams);
        }
        if (conflictMessageThreeTextView != null) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) conflictMessageThreeTextView.getLayoutParams();
            layoutParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_margin);
            conflictMessageThreeTextView.setLayoutParams(layoutParams);
        }

        if (showPlayNowCodeButton != null) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) showPlayNowCodeButton.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_check_button_margin);
            showPlayNowCodeButton.setLayoutParams(layoutParams);
        }

        if (alertButtonLayout != null) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) alertButtonLayout.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_alert_button_margin);
            alertButtonLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * All text setters share this pattern: when the view has not been found yet they log and
     * return, and when NXStringUtil.isNotNull rejects the value the current text stays, so passing
     * null never clears a line.
     */
    public void setLine1Text(String text) {
        if (conflictMessageOneTextView == null) {
            ToyLog.d("line1TextView is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            conflictMessageOneTextView.setText(text);
        }
    }

    public void setLine2Text(String text) {
        if (conflictMessageTwoTextView == null) {
            ToyLog.d("line2TextView is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            conflictMessageTwoTextView.setText(text);
        }
    }

    public void setLine3Text(String text) {
        if (conflictMessageThreeTextView == null) {
            ToyLog.d("line3TextView is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            conflictMessageThreeTextView.setText(text);
        }
    }

    public void setShowPlayNowCodeButtonText(String text) {
        if (showPlayNowCodeButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            showPlayNowCodeButton.setText(text);
        }
    }

    /**
     * Replaces any earlier callback; passing null disables the button's action while the click
     * listener stays attached.
     */
    public void setShowPlayNowCodeButtonClickListener(Runnable runnable) {
        showPlayNowCodeButtonClickRunnable = runnable;
    }

    /**
     * Runs the callback on the calling thread, which for clicks is whatever thread onSwallowClick
     * is invoked on.
     */
    private void dispatchShowPlayNowCodeButtonClick() {
        if (showPlayNowCodeButtonClickRunnable != null) {
            showPlayNowCodeButtonClickRunnable.run();
        }
    }


    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }
        // Unlike setPositiveButtonText, this also sets the button VISIBLE, so giving the negative
        // button text is what shows it if it was hidden.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(VISIBLE);
        }
    }

    public void setNegativeButtonClickListener(Runnable runnable) {
        negativeButtonClickRunnable = runnable;
    }

    private void dispatchNegativeButtonClick() {
        if (negativeButtonClickRunnable != null) {
            negativeButtonClickRunnable.run();
        }
    }

    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    public void setPositiveButtonClickListener(Runnable runnable) {
        positiveButtonClickRunnable = runnable;
    }

    private void dispatchPositiveButtonClick() {
        if (positiveButtonClickRunnable != null) {
            positiveButtonClickRunnable.run();
        }
    }

    /**
     * One listener instance serves all three buttons; NUIClickListener calls onSwallowClick, which
     * chooses the dispatch method by view id and ignores any other id.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            final int id = view.getId();
            // For example, a tap on the view with id alert_btn_negative skips the first two
            // branches and reaches dispatchNegativeButtonClick, which runs
            // negativeButtonClickRunnable if one was set.
            if (id == R.id.play_now_alert_show_play_now_code_button) {
                dispatchShowPlayNowCodeButtonClick();
            } else if (id == R.id.alert_btn_positive) {
                dispatchPositiveButtonClick();
            } else if (id == R.id.alert_btn_negative) {
                dispatchNegativeButtonClick();
            }
        }
    };
}
