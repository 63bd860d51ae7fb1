/*
 * Binds the nui_alert_dialog_with_auto_sizeable_button_light layout to the same set of typed
 * fields as NuiAlertDialogWithAutoSizeableButtonBinding. Here the header divider is wrapped in
 * NuiHorizontalDividerLightBinding instead. The inflate overloads inflate that layout and hand its
 * root to bind. bind resolves the children in a fixed order: buttons, title, divider, layout,
 * scroll view and then body text. Only when all are found does it construct the instance;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAutoSizeableButtonAlertView;
import com.callalin.platform.ui.common.NUIScrollView;

public final class NuiAlertDialogWithAutoSizeableButtonLightBinding implements ViewBinding {
    @NonNull
    private final NUIAutoSizeableButtonAlertView rootView;

    @NonNull
    public final AppCompatButton alertBtnNegative;

    @NonNull
    public final AppCompatButton alertBtnPositive;

    @NonNull
    public final TextView alertDialogTitle;

    /**
     * This holds the light divider's nested binding rather than a view, so the divider's inner
     * views are reached through it.
     */
    @NonNull
    public final NuiHorizontalDividerLightBinding alertHeaderLine;

    @NonNull
    public final LinearLayout alertLayout;

    @NonNull
    public final NUIScrollView alertScrollView;

    @NonNull
    public final TextView alertTextContents;

    private NuiAlertDialogWithAutoSizeableButtonLightBinding(
            @NonNull NUIAutoSizeableButtonAlertView rootView,
            @NonNull AppCompatButton alertBtnNegative, @NonNull AppCompatButton alertBtnPositive,
            @NonNull TextView alertDialogTitle,
            @NonNull NuiHorizontalDividerLightBinding alertHeaderLine,
            @NonNull LinearLayout alertLayout, @NonNull NUIScrollView alertScrollView,
            @NonNull TextView alertTextContents) {
        this.rootView = rootView;
        this.alertBtnNegative = alertBtnNegative;
        this.alertBtnPositive = alertBtnPositive;
        this.alertDialogTitle = alertDialogTitle;
        this.alertHeaderLine = alertHeaderLine;
        this.alertLayout = alertLayout;
        this.alertScrollView = alertScrollView;
        this.alertTextContents = alertTextContents;
    }

    @Override
    @NonNull
    public NUIAutoSizeableButtonAlertView getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiAlertDialogWithAutoSizeableButtonLightBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching; the caller must add the returned root
        // somewhere, and root-level layout params are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiAlertDialogWithAutoSizeableButtonLightBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated root as the return value while still using parent for
        // layout params. Because attaching is done by hand, attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.nui_alert_dialog_with_auto_sizeable_button_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiAlertDialogWithAutoSizeableButtonLightBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each search, so breaking on the first null carries the missing
        // view's id out of the block to the exception below.
        missingId: {
            id = R.id.alert_btn_negative;
            AppCompatButton alertBtnNegative = ViewBindings.findChildViewById(rootView, id);
            if (alertBtnNegative == null) {
                break missingId;
            }

            id = R.id.alert_btn_positive;
            AppCompatButton alertBtnPositive = ViewBindings.findChildViewById(rootView, id);
            if (alertBtnPositive == null) {
                break missingId;
            }

            id = R.id.alert_dialog_title;
            TextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (alertDialogTitle == null) {
                break missingId;
            }

            id = R.id.alert_header_line;
            // The include is found as a plain View and handed to
            // NuiHorizontalDividerLightBinding.bind. The null check here covers only the include's
            // root; the divider's inner views are that bind call's concern.
            View alertHeaderLine = ViewBindings.findChildViewById(rootView, id);
            if (alertHeaderLine == null) {
                break missingId;
            }
            NuiHorizontalDividerLightBinding binding_alertHeaderLine = NuiHorizontalDividerLightBinding.bind(alertHeaderLine);

            id = R.id.alert_layout;
            LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
            if (alertLayout == null) {
                break missingId;
            }

            id = R.id.alert_scroll_view;
            NUIScrollView alertScrollView = ViewBindings.findChildViewById(rootView, id);
            if (alertScrollView == null) {
                break missingId;
            }

            id = R.id.alert_text_contents;
            TextView alertTextContents = ViewBindings.findChildViewById(rootView, id);
            if (alertTextContents == null) {
                break missingId;
            }

            // The cast requires the layout's root to be an NUIAutoSizeableButtonAlertView, or
            // construction fails with ClassCastException.
            return new NuiAlertDialogWithAutoSizeableButtonLightBinding((NUIAutoSizeableButtonAlertView) rootView,
                    alertBtnNegative, alertBtnPositive, alertDialogTitle, binding_alertHeaderLine,
                    alertLayout, alertScrollView, alertTextContents);
        }
        // Example: if alert_text_contents is the only view absent, every earlier lookup succeeds,
        // id holds R.id.alert_text_contents, and the message reports that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
