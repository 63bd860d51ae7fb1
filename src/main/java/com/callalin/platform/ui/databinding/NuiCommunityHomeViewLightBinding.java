/*
 * Binds the community home layout, whose root is itself an NUICommunityHomeView, and exposes two
 * nested content bindings found under the ids place1 and place2. bind casts the root first, then
 * finds each placeholder and hands it to NuiCommunityHomeContentViewLightBinding.bind, so the
 * nested bindings are built in place1-then-place2 order. A missing placeholder ends in a
 * NullPointerException naming its id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeView;

public final class NuiCommunityHomeViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityHomeView rootView;

  /**
   * The same object as rootView, cast once in bind, so the root is reachable both as a field and
   * through getRoot.
   */
  @NonNull
  public final NUICommunityHomeView communityHomeView;

  @NonNull
  public final NuiCommunityHomeContentViewLightBinding place1;

  @NonNull
  public final NuiCommunityHomeContentViewLightBinding place2;

  private NuiCommunityHomeViewLightBinding(@NonNull NUICommunityHomeView rootView,
      @NonNull NUICommunityHomeView communityHomeView,
      @NonNull NuiCommunityHomeContentViewLightBinding place1,
      @NonNull NuiCommunityHomeContentViewLightBinding place2) {
    this.rootView = rootView;
    this.communityHomeView = communityHomeView;
    this.place1 = place1;
    this.place2 = place2;
  }

  @Override
  @NonNull
  public NUICommunityHomeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nui_community_home_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeViewLightBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when both placeholders exist.
      NUICommunityHomeView communityHomeView = (NUICommunityHomeView) rootView;

      id = R.id.place1;
      View place1 = ViewBindings.findChildViewById(rootView, id);
      if (place1 == null) {
        break missingId;
      }
      // Nothing here catches, so any exception from the nested bind propagates unchanged and
      // place2 is then never looked up.
      NuiCommunityHomeContentViewLightBinding binding_place1 = NuiCommunityHomeContentViewLightBinding.bind(place1);

      id = R.id.place2;
      View place2 = ViewBindings.findChildViewById(rootView, id);
      if (place2 == null) {
        break missingId;
      }
      // The second placeholder gets its own binding object of the same type, so place1 and place2
      // never share view references.
      NuiCommunityHomeContentViewLightBinding binding_place2 = NuiCommunityHomeContentViewLightBinding.bind(place2);

      return new NuiCommunityHomeViewLightBinding((NUICommunityHomeView) rootView,
          communityHomeView, binding_place1, binding_place2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
