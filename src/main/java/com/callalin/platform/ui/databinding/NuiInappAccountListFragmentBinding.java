/*
 * View binding for the account list screen: a ConstraintLayout root holding a RecyclerView and a
 * top divider view, both required. inflate creates the layout without attaching, adds it to the
 * parent when asked and hands it to bind. bind searches for the list first and then the divider,
 * and throws naming whichever id is missing first.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_inapp_account_list_fragment} layout.
 */
public final class NuiInappAccountListFragmentBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView rvAccountList;

    @NonNull
    public final View vAccountListTopDivider;

    private NuiInappAccountListFragmentBinding(@NonNull ConstraintLayout rootView,
        @NonNull RecyclerView rvAccountList, @NonNull View vAccountListTopDivider) {
        this.rootView = rootView;
        this.rvAccountList = rvAccountList;
        this.vAccountListTopDivider = vAccountListTopDivider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiInappAccountListFragmentBinding inflate(
        @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static NuiInappAccountListFragmentBinding inflate(@NonNull LayoutInflater layoutInflater,
        @Nullable ViewGroup parent, boolean attachToRoot) {
        // Attachment is done through addView below rather than by the inflater, so the returned
        // root is the layout's own view; a null parent with attachToRoot true fails on addView.
        View root = layoutInflater.inflate(R.layout.nui_inapp_account_list_fragment, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiInappAccountListFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.rvAccountList;
            RecyclerView rvAccountList = ViewBindings.findChildViewById(rootView, id);
            if (rvAccountList == null) {
                break missingId;
            }

            id = R.id.vAccountListTopDivider;
            // The divider is typed as a plain View, so any view carrying this id is accepted.
            View vAccountListTopDivider = ViewBindings.findChildViewById(rootView, id);
            if (vAccountListTopDivider == null) {
                break missingId;
            }

            return new NuiInappAccountListFragmentBinding((ConstraintLayout) rootView, rvAccountList,
                vAccountListTopDivider);
        }
        // Reached only through a break, so id names the lookup that returned null; if both views
        // are missing, rvAccountList is reported because it is searched first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
