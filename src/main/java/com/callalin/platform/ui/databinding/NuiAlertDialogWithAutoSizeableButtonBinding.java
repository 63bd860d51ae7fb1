/*
 * Binds the nui_alert_dialog_with_auto_sizeable_button layout, whose root is an
 * NUIAutoSizeableButtonAlertView, to typed fields: negative and positive buttons, title and body
 * TextViews, a container LinearLayout, an NUIScrollView and an included header divider. The
 * inflate overloads inflate the layout and pass the root to bind. bind resolves every child by id
 * in a fixed order and wraps the divider in its own NuiHorizontalDividerBinding before building
 * the instance. A missing child stops the lookup and raises a NullPointerException that names the
 * first id not found.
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

public final class NuiAlertDialogWithAutoSizeableButtonBinding implements ViewBinding {
    @NonNull
    private final NUIAutoSizeableButtonAlertView rootView;

    @NonNull
    public final AppCompatButton alertBtnNegative;

    @NonNull
    public final AppCompatButton alertBtnPositive;

    @NonNull
    public final TextView alertDialogTitle;

    /**
     * This is a nested binding, not a view; the divider's own views are reached through it.
     */
    @NonNull
    public final NuiHorizontalDividerBinding alertHeaderLine;

    @NonNull
    public final LinearLayout alertLayout;

    @NonNull
    public final NUIScrollView alertScrollView;

    @NonNull
    public final TextView alertTextContents;

    private NuiAlertDialogWithAutoSizeableButtonBinding(
            @NonNull NUIAutoSizeableButtonAlertView rootView,
            @NonNull AppCompatButton alertBtnNegative, @NonNull AppCompatButton alertBtnPositive,
            @NonNull TextView alertDialogTitle, @NonNull NuiHorizontalDividerBinding alertHeaderLine,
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
    public static NuiAlertDialogWithAutoSizeableButtonBinding inflate(
            @NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller places the returned root and root-level layout
        // params are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiAlertDialogWithAutoSizeableButtonBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not parent, is returned; parent only
        // supplies layout params. attachToParent true therefore requires a non-null parent for the
        // addView below.
        View root = inflater.inflate(R.layout.nui_alert_dialog_with_auto_sizeable_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiAlertDialogWithAutoSizeableButtonBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup first stores its id, so a break leaves id naming the view that was missing;
        // later views are not searched.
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
            // The id belongs to an include, so it is fetched as a plain View. This null check
            // covers only the included root, and anything the divider's inner views require is
            // left to NuiHorizontalDividerBinding.bind.
            View alertHeaderLine = ViewBindings.findChildViewById(rootView, id);
            if (alertHeaderLine == null) {
                break missingId;
            }
            NuiHorizontalDividerBinding binding_alertHeaderLine = NuiHorizontalDividerBinding.bind(alertHeaderLine);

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

            // The cast requires the layout root to be an NUIAutoSizeableButtonAlertView; any other
            // root type throws ClassCastException here.
            return new NuiAlertDialogWithAutoSizeableButtonBinding((NUIAutoSizeableButtonAlertView) rootView,
                    alertBtnNegative, alertBtnPositive, alertDialogTitle, binding_alertHeaderLine,
                    alertLayout, alertScrollView, alertTextContents);
        }
        // Example: if alert_scroll_view is absent, the buttons, title, divider and layout were
        // already resolved, id holds R.id.alert_scroll_view, and the exception message ends with
        // that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
