/*
 * Declares the typed binding for the login-history header row layout. It holds the header
 * container, a header line, the header title and three column-title text views, plus the data-info
 * container and three bindable inputs: an observable orientation, an observable email-shown flag
 * and a plain no-data flag. A subclass supplies the setters, and the getters here return the
 * protected fields they fill. The static inflate and bind methods create or attach a binding for
 * R.layout.nxp_login_history_header_row, and the shorter overloads pass DataBindingUtil's default
 * component to the deprecated ones that take it explicitly.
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

import com.callalin.platform.ui.R;

public abstract class NxpLoginHistoryHeaderRowBinding extends ViewDataBinding {
  @NonNull
  public final View headerLine;

  @NonNull
  public final LinearLayout llDataInfo;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvType;

  /**
   * Held as an observable, so that a change to its value can reach the binding after the setter
   * has run; the getter returns the object as last set, possibly null.
   */
  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * A plain boolean that changes only through setIsNoData and defaults to false.
   */
  @Bindable
  protected boolean mIsNoData;

  /**
   * The seven view references are kept as passed and never reassigned, and _localFieldCount sets
   * how many observation slots the base class keeps.
   */
  protected NxpLoginHistoryHeaderRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View headerLine, LinearLayout llDataInfo, LinearLayout llHeader,
      TextView tvDate, TextView tvEmail, TextView tvHeader, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerLine = headerLine;
    this.llDataInfo = llDataInfo;
    this.llHeader = llHeader;
    this.tvDate = tvDate;
    this.tvEmail = tvEmail;
    this.tvHeader = tvHeader;
    this.tvType = tvType;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setIsEmailShown(@Nullable ObservableBoolean isEmailShown);

  @Nullable
  public ObservableBoolean getIsEmailShown() {
    return mIsEmailShown;
  }

  public abstract void setIsNoData(boolean isNoData);

  public boolean getIsNoData() {
    return mIsNoData;
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the inflated row is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the header row layout and returns its binding cast to this type.
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_header_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout parameters are applied and the row is left
    // unattached.
    return ViewDataBinding.<NxpLoginHistoryHeaderRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_header_row, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryHeaderRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of the header row layout.
    return (NxpLoginHistoryHeaderRowBinding)bind(component, view, R.layout.nxp_login_history_header_row);
  }
}
