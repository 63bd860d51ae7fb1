/*
 * Binds a layout made only of a NUICommunityHomeContentView root, with no child views to look up.
 * inflate loads it detached and delegates to bind, which checks the root and casts it.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeContentView;

public final class NuiCommunityHomeContentViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityHomeContentView rootView;

  private NuiCommunityHomeContentViewLightBinding(@NonNull NUICommunityHomeContentView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NUICommunityHomeContentView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeContentViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeContentViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the view is added by hand after
    // inflation.
    View root = inflater.inflate(R.layout.nui_community_home_content_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeContentViewLightBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView"; a root of another type fails at the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NuiCommunityHomeContentViewLightBinding((NUICommunityHomeContentView) rootView);
  }
}
