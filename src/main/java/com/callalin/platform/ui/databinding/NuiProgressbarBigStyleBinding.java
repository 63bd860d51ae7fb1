/*
 * Wraps the big-style progress bar layout. Its root is a RelativeLayout, and the same view is
 * exposed both as the root and as progressLayout. The inflate methods create the layout and hand
 * it to bind, which needs no child lookups because the root is the only view it references.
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

public final class NuiProgressbarBigStyleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressLayout;

  private NuiProgressbarBigStyleBinding(@NonNull RelativeLayout rootView,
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
  public static NuiProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiProgressbarBigStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so that the returned view is the layout's
    // own root. It is attached afterwards only on request.
    View root = inflater.inflate(R.layout.nui_progressbar_big_style, parent, false);
    if (attachToParent) {
      // This throws a NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiProgressbarBigStyleBinding bind(@NonNull View rootView) {
    // An explicit null check gives a clear message instead of failing later on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is done, because the root itself is the progress layout. The cast throws a
    // ClassCastException if the root is not a RelativeLayout.
    RelativeLayout progressLayout = (RelativeLayout) rootView;

    // Both fields end up referring to the same RelativeLayout instance.
    return new NuiProgressbarBigStyleBinding((RelativeLayout) rootView, progressLayout);
  }
}
