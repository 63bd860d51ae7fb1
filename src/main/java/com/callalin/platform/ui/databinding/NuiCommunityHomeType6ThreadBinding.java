/*
 * Wraps one inflated thread-row layout and gives typed, final references to its seven required
 * child views, so callers skip repeated lookups. Both inflate overloads end in bind. bind finds
 * each child by id, casts the root to NUICommunityHomeType6ThreadRow and passes everything to the
 * private constructor. A missing child stops binding with a NullPointerException naming its
 * resource, so any binding that is returned has every field set.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeType6ThreadRow;

public final class NuiCommunityHomeType6ThreadBinding implements ViewBinding {
  @NonNull
  private final NUICommunityHomeType6ThreadRow rootView;

  @NonNull
  public final TextView threadHeader;

  @NonNull
  public final View threadLabel;

  @NonNull
  public final ImageView threadMediaIcPicture;

  @NonNull
  public final ImageView threadMediaIcSurvey;

  @NonNull
  public final ImageView threadMediaIcVideo;

  @NonNull
  public final LinearLayout threadMediaIconArea;

  @NonNull
  public final TextView threadTitle;

  private NuiCommunityHomeType6ThreadBinding(@NonNull NUICommunityHomeType6ThreadRow rootView,
      @NonNull TextView threadHeader, @NonNull View threadLabel,
      @NonNull ImageView threadMediaIcPicture, @NonNull ImageView threadMediaIcSurvey,
      @NonNull ImageView threadMediaIcVideo, @NonNull LinearLayout threadMediaIconArea,
      @NonNull TextView threadTitle) {
    this.rootView = rootView;
    this.threadHeader = threadHeader;
    this.threadLabel = threadLabel;
    this.threadMediaIcPicture = threadMediaIcPicture;
    this.threadMediaIcSurvey = threadMediaIcSurvey;
    this.threadMediaIcVideo = threadMediaIcVideo;
    this.threadMediaIconArea = threadMediaIconArea;
    this.threadTitle = threadTitle;
  }

  @Override
  @NonNull
  public NUICommunityHomeType6ThreadRow getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeType6ThreadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has no container to build layout params from, so the root's
    // own layout_ attributes are ignored until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeType6ThreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params suited to it. Attachment is always
    // false here and done by addView below, so attachToParent true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.nui_community_home_type6_thread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeType6ThreadBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // id is reassigned before every lookup, so after a break it holds exactly the id that was
      // not found. Only the first missing view in this fixed order is reported: if thread_header
      // exists but thread_label does not, the message ends with thread_label's resource name.
      id = R.id.thread_header;
      TextView threadHeader = ViewBindings.findChildViewById(rootView, id);
      if (threadHeader == null) {
        break missingId;
      }

      id = R.id.thread_label;
      View threadLabel = ViewBindings.findChildViewById(rootView, id);
      if (threadLabel == null) {
        break missingId;
      }

      id = R.id.thread_media_ic_picture;
      ImageView threadMediaIcPicture = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIcPicture == null) {
        break missingId;
      }

      id = R.id.thread_media_ic_survey;
      ImageView threadMediaIcSurvey = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIcSurvey == null) {
        break missingId;
      }

      id = R.id.thread_media_ic_video;
      ImageView threadMediaIcVideo = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIcVideo == null) {
        break missingId;
      }

      id = R.id.thread_media_icon_area;
      LinearLayout threadMediaIconArea = ViewBindings.findChildViewById(rootView, id);
      if (threadMediaIconArea == null) {
        break missingId;
      }

      id = R.id.thread_title;
      TextView threadTitle = ViewBindings.findChildViewById(rootView, id);
      if (threadTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be an NUICommunityHomeType6ThreadRow; any other root
      // type throws ClassCastException here even when all seven children were found.
      return new NuiCommunityHomeType6ThreadBinding((NUICommunityHomeType6ThreadRow) rootView,
          threadHeader, threadLabel, threadMediaIcPicture, threadMediaIcSurvey, threadMediaIcVideo,
          threadMediaIconArea, threadTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
