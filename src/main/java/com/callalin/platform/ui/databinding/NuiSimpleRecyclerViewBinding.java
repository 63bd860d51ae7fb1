/*
 * Declares the data binding for the nui_simple_recycler_view layout, exposing its RecyclerView and
 * the bindings of two included layouts, a divider and a top app bar. Every static factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. When no component
 * is given, DataBindingUtil's default component is filled in. The concrete subclass supplies the
 * three views through the protected constructor.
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

public abstract class NuiSimpleRecyclerViewBinding extends ViewDataBinding {
  /**
   * Binding of the included divider layout rather than a plain view.
   */
  @NonNull
  public final NuiHorizontalDividerBinding divider;

  @NonNull
  public final RecyclerView simpleListView;

  /**
   * Binding of the included top app bar layout.
   */
  @NonNull
  public final NuiTopAppBarBinding topContainer;

  protected NuiSimpleRecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiHorizontalDividerBinding divider, RecyclerView simpleListView,
      NuiTopAppBarBinding topContainer) {
    // Called by the concrete subclass after it has located the views; the local field count is
    // forwarded unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.simpleListView = simpleListView;
    this.topContainer = topContainer;
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which may be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent and the attach flag pass straight through to inflateInternal.
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiSimpleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller adds the root itself.
    return ViewDataBinding.<NuiSimpleRecyclerViewBinding>inflateInternal(inflater, R.layout.nui_simple_recycler_view, null, false, component);
  }

  /**
   * For a view already inflated from this layout.
   */
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiSimpleRecyclerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view belongs to a layout whose binding is of
    // another type.
    return (NuiSimpleRecyclerViewBinding)bind(component, view, R.layout.nui_simple_recycler_view);
  }
}
