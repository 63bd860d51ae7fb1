/*
 * Declares the data-binding type for one login history row: a member-type grid, its container, and
 * date and e-mail text views. It exposes three bindable inputs: an observable e-mail visibility
 * flag, an observable orientation, and the history record itself. The setters are abstract, so the
 * implementation can register for observable changes and mark what needs rebinding. The static
 * inflate and bind overloads all go through ViewDataBinding for the same row layout, and the
 * overloads without a component pass the default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.platform.ui.R;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public abstract class NxpLoginHistoryDataRowBinding extends ViewDataBinding {
  @NonNull
  public final GridLayout glMemTypes;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  /**
   * Observable input: a change to its value, not only a new setter call, can trigger a rebind in
   * the implementation.
   */
  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * A plain record; only a new setLoginHistory call marks it changed, not edits to its fields.
   */
  @Bindable
  protected NXPToyLoginHistory mLoginHistory;

  /**
   * Observable integer passed through to the member-type grid adapter during binding.
   */
  @Bindable
  protected ObservableInt mOrientation;

  protected NxpLoginHistoryDataRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GridLayout glMemTypes, LinearLayout llDataInfo, TextView tvDate,
      TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glMemTypes = glMemTypes;
    this.llDataInfo = llDataInfo;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
  }

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  @Nullable
  public NXPToyLoginHistory getLoginHistory() {
    return mLoginHistory;
  }

  /**
   * Implementations register this observable so that later changes to its value rebind the row.
   */
  public abstract void setOrientation(@Nullable ObservableInt orientation);

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  /**
   * Implementations store the record and request a rebind without observing it.
   */
  public abstract void setLoginHistory(@Nullable NXPToyLoginHistory loginHistory);

  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so the result matches the deprecated overload
    // called with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, root must be non-null to receive the inflated row.
    return ViewDataBinding.<NxpLoginHistoryDataRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_data_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryDataRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, which suits row layouts that a list parent attaches itself.
    return ViewDataBinding.<NxpLoginHistoryDataRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_data_row, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryDataRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of the row layout; the cast assumes the framework returns this
    // type for it.
    return (NxpLoginHistoryDataRowBinding)bind(component, view, R.layout.nxp_login_history_data_row);
  }
}
