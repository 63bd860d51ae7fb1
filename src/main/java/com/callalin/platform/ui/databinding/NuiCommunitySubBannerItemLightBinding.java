/*
 * View binding for a sub banner item, whose root is a NUICommunityBannerView and whose only held
 * child is the banner ImageView. inflate builds the root from nui_community_sub_banner_item_light,
 * attaches it itself when asked, and passes it to bind, which checks that the image view is
 * present.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBannerView;

@SuppressWarnings("unused")
public final class NuiCommunitySubBannerItemLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityBannerView rootView;

  @NonNull
  public final ImageView bannerImageView;

  private NuiCommunitySubBannerItemLightBinding(@NonNull NUICommunityBannerView rootView,
      @NonNull ImageView bannerImageView) {
    this.rootView = rootView;
    this.bannerImageView = bannerImageView;
  }

  @Override
  @NonNull
  public NUICommunityBannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunitySubBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunitySubBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attachToParent set to true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.nui_community_sub_banner_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunitySubBannerItemLightBinding bind(@NonNull View rootView) {
    // With a single required child, a plain if stands in for the labelled block; id is set before
    // the search so the error can name it.
    int id = R.id.banner_image_view;
    ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
    if (bannerImageView != null) {
      // The root must be a NUICommunityBannerView or the cast throws ClassCastException.
      return new NuiCommunitySubBannerItemLightBinding((NUICommunityBannerView) rootView,
          bannerImageView);
    }
    // Reached only when banner_image_view is absent under the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
