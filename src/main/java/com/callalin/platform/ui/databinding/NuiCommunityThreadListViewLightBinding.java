/*
 * Holds typed references to a NUICommunityThreadListView root, its RecyclerView and its title
 * TextView. inflate builds the tree from nui_community_thread_list_view_light. bind resolves the
 * children by id and fails with the first id it could not find.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityThreadListView;

public final class NuiCommunityThreadListViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityThreadListView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The same object as rootView, also returned by getRoot.
   */
  @NonNull
  public final NUICommunityThreadListView threadListView;

  @NonNull
  public final TextView titleView;

  private NuiCommunityThreadListViewLightBinding(@NonNull NUICommunityThreadListView rootView,
      @NonNull RecyclerView recyclerView, @NonNull NUICommunityThreadListView threadListView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.threadListView = threadListView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public NUICommunityThreadListView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityThreadListViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityThreadListViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view stays detached unless attachToParent is true, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.nui_community_thread_list_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityThreadListViewLightBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // recycler_view is checked before title_view; id holds whichever lookup failed.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it can never be the absent view; the
      // cast throws ClassCastException if the root is another type.
      NUICommunityThreadListView threadListView = (NUICommunityThreadListView) rootView;

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new NuiCommunityThreadListViewLightBinding((NUICommunityThreadListView) rootView,
          recyclerView, threadListView, titleView);
    }
    // Puts the failed id's resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
