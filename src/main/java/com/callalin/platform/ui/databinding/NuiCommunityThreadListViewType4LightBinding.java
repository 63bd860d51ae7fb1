/*
 * Declares the views of the nui_community_thread_list_view_type4_light data-binding layout, an
 * empty-state icon and text beside a thread RecyclerView, plus one bindable flag, mIsThreadEmpty.
 * A subclass supplies setIsThreadEmpty to store the flag and schedule a rebind, and
 * getIsThreadEmpty reads the field here. The inflate and bind overloads all pass that layout id to
 * ViewDataBinding, using DataBindingUtil's default component when none is given.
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
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityThreadListViewType4LightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emptyThreadIcon;

  @NonNull
  public final TextView emptyThreadText;

  @NonNull
  public final RecyclerView threadListRecyclerview;

  /**
   * Defaults to false until setIsThreadEmpty is called.
   */
  @Bindable
  protected boolean mIsThreadEmpty;

  /**
   * Views arrive already resolved from the subclass; _localFieldCount is the number of observable
   * fields the subclass watches.
   */
  protected NuiCommunityThreadListViewType4LightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView emptyThreadIcon, TextView emptyThreadText,
      RecyclerView threadListRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyThreadIcon = emptyThreadIcon;
    this.emptyThreadText = emptyThreadText;
    this.threadListRecyclerview = threadListRecyclerview;
  }

  /**
   * Implementations must record the change and request a rebind, or the views will not reflect it.
   */
  public abstract void setIsThreadEmpty(boolean isThreadEmpty);

  public boolean getIsThreadEmpty() {
    return mIsThreadEmpty;
  }

  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding registered for this layout id.
    return ViewDataBinding.<NuiCommunityThreadListViewType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_list_view_type4_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches.
    return ViewDataBinding.<NuiCommunityThreadListViewType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_list_view_type4_light, null, false, component);
  }

  public static NuiCommunityThreadListViewType4LightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static NuiCommunityThreadListViewType4LightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must belong to this layout, because the result is cast to this type.
    return (NuiCommunityThreadListViewType4LightBinding)bind(component, view, R.layout.nui_community_thread_list_view_type4_light);
  }
}
