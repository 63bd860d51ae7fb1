/*
 * View binding for a divider with a caption between two lines: it finds the end line, the start
 * line and the caption text under a ConstraintLayout root. inflate creates the layout detached,
 * attaches it when asked and calls bind. bind looks up the three views in that order and throws
 * naming the first one that is missing.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_login_view_horizontal_divider_light} layout.
 */
public final class NuiLoginViewHorizontalDividerLightBinding implements ViewBinding {

    /**
     * Also returned by getRoot; bind requires the layout root to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View horizontalDividerEnd;

    @NonNull
    public final View horizontalDividerStart;

    @NonNull
    public final TextView orText;

    private NuiLoginViewHorizontalDividerLightBinding(@NonNull ConstraintLayout rootView,
                                                      @NonNull View horizontalDividerEnd, @NonNull View horizontalDividerStart,
                                                      @NonNull TextView orText) {
        this.rootView = rootView;
        this.horizontalDividerEnd = horizontalDividerEnd;
        this.horizontalDividerStart = horizontalDividerStart;
        this.orText = orText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiLoginViewHorizontalDividerLightBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NuiLoginViewHorizontalDividerLightBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent,
            boolean attachToRoot) {
        // Inflated detached so bind gets this layout's own root; parent must be non-null when
        // attachToRoot is true.
        View root = layoutInflater.inflate(R.layout.nui_login_view_horizontal_divider_light, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiLoginViewHorizontalDividerLightBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id is updated before each search so the error path can report which lookup failed.
            id = R.id.horizontal_divider_end;
            View horizontalDividerEnd = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDividerEnd == null) {
                break missingId;
            }

            id = R.id.horizontal_divider_start;
            View horizontalDividerStart = ViewBindings.findChildViewById(rootView, id);
            if (horizontalDividerStart == null) {
                break missingId;
            }

            id = R.id.or_text;
            // A view with this id that is not a TextView throws ClassCastException here instead of
            // producing the missing-id message.
            TextView orText = ViewBindings.findChildViewById(rootView, id);
            if (orText == null) {
                break missingId;
            }

            return new NuiLoginViewHorizontalDividerLightBinding((ConstraintLayout) rootView,
                    horizontalDividerEnd, horizontalDividerStart, orText);
        }
        // Example: with both divider lines present but or_text absent, id still holds
        // R.id.or_text, and the message ends with that resource's package:id/or_text name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
