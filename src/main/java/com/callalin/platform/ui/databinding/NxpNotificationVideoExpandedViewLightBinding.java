/*
 * Binds the light expanded notification layout: a video frame with a thumbnail and a play button,
 * a title and body, and a network-error frame with its message. inflate produces the tree, and
 * bind looks up seven children by id before building the holder around the LinearLayout root. The
 * lookups stop at the first missing id, which is reported in the thrown exception. The class sets
 * no visibility or content; it only resolves and holds the views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

/**
 * ViewBinding holder for {@code nxp_notification_video_expanded_view_light}.
 */
public final class NxpNotificationVideoExpandedViewLightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout nxpNotificationNetworkErrorLayout;

  @NonNull
  public final ImageView nxpNotificationPlayButton;

  @NonNull
  public final ImageView nxpNotificationThumbnailImageView;

  @NonNull
  public final TextView nxpNotificationVideoExpandedBody;

  @NonNull
  public final TextView nxpNotificationVideoExpandedNetworkErrorMsg;

  @NonNull
  public final TextView nxpNotificationVideoExpandedTitle;

  @NonNull
  public final FrameLayout nxpNotificationVideoLayout;

  private NxpNotificationVideoExpandedViewLightBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout nxpNotificationNetworkErrorLayout,
      @NonNull ImageView nxpNotificationPlayButton,
      @NonNull ImageView nxpNotificationThumbnailImageView,
      @NonNull TextView nxpNotificationVideoExpandedBody,
      @NonNull TextView nxpNotificationVideoExpandedNetworkErrorMsg,
      @NonNull TextView nxpNotificationVideoExpandedTitle,
      @NonNull FrameLayout nxpNotificationVideoLayout) {
    this.rootView = rootView;
    this.nxpNotificationNetworkErrorLayout = nxpNotificationNetworkErrorLayout;
    this.nxpNotificationPlayButton = nxpNotificationPlayButton;
    this.nxpNotificationThumbnailImageView = nxpNotificationThumbnailImageView;
    this.nxpNotificationVideoExpandedBody = nxpNotificationVideoExpandedBody;
    this.nxpNotificationVideoExpandedNetworkErrorMsg = nxpNotificationVideoExpandedNetworkErrorMsg;
    this.nxpNotificationVideoExpandedTitle = nxpNotificationVideoExpandedTitle;
    this.nxpNotificationVideoLayout = nxpNotificationVideoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpNotificationVideoExpandedViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and false: the root is returned unattached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpNotificationVideoExpandedViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent, when given, only informs layout parameters, and
    // root stays the inflated LinearLayout that bind casts.
    View root = inflater.inflate(
        R.layout.nxp_notification_video_expanded_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpNotificationVideoExpandedViewLightBinding bind(@NonNull View rootView) {
    // Tracks the id under test. The first failed lookup leaves it set for the error message, so
    // reordering the checks changes which id is reported when several are missing.
    int id;
    missingId: {
      id = R.id.nxp_notification_network_error_layout;
      // findChildViewById searches the root's descendants by id, so these views may sit at any
      // depth, but the root itself is never returned.
      FrameLayout nxpNotificationNetworkErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationNetworkErrorLayout == null) {
        break missingId;
      }

      id = R.id.nxp_notification_play_button;
      ImageView nxpNotificationPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationPlayButton == null) {
        break missingId;
      }

      id = R.id.nxp_notification_thumbnail_image_view;
      ImageView nxpNotificationThumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationThumbnailImageView == null) {
        break missingId;
      }

      id = R.id.nxp_notification_video_expanded_body;
      TextView nxpNotificationVideoExpandedBody = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationVideoExpandedBody == null) {
        break missingId;
      }

      id = R.id.nxp_notification_video_expanded_network_error_msg;
      TextView nxpNotificationVideoExpandedNetworkErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationVideoExpandedNetworkErrorMsg == null) {
        break missingId;
      }

      id = R.id.nxp_notification_video_expanded_title;
      TextView nxpNotificationVideoExpandedTitle = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationVideoExpandedTitle == null) {
        break missingId;
      }

      id = R.id.nxp_notification_video_layout;
      FrameLayout nxpNotificationVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (nxpNotificationVideoLayout == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a wrong root type with all
      // children present fails as ClassCastException instead of the missing-view exception.
      return new NxpNotificationVideoExpandedViewLightBinding((LinearLayout) rootView,
          nxpNotificationNetworkErrorLayout, nxpNotificationPlayButton,
          nxpNotificationThumbnailImageView, nxpNotificationVideoExpandedBody,
          nxpNotificationVideoExpandedNetworkErrorMsg, nxpNotificationVideoExpandedTitle,
          nxpNotificationVideoLayout);
    }
    // Example: if only the body TextView is absent, the first three lookups pass, id holds
    // R.id.nxp_notification_video_expanded_body, and that resource name ends the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
