/*
 * Declares the data binding of the nui_top_app_bar_data layout: the icon and title views plus one
 * bindable variable, the title bar info. The static inflate and bind methods tie that layout to a
 * concrete subclass such as NuiTopAppBarDataBindingImpl. That subclass's setter stores the info
 * and schedules the rebind that fills the views. Callers only set the info; the views change on
 * the next binding pass.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo;

/**
 * Data binding base for the top app bar whose title and start icon come from a
 * NUICommonTitleBarInfo.
 */
public abstract class NuiTopAppBarDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton icon;

  @NonNull
  public final TextView title;

  /**
   * Stored by the subclass's setter and read during executeBindings. While it is null,
   * NuiTopAppBarDataBindingImpl clears the title and the click listener and keeps the icon
   * invisible.
   */
  @Bindable
  protected NUICommonTitleBarInfo mCommonTitleBarInfo;

  protected NuiTopAppBarDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  /**
   * In NuiTopAppBarDataBindingImpl this marks the info dirty and requests a rebind instead of
   * updating the views at once.
   */
  public abstract void setCommonTitleBarInfo(@Nullable NUICommonTitleBarInfo commonTitleBarInfo);

  @Nullable
  public NUICommonTitleBarInfo getCommonTitleBarInfo() {
    return mCommonTitleBarInfo;
  }

  /**
   * Uses the default component from DataBindingUtil; when attachToRoot is true the inflated view
   * is added to root.
   */
  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload with an explicit component. Both the attaching and the root-less inflate reach
   * inflateInternal with nui_top_app_bar_data.
   */
  @NonNull
  @Deprecated
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiTopAppBarDataBinding>inflateInternal(inflater, R.layout.nui_top_app_bar_data, root, attachToRoot, component);
  }

  @NonNull
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiTopAppBarDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiTopAppBarDataBinding>inflateInternal(inflater, R.layout.nui_top_app_bar_data, null, false, component);
  }

  /**
   * Wraps an already inflated view, which is expected to come from nui_top_app_bar_data.
   */
  public static NuiTopAppBarDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiTopAppBarDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiTopAppBarDataBinding)bind(component, view, R.layout.nui_top_app_bar_data);
  }
}
