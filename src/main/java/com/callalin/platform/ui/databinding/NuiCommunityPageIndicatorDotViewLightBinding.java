/*
 * View binding for the page indicator dot layout, whose root is a LinearLayout and which holds no
 * child views; inflate creates the root and attaches it when asked, and bind wraps it.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

@SuppressWarnings("unused")
public final class NuiCommunityPageIndicatorDotViewLightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private NuiCommunityPageIndicatorDotViewLightBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityPageIndicatorDotViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityPageIndicatorDotViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached by addView when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nui_community_page_indicator_dot_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityPageIndicatorDotViewLightBinding bind(@NonNull View rootView) {
    // An explicit null check, since there is no child lookup that would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout or the cast throws ClassCastException.
    return new NuiCommunityPageIndicatorDotViewLightBinding((LinearLayout) rootView);
  }
}
