/*
 * Declares typed fields for the nui_simple_recycler_item data-binding layout: a title, a
 * description, an on-off Switch and a right arrow icon, with a FrameLayout action controller.
 * Every static inflate or bind overload passes this layout id to ViewDataBinding's inflateInternal
 * or bind. The object returned is a concrete subclass created by the data binding library. The
 * overloads that take no component pass DataBindingUtil's default one.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiSimpleRecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout actionController;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Switch onOffSwitch;

  @NonNull
  public final ImageView rightArrowIcon;

  @NonNull
  public final TextView title;

  /**
   * Fields are final and set once here from the views the concrete subclass found;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected NuiSimpleRecyclerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout actionController, TextView desc, Switch onOffSwitch,
      ImageView rightArrowIcon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionController = actionController;
    this.desc = desc;
    this.onOffSwitch = onOffSwitch;
    this.rightArrowIcon = rightArrowIcon;
    this.title = title;
  }

  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Non-deprecated entry point that supplies the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the library's binding for this layout id, cast to this type.
    return ViewDataBinding.<NuiSimpleRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the tree is neither attached nor given layout params from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null and false arguments mean no parent and no attach.
    return ViewDataBinding.<NuiSimpleRecyclerItemBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_item, null, false, component);
  }

  public static NuiSimpleRecyclerItemBinding bind(@NonNull View view) {
    // Binds an already inflated view of this layout using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  public static NuiSimpleRecyclerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes the layout id so that the data binding library can pick the binding class for it,
    // then casts the result.
    return (NuiSimpleRecyclerItemBinding)bind(component, view, R.layout.nui_simple_recycler_item);
  }
}
