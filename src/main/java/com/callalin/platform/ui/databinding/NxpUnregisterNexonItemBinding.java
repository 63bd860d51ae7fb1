/*
 * Gives typed access to the one text view of an item layout, using the same inflate-then-bind path
 * as the dialog binding. inflate creates the item tree, and bind finds the view or fails at once
 * if it is absent.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NxpUnregisterNexonItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemTextContents;

  private NxpUnregisterNexonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemTextContents) {
    this.rootView = rootView;
    this.itemTextContents = itemTextContents;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpUnregisterNexonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterNexonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate followed by addView, so bind receives the item root rather than parent;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_unregister_nexon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterNexonItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_text_contents;
      AppCompatTextView itemTextContents = ViewBindings.findChildViewById(rootView, id);
      if (itemTextContents == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new NxpUnregisterNexonItemBinding((ConstraintLayout) rootView, itemTextContents);
    }
    // Reached only when item_text_contents is missing, so the message ends with that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
