/*
 * Binds a layout whose root is the custom unregister view type imported here, exposing a login
 * label, a login type icon, a button and a nested binding for the top bar. bind resolves four ids
 * in order and stops at the first one that is missing. The top bar is found as a plain View and
 * then bound with its own binding class, so callers reach its children through topContainer.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.account.view.NXPNexonUnregisterView;

public final class NxpUnregisterViewBinding implements ViewBinding {
  @NonNull
  private final NXPNexonUnregisterView rootView;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final Button nexonUnregisterButton;

  /**
   * A nested binding rather than a view, built from the view found under the topContainer id.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpUnregisterViewBinding(@NonNull NXPNexonUnregisterView rootView,
      @NonNull TextView loginText, @NonNull ImageView loginTypeIcon,
      @NonNull Button nexonUnregisterButton, @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.loginText = loginText;
    this.loginTypeIcon = loginTypeIcon;
    this.nexonUnregisterButton = nexonUnregisterButton;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPNexonUnregisterView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpUnregisterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same detached-inflate-then-addView order as the other bindings; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_unregister_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.login_type_icon;
      ImageView loginTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeIcon == null) {
        break missingId;
      }

      id = R.id.nexon_unregister_button;
      Button nexonUnregisterButton = ViewBindings.findChildViewById(rootView, id);
      if (nexonUnregisterButton == null) {
        break missingId;
      }

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Runs only after the null check, so NuiTopAppBarBinding.bind always receives a non-null
      // view. Any failure inside that call comes from that class, not from this method's
      // missing-id path.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // The layout root must be the custom unregister view, or this cast throws
      // ClassCastException.
      return new NxpUnregisterViewBinding((NXPNexonUnregisterView) rootView, loginText, loginTypeIcon,
          nexonUnregisterButton, binding_topContainer);
    }
    // Example: if loginText was found but login_type_icon is absent, id already holds
    // R.id.login_type_icon, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
