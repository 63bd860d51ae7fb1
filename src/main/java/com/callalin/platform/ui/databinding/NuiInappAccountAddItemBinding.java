/*
 * View binding for the add-account list item: it finds the icon container, the icon and two text
 * views under a ConstraintLayout root and exposes them as public final fields. inflate inflates
 * the layout detached, adds it to the parent when asked and passes it to bind. bind looks up each
 * child by id in a fixed order and builds the binding only when every one is found; otherwise it
 * throws, naming the first missing id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_inapp_account_add_item} layout.
 */
public final class NuiInappAccountAddItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flAddIconContainer;

    @NonNull
    public final ImageView ivAddIcon;

    @NonNull
    public final AppCompatTextView tvAddAccount;

    @NonNull
    public final AppCompatTextView tvAddAccountDescription;

    private NuiInappAccountAddItemBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull FrameLayout flAddIconContainer, @NonNull ImageView ivAddIcon,
                                          @NonNull AppCompatTextView tvAddAccount, @NonNull AppCompatTextView tvAddAccountDescription) {
        this.rootView = rootView;
        this.flAddIconContainer = flAddIconContainer;
        this.ivAddIcon = ivAddIcon;
        this.tvAddAccount = tvAddAccount;
        this.tvAddAccountDescription = tvAddAccountDescription;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiInappAccountAddItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NuiInappAccountAddItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = layoutInflater.inflate(R.layout.nui_inapp_account_add_item, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiInappAccountAddItemBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path below; id is
        // assigned before each search, so after the break it still holds the id that was not
        // found.
        missingId:
        {
            id = R.id.flAddIconContainer;
            // findChildViewById searches only the root's descendants; a view with this id but of
            // another type fails with ClassCastException on this assignment instead of taking the
            // missing-id path.
            FrameLayout flAddIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (flAddIconContainer == null) {
                break missingId;
            }

            id = R.id.ivAddIcon;
            ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAddIcon == null) {
                break missingId;
            }

            id = R.id.tvAddAccount;
            AppCompatTextView tvAddAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvAddAccount == null) {
                break missingId;
            }

            id = R.id.tvAddAccountDescription;
            AppCompatTextView tvAddAccountDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvAddAccountDescription == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout.
            return new NuiInappAccountAddItemBinding((ConstraintLayout) rootView, flAddIconContainer,
                    ivAddIcon, tvAddAccount, tvAddAccountDescription);
        }
        // Example: if ivAddIcon is absent, id still equals R.id.ivAddIcon, and the message reads
        // "Missing required view with ID: " followed by its full resource name in
        // package:id/ivAddIcon form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
