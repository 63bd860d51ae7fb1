/*
 * View binding for a login button layout whose root is itself the button, so getRoot and
 * loginButton return the same AppCompatButton. inflate creates the view detached, adds it to the
 * parent when asked and passes it to bind, which checks for null and casts without any child
 * lookup.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_login_select_view_button_light} layout.
 */
public final class NuiLoginSelectViewButtonLightBinding implements ViewBinding {

    @NonNull
    private final AppCompatButton rootView;

    /**
     * The same object as rootView, exposed under the button's own name.
     */
    @NonNull
    public final AppCompatButton loginButton;

    private NuiLoginSelectViewButtonLightBinding(@NonNull AppCompatButton rootView,
                                                 @NonNull AppCompatButton loginButton) {
        this.rootView = rootView;
        this.loginButton = loginButton;
    }

    @NonNull
    @Override
    public AppCompatButton getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiLoginSelectViewButtonLightBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NuiLoginSelectViewButtonLightBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent,
            boolean attachToRoot) {
        View root = layoutInflater.inflate(R.layout.nui_login_select_view_button_light, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiLoginSelectViewButtonLightBinding bind(@NonNull View rootView) {
        // Without this check a null root would cast to null without error and produce a binding
        // with null fields, since no lookup runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout root is not an AppCompatButton.
        AppCompatButton loginButton = (AppCompatButton) rootView;

        return new NuiLoginSelectViewButtonLightBinding((AppCompatButton) rootView, loginButton);
    }
}
