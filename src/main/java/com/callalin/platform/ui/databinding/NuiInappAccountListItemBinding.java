/*
 * View binding for one row of the account list. It collects a current-user header, the account
 * content area with a login-type icon, display name and email, delete and logout controls, and a
 * constraint barrier, all under a LinearLayout root. inflate creates the row detached, attaches it
 * when asked and passes it to bind. bind searches for each required child in the order the fields
 * are declared, reuses the root itself as the item container, and throws naming the first id it
 * cannot find.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_inapp_account_list_item} layout.
 */
public final class NuiInappAccountListItemBinding implements ViewBinding {

    /**
     * Refers to the same LinearLayout object as llAccountItemContainer; getRoot returns it under
     * the root's type.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A Barrier is a ConstraintLayout helper that positions other views; here it is found and held
     * like any other child view.
     */
    @NonNull
    public final Barrier barrierActionButton;

    @NonNull
    public final ConstraintLayout clAccountContent;

    @NonNull
    public final FrameLayout flLogout;

    @NonNull
    public final ImageView ivCurrentUserHeaderIcon;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivLoginTypeIcon;

    /**
     * Set from the root itself, not from a child lookup, so it is always the same object as
     * rootView.
     */
    @NonNull
    public final LinearLayout llAccountItemContainer;

    @NonNull
    public final LinearLayout llCurrentUserHeader;

    @NonNull
    public final TextView tvCurrentUserHeader;

    @NonNull
    public final TextView tvDisplayName;

    @NonNull
    public final TextView tvEmail;

    private NuiInappAccountListItemBinding(@NonNull LinearLayout rootView,
        @NonNull Barrier barrierActionButton, @NonNull ConstraintLayout clAccountContent,
        @NonNull FrameLayout flLogout, @NonNull ImageView ivCurrentUserHeaderIcon,
        @NonNull ImageView ivDelete, @NonNull ImageView ivLoginTypeIcon,
        @NonNull LinearLayout llAccountItemContainer, @NonNull LinearLayout llCurrentUserHeader,
        @NonNull TextView tvCurrentUserHeader, @NonNull TextView tvDisplayName,
        @NonNull TextView tvEmail) {
        this.rootView = rootView;
        this.barrierActionButton = barrierActionButton;
        this.clAccountContent = clAccountContent;
        this.flLogout = flLogout;
        this.ivCurrentUserHeaderIcon = ivCurrentUserHeaderIcon;
        this.ivDelete = ivDelete;
        this.ivLoginTypeIcon = ivLoginTypeIcon;
        this.llAccountItemContainer = llAccountItemContainer;
        this.llCurrentUserHeader = llCurrentUserHeader;
        this.tvCurrentUserHeader = tvCurrentUserHeader;
        this.tvDisplayName = tvDisplayName;
        this.tvEmail = tvEmail;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiInappAccountListItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NuiInappAccountListItemBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup parent, boolean attachToRoot) {
        // Inflates detached and adds to the parent manually, so bind always gets the row's root
        // view; parent must be non-null when attachToRoot is true.
        View root = layoutInflater.inflate(R.layout.nui_inapp_account_list_item, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiInappAccountListItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error path after the labeled block can
        // name exactly the view that was missing.
        int id;
        missingId:
        {
            id = R.id.barrierActionButton;
            // Each lookup searches the root's descendants; a match of the wrong type throws
            // ClassCastException here instead of reaching the missing-id message.
            Barrier barrierActionButton = ViewBindings.findChildViewById(rootView, id);
            if (barrierActionButton == null) {
                break missingId;
            }

            id = R.id.clAccountContent;
            ConstraintLayout clAccountContent = ViewBindings.findChildViewById(rootView, id);
            if (clAccountContent == null) {
                break missingId;
            }

            id = R.id.flLogout;
            FrameLayout flLogout = ViewBindings.findChildViewById(rootView, id);
            if (flLogout == null) {
                break missingId;
            }

            id = R.id.ivCurrentUserHeaderIcon;
            ImageView ivCurrentUserHeaderIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCurrentUserHeaderIcon == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.ivLoginTypeIcon;
            ImageView ivLoginTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivLoginTypeIcon == null) {
                break missingId;
            }

            // The container is the root view itself, and findChildViewById only searches below the
            // root, so the root is cast directly; id is not updated because no lookup happens in
            // this step.
            LinearLayout llAccountItemContainer = (LinearLayout) rootView;

            id = R.id.llCurrentUserHeader;
            LinearLayout llCurrentUserHeader = ViewBindings.findChildViewById(rootView, id);
            if (llCurrentUserHeader == null) {
                break missingId;
            }

            id = R.id.tvCurrentUserHeader;
            TextView tvCurrentUserHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentUserHeader == null) {
                break missingId;
            }

            id = R.id.tvDisplayName;
            TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
            if (tvDisplayName == null) {
                break missingId;
            }

            id = R.id.tvEmail;
            TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvEmail == null) {
                break missingId;
            }

            // Example of the order: if both tvDisplayName and tvEmail are missing, the checks stop
            // at tvDisplayName, so only that name appears in the exception.
            return new NuiInappAccountListItemBinding((LinearLayout) rootView, barrierActionButton,
                clAccountContent, flLogout, ivCurrentUserHeaderIcon, ivDelete, ivLoginTypeIcon,
                llAccountItemContainer, llCurrentUserHeader, tvCurrentUserHeader, tvDisplayName,
                tvEmail);
        }
        // getResourceName converts the numeric id into its package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
