/*
 * Finds and holds the check box, description and arrow button of one nui_terms_recycler_item row
 * as a typed ViewBinding. inflate creates the row and passes its root to bind. bind looks up the
 * three children by id in a fixed order and throws a NullPointerException naming the first one
 * missing. The root is kept as a plain View, so any root view type is accepted.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.callalin.platform.ui.R;

/**
 * View binding of one terms row: its check box, description and arrow.
 */
public final class NuiTermsRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton arrowButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView description;

  private NuiTermsRecyclerItemBinding(@NonNull View rootView, @NonNull ImageButton arrowButton, @NonNull CheckBox checkBox, @NonNull TextView description) {
    this.rootView = rootView;
    this.arrowButton = arrowButton;
    this.checkBox = checkBox;
    this.description = description;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiTermsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiTermsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.nui_terms_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiTermsRecyclerItemBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the first view not found, and the code after the block reports that id.
    missingId: {
      id = R.id.arrowButton;
      ImageButton arrowButton = ViewBindings.findChildViewById(rootView, id);
      if (arrowButton == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The cast to View always holds, so unlike the other bindings this one places no check on
      // the root type.
      return new NuiTermsRecyclerItemBinding((View) rootView, arrowButton, checkBox, description);
    }
    // getResourceName throws Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
