/*
 * Abstract data binding for the login selection screen: it declares the public view fields callers
 * use and the static factory methods, while a generated subclass maps the inflated views into the
 * constructor. The inflate overloads without a component argument supply DataBindingUtil's default
 * component and forward to the overloads that pass the layout id to
 * ViewDataBinding.inflateInternal. bind does the same for a view that is already inflated. Two
 * fields wrap included layouts and may be null; the others are views of this layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * A view binding class for the {@code nui_login_select_view_light} layout.
 */
public abstract class NuiLoginSelectViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnLoginHistory;

  @NonNull
  public final ImageButton closeBtn;

  /**
   * Nullable because the constructor receives null when the included divider layout is not present
   * in the inflated hierarchy.
   */
  @Nullable
  public final NuiLoginViewHorizontalDividerLightBinding dividerLayout;

  @NonNull
  public final ConstraintLayout loginSelectLayout;

  /**
   * Nullable for the same reason as dividerLayout: it is set only when the included terms and
   * privacy layout exists.
   */
  @Nullable
  public final NuiCommonTermsPrivacyPolicyViewBinding loginSelectorTermsPolicyLayout;

  @NonNull
  public final ImageView loginTitleImage;

  @NonNull
  public final RecyclerView midContainer;

  @NonNull
  public final RecyclerView nexonPlayContainer;

  @NonNull
  public final TextView tvLoginTitleArea;

  @NonNull
  public final TextView tvMessageArea;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable fields the subclass
   * tracks; the remaining arguments are stored as given.
   */
  protected NuiLoginSelectViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnLoginHistory, ImageButton closeBtn,
      NuiLoginViewHorizontalDividerLightBinding dividerLayout, ConstraintLayout loginSelectLayout,
      NuiCommonTermsPrivacyPolicyViewBinding loginSelectorTermsPolicyLayout,
      ImageView loginTitleImage, RecyclerView midContainer, RecyclerView nexonPlayContainer,
      TextView tvLoginTitleArea, TextView tvMessageArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginHistory = btnLoginHistory;
    this.closeBtn = closeBtn;
    this.dividerLayout = dividerLayout;
    this.loginSelectLayout = loginSelectLayout;
    this.loginSelectorTermsPolicyLayout = loginSelectorTermsPolicyLayout;
    this.loginTitleImage = loginTitleImage;
    this.midContainer = midContainer;
    this.nexonPlayContainer = nexonPlayContainer;
    this.tvLoginTitleArea = tvLoginTitleArea;
    this.tvMessageArea = tvMessageArea;
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the data binding library which binding to create for this layout; the
    // result is typed through the type parameter.
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with no parent and no attachment, so the caller must add
    // the root to a hierarchy itself.
    return ViewDataBinding.<NuiLoginSelectViewLightBinding>inflateInternal(inflater, R.layout.nui_login_select_view_light, null, false, component);
  }

  @NonNull
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiLoginSelectViewLightBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast requires the view to come from the
    // nui_login_select_view_light layout.
    return (NuiLoginSelectViewLightBinding)bind(component, view, R.layout.nui_login_select_view_light);
  }
}
