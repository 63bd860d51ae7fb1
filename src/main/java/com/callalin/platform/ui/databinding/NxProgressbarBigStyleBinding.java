/*
 * Wraps a progress layout whose root is the RelativeLayout it exposes, so rootView and
 * progressLayout are the same object. Inflation always passes false for attaching, and the view is
 * added to the parent separately when asked, before bind wraps it.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

public final class NxProgressbarBigStyleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Private: instances come only from bind.
   */
  private NxProgressbarBigStyleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressLayout) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent supply layout params without attaching the
    // view yet.
    View root = inflater.inflate(R.layout.nx_progressbar_big_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxProgressbarBigStyleBinding bind(@NonNull View rootView) {
    // This explicit check makes the NullPointerException name rootView instead of failing later at
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RelativeLayout.
    RelativeLayout progressLayout = (RelativeLayout) rootView;

    return new NxProgressbarBigStyleBinding((RelativeLayout) rootView, progressLayout);
  }
}
