/*
 * Exposes the back and close image views of the web toolbar layout, along with the static entry
 * points that inflate or bind it. Each overload without a component argument fills in
 * DataBindingUtil's default component and delegates to the overload that takes one. The inflate
 * overloads end in inflateInternal with the nui_web_toolbar layout. The concrete subclass passes
 * the views through the protected constructor after mapping the layout.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiWebToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView closeBtn;

  /**
   * Subclasses call this with the views already resolved; the local field count is passed straight
   * on to ViewDataBinding.
   */
  protected NuiWebToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView closeBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
  }

  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiWebToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiWebToolbarBinding>inflateInternal(inflater, R.layout.nui_web_toolbar, null, false, component);
  }

  public static NuiWebToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiWebToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from nui_web_toolbar.
    return (NuiWebToolbarBinding)bind(component, view, R.layout.nui_web_toolbar);
  }
}
