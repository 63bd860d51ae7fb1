/*
 * Holds the views and bindable variables of the nui_community_banner_item_light layout for a
 * banner cell. Callers get an instance from the static inflate or bind methods, which tie that
 * layout resource to a concrete subclass. They then pass data through the abstract setters; the
 * getters only read back the protected fields. Orientation and main banner width are passed as
 * ObservableInt holders rather than plain ints, so the same holder can be shared and changed in
 * place.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

/**
 * Data binding base for one community banner cell: the banner image, or an error image and text
 * when it cannot be shown.
 */
public abstract class NuiCommunityBannerItemLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  /**
   * Protected so the concrete setter can store it; getBanner only reads it back, and it is null
   * until something is stored.
   */
  @Bindable
  protected NUICommunityBanner mBanner;

  @Bindable
  protected NUIBannerType mType;

  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected ObservableInt mMainBannerWidth;

  /**
   * Takes the three views already found in the inflated layout, and passes the local field count
   * straight on to ViewDataBinding.
   */
  protected NuiCommunityBannerItemLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bannerImage, ImageView errorImage, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
    this.errorImage = errorImage;
    this.errorText = errorText;
  }

  /**
   * Abstract, so storing the value and any rebinding are left to the concrete subclass; the same
   * holds for the other three setters.
   */
  public abstract void setBanner(@Nullable NUICommunityBanner banner);

  @Nullable
  public NUICommunityBanner getBanner() {
    return mBanner;
  }

  public abstract void setType(@Nullable NUIBannerType type);

  @Nullable
  public NUIBannerType getType() {
    return mType;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setMainBannerWidth(@Nullable ObservableInt mainBannerWidth);

  @Nullable
  public ObservableInt getMainBannerWidth() {
    return mMainBannerWidth;
  }

  /**
   * Uses the default binding component from DataBindingUtil, which may be null; when attachToRoot
   * is true the inflated view is added to root.
   */
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload with an explicit component. Every inflate path ends here or at the root-less variant,
   * and both go through inflateInternal with the same layout id.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityBannerItemLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityBannerItemLightBinding>inflateInternal(inflater, R.layout.nui_community_banner_item_light, null, false, component);
  }

  /**
   * Binds a view that is already inflated instead of inflating a new one.
   */
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityBannerItemLightBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to come from nui_community_banner_item_light, since
    // ViewDataBinding.bind looks up the binding by that layout id.
    return (NuiCommunityBannerItemLightBinding)bind(component, view, R.layout.nui_community_banner_item_light);
  }
}
