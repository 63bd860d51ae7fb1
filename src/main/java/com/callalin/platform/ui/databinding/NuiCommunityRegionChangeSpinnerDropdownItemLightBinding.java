/*
 * View binding for a region spinner dropdown item whose whole layout is a single TextView root;
 * inflate builds it from nui_community_region_change_spinner_dropdown_item_light, and bind wraps
 * the root without any child lookup.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callalin.platform.ui.R;

@SuppressWarnings("unused")
public final class NuiCommunityRegionChangeSpinnerDropdownItemLightBinding
    implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private NuiCommunityRegionChangeSpinnerDropdownItemLightBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityRegionChangeSpinnerDropdownItemLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityRegionChangeSpinnerDropdownItemLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.nui_community_region_change_spinner_dropdown_item_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityRegionChangeSpinnerDropdownItemLightBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView, otherwise the cast throws ClassCastException.
    return new NuiCommunityRegionChangeSpinnerDropdownItemLightBinding((TextView) rootView);
  }
}
