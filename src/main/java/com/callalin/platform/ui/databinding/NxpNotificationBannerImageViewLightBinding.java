/*
 * Binds a small banner layout whose root LinearLayout contains one ImageView. bind casts the root,
 * looks up banner_image_view among its children, and passes both to the constructor. getRoot and
 * bannerImageNotificationLinearLayout return the same LinearLayout.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * ViewBinding holder for {@code nxp_notification_banner_image_view_light}.
 *
 * Throws NPE up-front if any required id is missing from the inflated layout.
 */
public final class NxpNotificationBannerImageViewLightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, not a child; bind fills it by cast, not by id lookup.
   */
  @NonNull
  public final LinearLayout bannerImageNotificationLinearLayout;

  @NonNull
  public final ImageView bannerImageView;

  private NxpNotificationBannerImageViewLightBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bannerImageNotificationLinearLayout,
      @NonNull ImageView bannerImageView) {
    this.rootView = rootView;
    this.bannerImageNotificationLinearLayout = bannerImageNotificationLinearLayout;
    this.bannerImageView = bannerImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNotificationBannerImageViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNotificationBannerImageViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's own root, which bind requires.
    // Attaching, when asked for, needs a non-null parent.
    View root = inflater.inflate(R.layout.nxp_notification_banner_image_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpNotificationBannerImageViewLightBinding bind(@NonNull View rootView) {
    // Only one id is ever assigned, and it comes before the only break, so id is definitely
    // assigned where the message is built.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any id lookup,
      // with no resource name in the error.
      LinearLayout bannerImageNotificationLinearLayout = (LinearLayout) rootView;

      id = R.id.banner_image_view;
      ImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      return new NxpNotificationBannerImageViewLightBinding((LinearLayout) rootView,
          bannerImageNotificationLinearLayout, bannerImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
