/*
 * View binding for the maintenance layout, whose root is a ScrollView holding three LinearLayouts
 * and seven TextViews. inflate always inflates with attachToRoot false and, when asked, adds the
 * root to the parent itself before handing it to bind. bind searches the root for each of the ten
 * children by id. It then either builds the binding with all of them or throws
 * NullPointerException naming the first id it could not find. The constructor is private and is
 * called only from bind.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

@SuppressWarnings("unused")
public final class NuiCommunityMaintenanceViewLightBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llMaintenanceContents;

  @NonNull
  public final LinearLayout llMaintenanceDetailInfo;

  @NonNull
  public final LinearLayout llMaintenanceView;

  @NonNull
  public final TextView maintenanceDescription;

  @NonNull
  public final TextView maintenanceTitle;

  @NonNull
  public final TextView tvMaintenanceContent;

  @NonNull
  public final TextView tvMaintenanceContentLabel;

  @NonNull
  public final TextView tvMaintenanceDefaultContent;

  @NonNull
  public final TextView tvMaintenanceTime;

  @NonNull
  public final TextView tvMaintenanceTimeLabel;

  /**
   * Private, so every instance comes out of bind with all ten children present.
   */
  private NuiCommunityMaintenanceViewLightBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout llMaintenanceContents, @NonNull LinearLayout llMaintenanceDetailInfo,
      @NonNull LinearLayout llMaintenanceView, @NonNull TextView maintenanceDescription,
      @NonNull TextView maintenanceTitle, @NonNull TextView tvMaintenanceContent,
      @NonNull TextView tvMaintenanceContentLabel, @NonNull TextView tvMaintenanceDefaultContent,
      @NonNull TextView tvMaintenanceTime, @NonNull TextView tvMaintenanceTimeLabel) {
    this.rootView = rootView;
    this.llMaintenanceContents = llMaintenanceContents;
    this.llMaintenanceDetailInfo = llMaintenanceDetailInfo;
    this.llMaintenanceView = llMaintenanceView;
    this.maintenanceDescription = maintenanceDescription;
    this.maintenanceTitle = maintenanceTitle;
    this.tvMaintenanceContent = tvMaintenanceContent;
    this.tvMaintenanceContentLabel = tvMaintenanceContentLabel;
    this.tvMaintenanceDefaultContent = tvMaintenanceDefaultContent;
    this.tvMaintenanceTime = tvMaintenanceTime;
    this.tvMaintenanceTimeLabel = tvMaintenanceTimeLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityMaintenanceViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityMaintenanceViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root, while false stops the
    // inflater from attaching it; parent must be non-null when attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.nui_community_maintenance_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityMaintenanceViewLightBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // Each lookup sets id before searching, so on a break id still holds the id that failed; for
    // example, if tvMaintenanceTime is absent, the eight lookups before it succeed and the error
    // names tvMaintenanceTime.
    missingId: {
      id = R.id.llMaintenanceContents;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when none
      // has the id.
      LinearLayout llMaintenanceContents = ViewBindings.findChildViewById(rootView, id);
      if (llMaintenanceContents == null) {
        break missingId;
      }

      id = R.id.llMaintenanceDetailInfo;
      LinearLayout llMaintenanceDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMaintenanceDetailInfo == null) {
        break missingId;
      }

      id = R.id.llMaintenanceView;
      LinearLayout llMaintenanceView = ViewBindings.findChildViewById(rootView, id);
      if (llMaintenanceView == null) {
        break missingId;
      }

      id = R.id.maintenance_description;
      TextView maintenanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceDescription == null) {
        break missingId;
      }

      id = R.id.maintenance_title;
      TextView maintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTitle == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceContent;
      TextView tvMaintenanceContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceContent == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceContentLabel;
      TextView tvMaintenanceContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceContentLabel == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceDefaultContent;
      TextView tvMaintenanceDefaultContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceDefaultContent == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceTime;
      TextView tvMaintenanceTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceTime == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceTimeLabel;
      TextView tvMaintenanceTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceTimeLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new NuiCommunityMaintenanceViewLightBinding((ScrollView) rootView, llMaintenanceContents,
          llMaintenanceDetailInfo, llMaintenanceView, maintenanceDescription, maintenanceTitle,
          tvMaintenanceContent, tvMaintenanceContentLabel, tvMaintenanceDefaultContent,
          tvMaintenanceTime, tvMaintenanceTimeLabel);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
