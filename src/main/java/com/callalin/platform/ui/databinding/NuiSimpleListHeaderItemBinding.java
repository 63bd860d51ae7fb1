/*
 * Declares the typed fields for the nui_simple_list_header_item data-binding layout, a
 * ConstraintLayout with a description text view, on top of ViewDataBinding. Every inflate and bind
 * overload ends in the library's inflateInternal or bind call with this layout id. The library
 * then returns a concrete subclass; the one shown is NuiSimpleListHeaderItemBindingImpl. The
 * overloads that take no component fetch the default one from DataBindingUtil and pass it on.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NuiSimpleListHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView simpleHeaderDescription;

  @NonNull
  public final ConstraintLayout simpleListHeaderView;

  /**
   * Protected, so only subclasses create instances; the local field count goes to ViewDataBinding
   * unchanged, and the Impl passes zero.
   */
  protected NuiSimpleListHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView simpleHeaderDescription, ConstraintLayout simpleListHeaderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.simpleHeaderDescription = simpleHeaderDescription;
    this.simpleListHeaderView = simpleListHeaderView;
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component set through DataBindingUtil, which may be null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic type argument casts the result; the object returned is whatever binding the
    // library creates for this layout id.
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @NonNull
  @Deprecated
  public static NuiSimpleListHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path with no parent and no attach.
    return ViewDataBinding.<NuiSimpleListHeaderItemBinding>inflateInternal(inflater, R.layout.nui_simple_list_header_item, null, false, component);
  }

  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance typed as Object.
   */
  @Deprecated
  public static NuiSimpleListHeaderItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Goes through ViewDataBinding's static bind with this layout id and casts the result to this
    // type.
    return (NuiSimpleListHeaderItemBinding)bind(component, view, R.layout.nui_simple_list_header_item);
  }
}
