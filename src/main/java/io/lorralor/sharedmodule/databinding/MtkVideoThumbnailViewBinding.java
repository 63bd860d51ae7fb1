/*
 * Binds the mtk_video_thumbnail_view layout, a ConstraintLayout root holding an ImageView for the
 * play button, a Material CircularProgressIndicator, a VideoView and a second ImageView. The
 * inflate overloads create the view tree and feed it to bind. bind finds each child by id and
 * stops at the first one absent, throwing a NullPointerException that names it. Only complete
 * bindings are constructed, so all four public fields are non-null.
 */
package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.lorralor.sharedmodule.R;

public final class MtkVideoThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final CircularProgressIndicator videoThumbnailProgressCircular;

  @NonNull
  public final VideoView videoThumbnailVideoView;

  @NonNull
  public final ImageView videoThumbnailView;

  private MtkVideoThumbnailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView videoPlayButton,
      @NonNull CircularProgressIndicator videoThumbnailProgressCircular,
      @NonNull VideoView videoThumbnailVideoView, @NonNull ImageView videoThumbnailView) {
    this.rootView = rootView;
    this.videoPlayButton = videoPlayButton;
    this.videoThumbnailProgressCircular = videoThumbnailProgressCircular;
    this.videoThumbnailVideoView = videoThumbnailVideoView;
    this.videoThumbnailView = videoThumbnailView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate with a null parent and no attaching; the root is left detached.
   */
  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params to the inflater, but attaching is done here by addView, and
   * only when attachToParent is true. A null parent with true throws at that call.
   */
  @NonNull
  public static MtkVideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_video_thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkVideoThumbnailViewBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run play button, progress indicator, video view, thumbnail image. Because
    // the block exits at the first null, a layout missing several views reports only the earliest
    // in this order.
    missingId: {
      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_progress_circular;
      CircularProgressIndicator videoThumbnailProgressCircular = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailProgressCircular == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_video_view;
      VideoView videoThumbnailVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailVideoView == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_view;
      ImageView videoThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailView == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout must match the root element of the layout file, or a
      // ClassCastException is thrown.
      return new MtkVideoThumbnailViewBinding((ConstraintLayout) rootView, videoPlayButton,
          videoThumbnailProgressCircular, videoThumbnailVideoView, videoThumbnailView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
