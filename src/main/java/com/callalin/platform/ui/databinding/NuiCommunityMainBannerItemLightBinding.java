/*
 * Binds one community main-banner item layout whose root is an NUICommunityBannerView, exposing
 * one ImageView child and one TextView child. inflate feeds bind, which finds both children by id
 * in order, casts the root and stores all three. The first missing child is reported by resource
 * name through a NullPointerException.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBannerView;

public final class NuiCommunityMainBannerItemLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityBannerView rootView;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final TextView noMainBannerTextView;

  private NuiCommunityMainBannerItemLightBinding(@NonNull NUICommunityBannerView rootView,
      @NonNull ImageView bannerImageView, @NonNull TextView noMainBannerTextView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.noMainBannerTextView = noMainBannerTextView;
  }

  @Override
  @NonNull
  public NUICommunityBannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityMainBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityMainBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation; when attachToParent is true the root is
    // added by addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.nui_community_main_banner_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityMainBannerItemLightBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      id = R.id.banner_image_view;
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      // Checked after banner_image_view, so when both ids are absent the error names
      // banner_image_view. The root cast below is reached only when both children are found.
      id = R.id.noMainBannerTextView;
      TextView noMainBannerTextView = ViewBindings.findChildViewById(rootView, id);
      if (noMainBannerTextView == null) {
        break missingId;
      }

      return new NuiCommunityMainBannerItemLightBinding((NUICommunityBannerView) rootView,
          bannerImageView, noMainBannerTextView);
    }
    // id still holds the last id tried, so getResourceName yields the name of the child that
    // returned null, for example one ending in id/noMainBannerTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
