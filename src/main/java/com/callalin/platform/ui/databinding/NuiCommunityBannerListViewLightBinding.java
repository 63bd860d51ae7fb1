/*
 * Wraps a layout whose root is itself a NUICommunityBannerListView holding a RecyclerView with id
 * recycler_view. inflate loads the layout, and bind casts the root and looks up that child.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBannerListView;

public final class NuiCommunityBannerListViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityBannerListView rootView;

  /**
   * This is the same object as rootView, exposed as a public field.
   */
  @NonNull
  public final NUICommunityBannerListView bannerListView;

  @NonNull
  public final RecyclerView recyclerView;

  private NuiCommunityBannerListViewLightBinding(@NonNull NUICommunityBannerListView rootView,
      @NonNull NUICommunityBannerListView bannerListView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bannerListView = bannerListView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NUICommunityBannerListView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityBannerListViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityBannerListViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and then added by hand, so attachToParent true needs
    // a non-null parent; with false, the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.nui_community_banner_list_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityBannerListViewLightBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root is not a NUICommunityBannerListView.
    NUICommunityBannerListView bannerListView = (NUICommunityBannerListView) rootView;

    int id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      // A missing child fails at once, with the resource's full name in the message, instead of
      // leaving a null field.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new NuiCommunityBannerListViewLightBinding((NUICommunityBannerListView) rootView,
        bannerListView, recyclerView);
  }
}
