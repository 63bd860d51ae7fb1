/*
 * Binding base for the sub banner layout, exposing only its RecyclerView and declaring no binding
 * variables. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * nui_community_sub_banner_view_light, and both bind overloads end in ViewDataBinding.bind with
 * that layout id. Callers therefore get the concrete binding that data binding maps to the layout,
 * typed as this class.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

@SuppressWarnings("unused")
public abstract class NuiCommunitySubBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView subBannerView;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; it is passed straight
   * to ViewDataBinding.
   */
  protected NuiCommunitySubBannerViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView subBannerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subBannerView = subBannerView;
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @NonNull
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunitySubBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunitySubBannerViewLightBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @NonNull
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the root gets no container layout params.
    return ViewDataBinding.<NuiCommunitySubBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_sub_banner_view_light, null, false, component);
  }

  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  public static NuiCommunitySubBannerViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root inflated from this layout, since the lookup is keyed by its
    // layout id.
    return (NuiCommunitySubBannerViewLightBinding)bind(component, view, R.layout.nui_community_sub_banner_view_light);
  }
}
