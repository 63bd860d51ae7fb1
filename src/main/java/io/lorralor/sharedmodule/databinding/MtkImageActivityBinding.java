/*
 * The layout has no child views to look up, so bind only checks the view it is given and casts it
 * to FrameLayout; inflate builds that view and passes it to bind.
 */
package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.lorralor.sharedmodule.R;

/**
 * Binds R.layout.mtk_image_activity, a bare FrameLayout the activity puts its web view in.
 */
public final class MtkImageActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MtkImageActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent supplies layout parameters only; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.mtk_image_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkImageActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout throws ClassCastException here.
    return new MtkImageActivityBinding((FrameLayout) rootView);
  }
}
