/*
 * Declares the data-binding contract for the open API policy screen. The screen has an agree
 * switch, a container box, a divider, a label, a progress bar, and a top app bar, which is held as
 * its own nested data binding. Inflation and binding go through the library's ViewDataBinding
 * helpers, which build the concrete subclass registered for this layout. The overloads without a
 * component argument pass DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIProgressBar;

/**
 * Abstract so that the library-side mapper can return the concrete subclass for this layout, while
 * callers only ever see this type.
 */
public abstract class NuiNexonOpenApiPolicyBinding extends ViewDataBinding {
  @NonNull
  public final Switch agreeSwitch;

  @NonNull
  public final LinearLayout box;

  @NonNull
  public final NuiHorizontalDividerBinding divider;

  @NonNull
  public final TextView label;

  @NonNull
  public final NUIProgressBar progressBar;

  @NonNull
  public final NuiTopAppBarDataBinding topAppBar;

  /**
   * _localFieldCount is the number of observable slots the subclass will watch. The view fields
   * are assigned once here and never change afterwards.
   */
  protected NuiNexonOpenApiPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch agreeSwitch, LinearLayout box, NuiHorizontalDividerBinding divider, TextView label,
      NUIProgressBar progressBar, NuiTopAppBarDataBinding topAppBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeSwitch = agreeSwitch;
    this.box = box;
    this.divider = divider;
    this.label = label;
    this.progressBar = progressBar;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and lets the library choose the binding class that
    // matches its id. When attachToRoot is true, the view is added to root.
    return ViewDataBinding.<NuiNexonOpenApiPolicyBinding>inflateInternal(inflater, R.layout.nui_nexon_open_api_policy, root, attachToRoot, component);
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiNexonOpenApiPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return ViewDataBinding.<NuiNexonOpenApiPolicyBinding>inflateInternal(inflater, R.layout.nui_nexon_open_api_policy, null, false, component);
  }

  @NonNull
  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiNexonOpenApiPolicyBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the library's bind, which maps an existing view of this layout to its binding. The cast
    // holds only when the view was inflated from this layout.
    return (NuiNexonOpenApiPolicyBinding)bind(component, view, R.layout.nui_nexon_open_api_policy);
  }
}
