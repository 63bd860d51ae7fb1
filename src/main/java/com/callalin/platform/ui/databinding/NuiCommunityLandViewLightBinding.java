/*
 * Binds the community land layout rooted at an NUICommunityView, exposing its direct controls and
 * two nested bindings built from sub-layouts. bind looks up seven children in a fixed order. For
 * batchNoticeView and maintenance_view it builds a further binding from the found View; the other
 * five are stored as typed views. The first missing id raises a NullPointerException naming it,
 * and the final cast requires the root to be an NUICommunityView.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityView;
import com.callalin.platform.ui.community.NUITabBar;

public final class NuiCommunityLandViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityView rootView;

  /**
   * A binding, not a View; the batch notice view itself is reached through that binding's getRoot.
   */
  @NonNull
  public final NuiBatchNoticeLightBinding batchNoticeView;

  @NonNull
  public final ImageButton btnBatchNotice;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final EditText dummyEditText;

  @NonNull
  public final NuiCommunityMaintenanceViewLightBinding maintenanceView;

  @NonNull
  public final NUITabBar tabbar;

  private NuiCommunityLandViewLightBinding(@NonNull NUICommunityView rootView,
      @NonNull NuiBatchNoticeLightBinding batchNoticeView, @NonNull ImageButton btnBatchNotice,
      @NonNull ImageButton btnClose, @NonNull FrameLayout contentLayout,
      @NonNull EditText dummyEditText,
      @NonNull NuiCommunityMaintenanceViewLightBinding maintenanceView,
      @NonNull NUITabBar tabbar) {
    this.rootView = rootView;
    this.batchNoticeView = batchNoticeView;
    this.btnBatchNotice = btnBatchNotice;
    this.btnClose = btnClose;
    this.contentLayout = contentLayout;
    this.dummyEditText = dummyEditText;
    this.maintenanceView = maintenanceView;
    this.tabbar = tabbar;
  }

  @Override
  @NonNull
  public NUICommunityView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityLandViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityLandViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false this works with a null parent. With true, parent must be non-null
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.nui_community_land_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityLandViewLightBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // Ids mix camelCase and snake_case names, and the lookup order is fixed. If both btn_close
      // and tabbar are missing, only btn_close is reported because it is checked first.
      id = R.id.batchNoticeView;
      View batchNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (batchNoticeView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so an exception from it surfaces before
      // any missing id further down is checked.
      NuiBatchNoticeLightBinding binding_batchNoticeView = NuiBatchNoticeLightBinding.bind(batchNoticeView);

      id = R.id.btnBatchNotice;
      ImageButton btnBatchNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnBatchNotice == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.dummy_edit_text;
      EditText dummyEditText = ViewBindings.findChildViewById(rootView, id);
      if (dummyEditText == null) {
        break missingId;
      }

      id = R.id.maintenance_view;
      View maintenanceView = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceView == null) {
        break missingId;
      }
      // Like batchNoticeView, only the found root View is checked here; what the nested layout
      // itself must contain is left to that binding's bind.
      NuiCommunityMaintenanceViewLightBinding binding_maintenanceView = NuiCommunityMaintenanceViewLightBinding.bind(maintenanceView);

      id = R.id.tabbar;
      // tabbar is typed as the custom NUITabBar, so a plain view with this id fails the generic
      // cast at this assignment with ClassCastException.
      NUITabBar tabbar = ViewBindings.findChildViewById(rootView, id);
      if (tabbar == null) {
        break missingId;
      }

      // The two nested bindings are passed in place of their root views, which is why the
      // constructor takes binding types for those two arguments.
      return new NuiCommunityLandViewLightBinding((NUICommunityView) rootView,
          binding_batchNoticeView, btnBatchNotice, btnClose, contentLayout, dummyEditText,
          binding_maintenanceView, tabbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
