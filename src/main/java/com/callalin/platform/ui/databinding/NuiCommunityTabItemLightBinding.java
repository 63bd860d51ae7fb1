/*
 * Holds typed references to the icon image and new-badge text inside a NUICommunityTabItemView
 * row. inflate builds the view tree from nui_community_tab_item_light and passes it to bind. bind
 * looks up each child by id and returns a binding only when all of them are found, so getRoot then
 * returns the row view itself.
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
import com.callalin.platform.ui.community.NUICommunityTabItemView;

public final class NuiCommunityTabItemLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityTabItemView rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView newBadge;

  private NuiCommunityTabItemLightBinding(@NonNull NUICommunityTabItemView rootView,
      @NonNull ImageView icon, @NonNull TextView newBadge) {
    this.rootView = rootView;
    this.icon = icon;
    this.newBadge = newBadge;
  }

  @Override
  @NonNull
  public NUICommunityTabItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityTabItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityTabItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the optional attach below happens in one place; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nui_community_tab_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityTabItemLightBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump to the error path with id still holding the
    // id that was not found; icon is checked before new_badge.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.new_badge;
      TextView newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NUICommunityTabItemView.
      return new NuiCommunityTabItemLightBinding((NUICommunityTabItemView) rootView, icon,
          newBadge);
    }
    // Turns the numeric id into its resource name so the message says which view is absent, for
    // example new_badge when only the badge lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
