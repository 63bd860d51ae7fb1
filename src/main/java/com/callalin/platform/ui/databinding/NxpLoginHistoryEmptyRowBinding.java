/*
 * Declares the data-binding type for the empty login history row, which holds only the no-data
 * text view and has no bindable variables. Each inflate and bind overload goes through
 * ViewDataBinding for the same layout id, and the overloads without a component use
 * DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NxpLoginHistoryEmptyRowBinding extends ViewDataBinding {
  /**
   * The only exposed view; its text is set by the implementation on a full refresh.
   */
  @NonNull
  public final TextView tvNoData;

  protected NxpLoginHistoryEmptyRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvNoData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvNoData = tvNoData;
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both overloads produce the same binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, root must be non-null.
    return ViewDataBinding.<NxpLoginHistoryEmptyRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_empty_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent layout parameters.
    return ViewDataBinding.<NxpLoginHistoryEmptyRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_empty_row, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryEmptyRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryEmptyRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the empty-row layout; the cast assumes the framework returns
    // this type.
    return (NxpLoginHistoryEmptyRowBinding)bind(component, view, R.layout.nxp_login_history_empty_row);
  }
}
