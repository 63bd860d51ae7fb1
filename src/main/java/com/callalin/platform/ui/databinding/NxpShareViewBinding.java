/*
 * Holds the share screen's views: a title text, a grid of share types and an included top app bar.
 * inflate creates R.layout.nxp_share_view, and bind resolves npshare_title, share_type_Info and
 * topContainer in that order, wrapping the last in NuiTopAppBarBinding. A missing id throws with
 * its resource name, and the root must be an NXPShareView.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.sns.view.NXPShareView;

/**
 * Layout binding class for nxp_share_view.xml
 */
public final class NxpShareViewBinding implements ViewBinding {
  @NonNull
  private final NXPShareView rootView;

  @NonNull
  public final TextView npshareTitle;

  /**
   * The binding only locates the grid and sets no adapter, so its cells depend entirely on what
   * callers attach.
   */
  @NonNull
  public final GridView shareTypeInfo;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpShareViewBinding(@NonNull NXPShareView rootView, @NonNull TextView npshareTitle,
      @NonNull GridView shareTypeInfo, @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.npshareTitle = npshareTitle;
    this.shareTypeInfo = shareTypeInfo;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPShareView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpShareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nxp_share_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpShareViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each search, so a break leaves it pointing at the child that was not
      // found.
      id = R.id.npshare_title;
      TextView npshareTitle = ViewBindings.findChildViewById(rootView, id);
      if (npshareTitle == null) {
        break missingId;
      }

      // If the title was found but this grid is missing, id equals R.id.share_type_Info and the
      // app bar lookup never runs.
      id = R.id.share_type_Info;
      GridView shareTypeInfo = ViewBindings.findChildViewById(rootView, id);
      if (shareTypeInfo == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // The included app bar root is required, like the other children.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // An exception thrown by the nested bind propagates out of this method unchanged.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // The root cast runs only after all three children are found, and throws ClassCastException
      // if the root is not an NXPShareView.
      return new NxpShareViewBinding((NXPShareView) rootView, npshareTitle, shareTypeInfo,
          binding_topContainer);
    }
    // Converts the id to its package-qualified resource name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
