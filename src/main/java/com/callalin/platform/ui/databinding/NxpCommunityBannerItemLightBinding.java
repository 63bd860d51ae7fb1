/*
 * Binds a community banner item whose root is an NUICommunityBannerView holding an image view and
 * a frame-layout background. bind looks up each child by id in turn. At the first one missing, it
 * breaks out of the labeled block with id still holding that child's id, so the exception names
 * exactly the view that was absent.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBannerView;

public final class NxpCommunityBannerItemLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityBannerView rootView;

  @NonNull
  public final ImageView bannerImageView;

  @NonNull
  public final FrameLayout communityBannerBackground;

  private NxpCommunityBannerItemLightBinding(@NonNull NUICommunityBannerView rootView,
      @NonNull ImageView bannerImageView, @NonNull FrameLayout communityBannerBackground) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
    this.communityBannerBackground = communityBannerBackground;
  }

  @Override
  @NonNull
  public NUICommunityBannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nxp_community_banner_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpCommunityBannerItemLightBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. A break leaves id at the lookup that failed, so a
    // missing background, for example, yields the community_banner_background resource name.
    missingId: {
      id = R.id.banner_image_view;
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.community_banner_background;
      FrameLayout communityBannerBackground = ViewBindings.findChildViewById(rootView, id);
      if (communityBannerBackground == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is some other view type.
      return new NxpCommunityBannerItemLightBinding((NUICommunityBannerView) rootView, bannerImageView,
          communityBannerBackground);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
