/*
 * Shows a PlayNow code alert with two buttons and three lines of text. Callers set the texts and
 * callbacks before the view is built, because initView copies them into the content view only
 * once, during createView. The content view sits inside the alert view's scroll area. Positive and
 * negative clicks run their runnable and then dismiss, back runs the negative runnable, and
 * orientation changes are passed to both views.
 */
package com.callalin.platform.ui.auth.selector.playnow.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.selector.playnow.view.NXPPlayNowCodeAlertContentView;
import com.callalin.platform.ui.auth.selector.playnow.view.NXPPlayNowCodeAlertView;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

public class NXPPlayNowCodeAlertDialog extends NPDialogBase {
    public static final String TAG = NXPPlayNowCodeAlertDialog.class.getSimpleName();

    /**
     * The default theme goes into the arguments under KEY_THEME instead of a constructor
     * parameter.
     */
    public static NXPPlayNowCodeAlertDialog newInstance(Activity activity) {
        NXPPlayNowCodeAlertDialog dialog = new NXPPlayNowCodeAlertDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);

        return dialog;
    }
    /**
     * Read only in initView, so changes made after createView do not reach the displayed content.
     */
    private String positiveButtonText;
    private Runnable positiveButtonClickRunnable;
    private String negativeButtonText;
    private Runnable negativeButtonClickRunnable;
    private String line1Text;
    private String line2Text;
    private String line3Text;
    /**
     * Run when the content view's show-code button is pressed. If it is null, the press does
     * nothing.
     */
    private Runnable playnowCodeSelectorViewer;

    public void setPlaynowCodeSelectorViewer(Runnable playnowCodeSelectorViewer) {
        this.playnowCodeSelectorViewer = playnowCodeSelectorViewer;
    }

    /**
     * Both views stay null until createView, which is why updateLayoutParams checks each one.
     */
    private NXPPlayNowCodeAlertView alertView;
    private NXPPlayNowCodeAlertContentView contentView;

    private void initView() {
        contentView.setShowPlayNowCodeButtonClickListener(this::showPlayNowCode);
        contentView.setPositiveButtonText(positiveButtonText);
        contentView.setNegativeButtonText(negativeButtonText);
        // The runnable runs before dismiss. If it is null, the click still dismisses.
        contentView.setPositiveButtonClickListener(() -> {
            if (positiveButtonClickRunnable != null) {
                positiveButtonClickRunnable.run();
            }

            dismiss();
        });
        contentView.setNegativeButtonClickListener(() -> {
            if (negativeButtonClickRunnable != null) {
                negativeButtonClickRunnable.run();
            }

            dismiss();
        });
        contentView.setLine1Text(line1Text);
        contentView.setLine2Text(line2Text);
        contentView.setLine3Text(line3Text);

        alertView.setScrollViewContents(contentView);

        // The first layout pass uses the orientation current at creation. Later changes arrive
        // through onConfigurationChanged.
        updateLayoutParams(getResources().getConfiguration().orientation);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup contentContainerView) {
        // Inflated with attachToRoot false, so the container only supplies layout params. The
        // alert view is returned as the dialog's root, and the content view goes inside it.
        alertView = (NXPPlayNowCodeAlertView) inflater.inflate(R.layout.nxp_play_now_code_alert_view, contentContainerView, false);
        contentView = (NXPPlayNowCodeAlertContentView) inflater.inflate(R.layout.nxp_play_now_code_alert_content_view, contentContainerView, false);

        initView();

        return alertView;
    }

    private void showPlayNowCode() {
        if (playnowCodeSelectorViewer != null) {
            playnowCodeSelectorViewer.run();
        }
    }

    private void updateLayoutParams(int orientation) {
        if (alertView != null) {
            alertView.updateLayoutParams(orientation);
        }
        if (contentView != null) {
            contentView.updateLayoutParams(orientation);
        }
    }

    /**
     * Back press counts as the negative choice, running its callback but using the base class's
     * back handling instead of an explicit dismiss.
     */
    @Override
    public void onBackPressed() {
        if (negativeButtonClickRunnable != null) {
            negativeButtonClickRunnable.run();
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLayoutParams(newConfig.orientation);
    }

    /**
     * Sets the label and the click action together. A null runnable makes the button only dismiss.
     */
    public void setPositiveButton(String text, Runnable runnable) {
        positiveButtonText = text;
        positiveButtonClickRunnable = runnable;
    }

    public void setNegativeButton(String text, Runnable runnable) {
        negativeButtonText = text;
        negativeButtonClickRunnable = runnable;
    }

    public void setLine1Text(String line1Text) {
        this.line1Text = line1Text;
    }

    public void setLine2Text(String line2Text) {
        this.line2Text = line2Text;
    }

    public void setLine3Text(String line3Text) {
        this.line3Text = line3Text;
    }
}
