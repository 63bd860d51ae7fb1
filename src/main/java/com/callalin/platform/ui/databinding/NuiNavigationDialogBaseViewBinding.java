/*
 * Holds typed references to the views of the navigation dialog layout: a fragment container, a
 * header, and a progress bar. Either inflate method creates the layout and passes its root to
 * bind. bind looks up each child by id and wraps the header in its own nested binding. It returns
 * an instance only when every required child is found, and otherwise throws an exception naming
 * the first id it could not find.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiNavigationDialogBaseViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainerView;

  @NonNull
  public final NuiTopAppBarBinding navigationHeader;

  @NonNull
  public final ProgressBar progressBar;

  private NuiNavigationDialogBaseViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainerView, @NonNull NuiTopAppBarBinding navigationHeader,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.navigationHeader = navigationHeader;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiNavigationDialogBaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiNavigationDialogBaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so the returned View is the layout's
    // own root rather than the parent. This lets bind receive the root it expects, and attaching
    // is done by hand afterwards.
    View root = inflater.inflate(R.layout.nui_navigation_dialog_base_view, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiNavigationDialogBaseViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, and a failed lookup breaks out of the block. After
    // the block, id therefore holds the id of the first view that was missing, and the exception
    // message is built from it.
    missingId: {
      id = R.id.fragmentContainerView;
      FrameLayout fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.navigationHeader;
      View navigationHeader = ViewBindings.findChildViewById(rootView, id);
      if (navigationHeader == null) {
        break missingId;
      }
      // The header view is wrapped in its own binding, whose bind performs its own child lookups
      // and may throw for ids missing inside the header.
      NuiTopAppBarBinding binding_navigationHeader = NuiTopAppBarBinding.bind(navigationHeader);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root must be a ConstraintLayout, or this
      // cast throws a ClassCastException.
      return new NuiNavigationDialogBaseViewBinding((ConstraintLayout) rootView, fragmentContainerView,
          binding_navigationHeader, progressBar);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
