/*
 * Abstract data-binding base for the home type 4 layout, exposing its RecyclerView and its
 * progress FrameLayout; a subclass supplies the constructor arguments. Every inflate and bind
 * overload ends in a ViewDataBinding call with this layout id, which produces the concrete
 * binding. The overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

@SuppressWarnings("deprecation")
public abstract class NuiCommunityHomeType4ViewLightBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView homeRecyclerView;

  @NonNull
  public final FrameLayout progress;

  /**
   * _localFieldCount is the number of observable slots the subclass will register, and it is
   * forwarded to ViewDataBinding.
   */
  protected NuiCommunityHomeType4ViewLightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView homeRecyclerView, FrameLayout progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeRecyclerView = homeRecyclerView;
    this.progress = progress;
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityHomeType4ViewLightBinding>inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the root gets no layout parameters from a
    // parent.
    return ViewDataBinding.<NuiCommunityHomeType4ViewLightBinding>inflateInternal(inflater, R.layout.nui_community_home_type4_view_light, null, false, component);
  }

  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityHomeType4ViewLightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is looked up by this layout id for an already inflated view, and the result is
    // cast to this type.
    return (NuiCommunityHomeType4ViewLightBinding)bind(component, view, R.layout.nui_community_home_type4_view_light);
  }
}
