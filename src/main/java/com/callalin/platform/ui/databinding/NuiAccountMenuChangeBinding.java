/*
 * Exposes typed references to the views of the nui_account_menu_change layout, plus static
 * factories that inflate or bind that layout through ViewDataBinding. Included sub-layouts appear
 * as their own binding objects rather than raw views. The overloads without a component pass
 * DataBindingUtil's default component to the forms that take one, which call inflateInternal or
 * bind with this layout's resource id. A concrete subclass fills the fields through the protected
 * constructor.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView;

/**
 * Binding for layout nui_account_menu_change.
 */
public abstract class NuiAccountMenuChangeBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuChangeView accountMenuBackground;

  @NonNull
  public final NuiCommonTermsPrivacyPolicyViewBinding accountMenuChangeTermsPolicyLayout;

  @NonNull
  public final TextView accountMenuLinkAccountDesc;

  @NonNull
  public final ImageView accountMenuSelectorTitleImage;

  @NonNull
  public final NuiTopAppBarBinding accountMenuTopContainer;

  @NonNull
  public final NuiHorizontalDividerBinding accountMenuTopSeparator;

  @NonNull
  public final ImageButton btnLoginHistory;

  /**
   * Unlike the other fields this one may be null, because the subclass passes null when the
   * divider view is not found.
   */
  @Nullable
  public final NuiLoginViewHorizontalDividerLightBinding dividerLayout;

  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  /**
   * Each field is final and assigned once here. _localFieldCount tells the base class how many
   * observable slots to track.
   */
  protected NuiAccountMenuChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NUIAccountMenuChangeView accountMenuBackground,
      NuiCommonTermsPrivacyPolicyViewBinding accountMenuChangeTermsPolicyLayout,
      TextView accountMenuLinkAccountDesc, ImageView accountMenuSelectorTitleImage,
      NuiTopAppBarBinding accountMenuTopContainer,
      NuiHorizontalDividerBinding accountMenuTopSeparator, ImageButton btnLoginHistory,
      NuiLoginViewHorizontalDividerLightBinding dividerLayout, RecyclerView midContainer,
      RecyclerView nexonPlayContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuChangeTermsPolicyLayout = accountMenuChangeTermsPolicyLayout;
    this.accountMenuLinkAccountDesc = accountMenuLinkAccountDesc;
    this.accountMenuSelectorTitleImage = accountMenuSelectorTitleImage;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
    this.btnLoginHistory = btnLoginHistory;
    this.dividerLayout = dividerLayout;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
  }

  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root; with false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root's own layout parameters have no
    // parent to be resolved against.
    return ViewDataBinding.<NuiAccountMenuChangeBinding>inflateInternal(inflater, R.layout.nui_account_menu_change, null, false, component);
  }

  @NonNull
  public static NuiAccountMenuChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  @NonNull
  public static NuiAccountMenuChangeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of nui_account_menu_change, since bind looks up the
    // binding by this layout id.
    return (NuiAccountMenuChangeBinding)bind(component, view, R.layout.nui_account_menu_change);
  }
}
