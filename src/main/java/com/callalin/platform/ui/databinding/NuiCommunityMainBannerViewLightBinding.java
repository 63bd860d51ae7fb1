/*
 * Binding base for the main banner layout. It holds the left and right indicator images, the
 * banner RecyclerView and an observable orientation value, and it offers static inflate and bind
 * entry points. Each inflate overload ends in ViewDataBinding.inflateInternal with the
 * nui_community_main_banner_view_light layout, and each bind overload ends in ViewDataBinding.bind
 * with that same layout id. Callers therefore receive the concrete subclass that data binding maps
 * to this layout. Storing and applying the orientation is left to that subclass.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

@SuppressWarnings("unused")
public abstract class NuiCommunityMainBannerViewLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final RecyclerView mainBannerRecyclerview;

  @NonNull
  public final ImageView rightIndicator;

  /**
   * Last orientation passed to setOrientation, read back by getOrientation; it stays null until
   * one is set.
   */
  @Bindable
  protected ObservableInt mOrientation;

  protected NuiCommunityMainBannerViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView leftIndicator, RecyclerView mainBannerRecyclerview,
      ImageView rightIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIndicator = leftIndicator;
    this.mainBannerRecyclerview = mainBannerRecyclerview;
    this.rightIndicator = rightIndicator;
  }

  /**
   * Subclasses store the value in mOrientation and arrange for the views to be rebound with it.
   */
  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which is null unless one has been installed
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityMainBannerViewLightBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container.
    return ViewDataBinding.<NuiCommunityMainBannerViewLightBinding>inflateInternal(inflater, R.layout.nui_community_main_banner_view_light, null, false, component);
  }

  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  public static NuiCommunityMainBannerViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root inflated from this layout, since the binding is resolved by that
    // layout id.
    return (NuiCommunityMainBannerViewLightBinding)bind(component, view, R.layout.nui_community_main_banner_view_light);
  }
}
