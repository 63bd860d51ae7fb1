/*
 * Binds the full-screen alert layout without data binding. inflate loads
 * R.layout.nui_alert_dialog_full, optionally adds it to a parent, and calls bind. bind finds five
 * required children by id, with no included layouts, and returns them together with the
 * NXPFullAlertView root. The first missing child ends the lookup with a NullPointerException
 * naming its resource.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.view.NXPFullAlertView;

public final class NuiAlertDialogFullBinding implements ViewBinding {
  @NonNull
  private final NXPFullAlertView rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView fullAlertViewContentsTextView;

  @NonNull
  public final Button fullAlertViewNegativeButton;

  @NonNull
  public final Button fullAlertViewPositiveButton;

  @NonNull
  public final TextView title;

  private NuiAlertDialogFullBinding(@NonNull NXPFullAlertView rootView,
      @NonNull ImageButton closeBtn, @NonNull TextView fullAlertViewContentsTextView,
      @NonNull Button fullAlertViewNegativeButton, @NonNull Button fullAlertViewPositiveButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.fullAlertViewContentsTextView = fullAlertViewContentsTextView;
    this.fullAlertViewNegativeButton = fullAlertViewNegativeButton;
    this.fullAlertViewPositiveButton = fullAlertViewPositiveButton;
    this.title = title;
  }

  @Override
  @NonNull
  public NXPFullAlertView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiAlertDialogFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root that the caller must attach to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiAlertDialogFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, not the parent, which bind needs;
    // the parent still lends layout parameters before addView attaches the root.
    View root = inflater.inflate(R.layout.nui_alert_dialog_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiAlertDialogFullBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so when a break exits the block it still identifies the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.closeBtn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.fullAlertViewContentsTextView;
      TextView fullAlertViewContentsTextView = ViewBindings.findChildViewById(rootView, id);
      if (fullAlertViewContentsTextView == null) {
        break missingId;
      }

      id = R.id.fullAlertViewNegativeButton;
      Button fullAlertViewNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (fullAlertViewNegativeButton == null) {
        break missingId;
      }

      id = R.id.fullAlertViewPositiveButton;
      Button fullAlertViewPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (fullAlertViewPositiveButton == null) {
        break missingId;
      }

      // The id is the plain name title, so the layout tree must contain a view with exactly that
      // id, or binding fails here.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to NXPFullAlertView only after every child has been found, so a root of
      // the wrong type surfaces as ClassCastException at this point, not as a missing-view error.
      return new NuiAlertDialogFullBinding((NXPFullAlertView) rootView, closeBtn,
          fullAlertViewContentsTextView, fullAlertViewNegativeButton, fullAlertViewPositiveButton,
          title);
    }
    // For example, a layout lacking closeBtn breaks at the first lookup, and the message names
    // R.id.closeBtn's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
