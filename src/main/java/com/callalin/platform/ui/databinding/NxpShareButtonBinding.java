/*
 * Binds a layout made of one Button, R.layout.nxp_share_button, and exposes it only through
 * getRoot, since there are no child fields. inflate creates the button, optionally adds it to the
 * given parent, and bind checks it for null and casts it.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

/**
 * Layout binding class for nxp_share_button.xml
 */
public final class NxpShareButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private NxpShareButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpShareButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpShareButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Each call produces a new Button, so calling with attachToParent true for several parents
    // adds a separate button to each.
    View root = inflater.inflate(R.layout.nxp_share_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpShareButtonBinding bind(@NonNull View rootView) {
    // The only validation; with no ids to look up there is no resource-name message, just the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a Button.
    return new NxpShareButtonBinding((Button) rootView);
  }
}
