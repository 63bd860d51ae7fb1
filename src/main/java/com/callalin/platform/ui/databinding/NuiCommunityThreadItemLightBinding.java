/*
 * Holds typed references to the text, icon and layout children of a NUICommunityThreadItem row.
 * inflate builds the tree from nui_community_thread_item_light and hands it to bind. bind resolves
 * each child by id in a fixed order and either returns the binding or throws an exception naming
 * the first id it could not find. The class sets no text or visibility itself; it only exposes the
 * views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityThreadItem;

public final class NuiCommunityThreadItemLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityThreadItem rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView boardTitle;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView pictureIcon;

  @NonNull
  public final ImageView surveyIcon;

  @NonNull
  public final ConstraintLayout threadAuthorLayout;

  @NonNull
  public final TextView threadTitle;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private NuiCommunityThreadItemLightBinding(@NonNull NUICommunityThreadItem rootView,
      @NonNull TextView author, @NonNull TextView boardTitle, @NonNull TextView date,
      @NonNull LinearLayout iconLayout, @NonNull ImageView mediaIcon,
      @NonNull ImageView pictureIcon, @NonNull ImageView surveyIcon,
      @NonNull ConstraintLayout threadAuthorLayout, @NonNull TextView threadTitle) {
    this.rootView = rootView;
    this.author = author;
    this.boardTitle = boardTitle;
    this.date = date;
    this.iconLayout = iconLayout;
    this.mediaIcon = mediaIcon;
    this.pictureIcon = pictureIcon;
    this.surveyIcon = surveyIcon;
    this.threadAuthorLayout = threadAuthorLayout;
    this.threadTitle = threadTitle;
  }

  @Override
  @NonNull
  public NUICommunityThreadItem getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityThreadItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityThreadItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.nui_community_thread_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityThreadItemLightBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run author, board_title, date, icon_layout, media_icon, picture_icon, survey_icon,
    // thread_author_layout, thread_title. The first one that returns null breaks out with id set
    // to that view's id, so the views after it are never searched.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.board_title;
      TextView boardTitle = ViewBindings.findChildViewById(rootView, id);
      if (boardTitle == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.media_icon;
      ImageView mediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.picture_icon;
      ImageView pictureIcon = ViewBindings.findChildViewById(rootView, id);
      if (pictureIcon == null) {
        break missingId;
      }

      id = R.id.survey_icon;
      ImageView surveyIcon = ViewBindings.findChildViewById(rootView, id);
      if (surveyIcon == null) {
        break missingId;
      }

      id = R.id.thread_author_layout;
      ConstraintLayout threadAuthorLayout = ViewBindings.findChildViewById(rootView, id);
      if (threadAuthorLayout == null) {
        break missingId;
      }

      id = R.id.thread_title;
      TextView threadTitle = ViewBindings.findChildViewById(rootView, id);
      if (threadTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a NUICommunityThreadItem; any other root type
      // throws ClassCastException.
      return new NuiCommunityThreadItemLightBinding((NUICommunityThreadItem) rootView, author,
          boardTitle, date, iconLayout, mediaIcon, pictureIcon, surveyIcon, threadAuthorLayout,
          threadTitle);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
