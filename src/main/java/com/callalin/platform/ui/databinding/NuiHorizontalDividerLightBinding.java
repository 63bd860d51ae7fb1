/*
 * View binding for a divider layout whose root is a LinearLayout and which references no child
 * views, so the binding only holds and returns that root; both inflate overloads end in bind,
 * which checks for null and casts.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_horizontal_divider_light} layout.
 */
public final class NuiHorizontalDividerLightBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private NuiHorizontalDividerLightBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiHorizontalDividerLightBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NuiHorizontalDividerLightBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Inflates without attaching so bind receives the layout's own root, while passing parent
        // still lets the inflater build layout params from it; when attachToRoot is true, parent
        // must be non-null or addView throws.
        View root = layoutInflater.inflate(R.layout.nui_horizontal_divider_light, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiHorizontalDividerLightBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a LinearLayout.
        return new NuiHorizontalDividerLightBinding((LinearLayout) rootView);
    }
}
