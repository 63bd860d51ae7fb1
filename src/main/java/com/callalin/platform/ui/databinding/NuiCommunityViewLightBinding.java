/*
 * Gives typed access to the community view layout, whose root is a NUICommunityView. It holds five
 * direct child views and two nested bindings built by binding the children it finds. inflate
 * always inflates without attaching, adds the root to the parent afterwards when asked, and then
 * hands off to bind. bind looks up each required id in a fixed order and stops at the first
 * missing one, throwing NullPointerException with that resource's name. The binding is constructed
 * only when all seven lookups succeed.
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

/**
 * @see androidx.viewbinding.ViewBindings
 */
public final class NuiCommunityViewLightBinding implements ViewBinding {
  /**
   * bind casts the root to NUICommunityView, so the layout root must be of that type or the cast
   * throws.
   */
  @NonNull
  private final NUICommunityView rootView;

  /**
   * Built by NuiBatchNoticeLightBinding.bind on the found child, so that child's own required
   * views must also exist.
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

  private NuiCommunityViewLightBinding(@NonNull NUICommunityView rootView,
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
  public static NuiCommunityViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given; the parent still supplies
    // the layout parameters. attachToParent true therefore needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.nui_community_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityViewLightBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id holding the id that failed, which the code after the
    // block turns into the error message.
    missingId: {
      id = R.id.batchNoticeView;
      View batchNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (batchNoticeView == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so a failure inside its bind
      // throws from there first.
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
      // This nested binding also requires its own child views to be present.
      NuiCommunityMaintenanceViewLightBinding binding_maintenanceView = NuiCommunityMaintenanceViewLightBinding.bind(maintenanceView);

      id = R.id.tabbar;
      NUITabBar tabbar = ViewBindings.findChildViewById(rootView, id);
      if (tabbar == null) {
        break missingId;
      }

      return new NuiCommunityViewLightBinding((NUICommunityView) rootView, binding_batchNoticeView,
          btnBatchNotice, btnClose, contentLayout, dummyEditText, binding_maintenanceView, tabbar);
    }
    // getResourceName gives the full resource name, which is more readable in the message than the
    // raw int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
