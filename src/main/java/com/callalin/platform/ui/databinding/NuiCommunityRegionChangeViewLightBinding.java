/*
 * View binding for the region change layout, whose root is a NUICommunityRegionChangeView holding
 * a spinner, two image buttons, three texts, a divider and two included layouts. bind looks up
 * each child by id in a fixed order and builds the binding only if every one is found. Otherwise
 * it throws NullPointerException naming the id that failed. The two included layouts are exposed
 * as their own bindings, NuiTopAppBarLightBinding and NuiHorizontalDividerLightBinding, made by
 * calling their bind on the found child. The root is stored twice, as rootView and as
 * communityRegionChangeLayout.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityRegionChangeView;

/**
 * 지역 변경 뷰 레이아웃용 뷰바인딩 클래스
 */
@SuppressWarnings("unused")
public final class NuiCommunityRegionChangeViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityRegionChangeView rootView;

  @NonNull
  public final ConstraintLayout buttonConstraintLayout;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final NUICommunityRegionChangeView communityRegionChangeLayout;

  @NonNull
  public final ImageButton confirmButton;

  @NonNull
  public final View divider;

  @NonNull
  public final Spinner spinnerRegion;

  @NonNull
  public final TextView textViewChooseCommunity;

  @NonNull
  public final TextView textViewNickNameRecreate;

  @NonNull
  public final TextView textViewRegionChange;

  /**
   * Binding for the included top app bar, built from the view found under R.id.topContainer.
   */
  @NonNull
  public final NuiTopAppBarLightBinding topContainer;

  /**
   * Binding for the included separator, built from the view found under R.id.topSeparator.
   */
  @NonNull
  public final NuiHorizontalDividerLightBinding topSeparator;

  /**
   * Private, so instances come only from bind, which supplies every argument.
   */
  private NuiCommunityRegionChangeViewLightBinding(@NonNull NUICommunityRegionChangeView rootView,
      @NonNull ConstraintLayout buttonConstraintLayout, @NonNull ImageButton cancelButton,
      @NonNull NUICommunityRegionChangeView communityRegionChangeLayout,
      @NonNull ImageButton confirmButton, @NonNull View divider, @NonNull Spinner spinnerRegion,
      @NonNull TextView textViewChooseCommunity, @NonNull TextView textViewNickNameRecreate,
      @NonNull TextView textViewRegionChange, @NonNull NuiTopAppBarLightBinding topContainer,
      @NonNull NuiHorizontalDividerLightBinding topSeparator) {
    this.rootView = rootView;
    this.buttonConstraintLayout = buttonConstraintLayout;
    this.cancelButton = cancelButton;
    this.communityRegionChangeLayout = communityRegionChangeLayout;
    this.confirmButton = confirmButton;
    this.divider = divider;
    this.spinnerRegion = spinnerRegion;
    this.textViewChooseCommunity = textViewChooseCommunity;
    this.textViewNickNameRecreate = textViewNickNameRecreate;
    this.textViewRegionChange = textViewRegionChange;
    this.topContainer = topContainer;
    this.topSeparator = topSeparator;
  }

  @Override
  @NonNull
  public NUICommunityRegionChangeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityRegionChangeViewLightBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given: the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityRegionChangeViewLightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true requires a non-null parent because addView is called on it; the
    // inflater itself is never asked to attach.
    View root = inflater.inflate(R.layout.nui_community_region_change_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityRegionChangeViewLightBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its id.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves the failing id for the
    // message; for example, a missing spinnerRegion is reported after buttonConstraintLayout,
    // cancelButton, confirmButton and divider were found.
    missingId: {
      id = R.id.buttonConstraintLayout;
      ConstraintLayout buttonConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonConstraintLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The root itself is this view, so no lookup is done and id is left unchanged; a root of any
      // other type throws ClassCastException here, before the remaining lookups run.
      NUICommunityRegionChangeView communityRegionChangeLayout = (NUICommunityRegionChangeView) rootView;

      id = R.id.confirmButton;
      ImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.spinnerRegion;
      Spinner spinnerRegion = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRegion == null) {
        break missingId;
      }

      id = R.id.textViewChooseCommunity;
      TextView textViewChooseCommunity = ViewBindings.findChildViewById(rootView, id);
      if (textViewChooseCommunity == null) {
        break missingId;
      }

      id = R.id.textViewNickNameRecreate;
      TextView textViewNickNameRecreate = ViewBindings.findChildViewById(rootView, id);
      if (textViewNickNameRecreate == null) {
        break missingId;
      }

      id = R.id.textViewRegionChange;
      TextView textViewRegionChange = ViewBindings.findChildViewById(rootView, id);
      if (textViewRegionChange == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // Found as a plain View because only the included layout's own binding is kept.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // Wraps the included view in its own binding so callers reach its children through
      // topContainer.
      NuiTopAppBarLightBinding binding_topContainer = NuiTopAppBarLightBinding.bind(topContainer);

      id = R.id.topSeparator;
      View topSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topSeparator == null) {
        break missingId;
      }
      NuiHorizontalDividerLightBinding binding_topSeparator = NuiHorizontalDividerLightBinding.bind(topSeparator);

      return new NuiCommunityRegionChangeViewLightBinding((NUICommunityRegionChangeView) rootView,
          buttonConstraintLayout, cancelButton, communityRegionChangeLayout, confirmButton, divider,
          spinnerRegion, textViewChooseCommunity, textViewNickNameRecreate, textViewRegionChange,
          binding_topContainer, binding_topSeparator);
    }
    // Reached only through a break; getResourceName turns the id into its full resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
