/*
 * Declares the typed binding for the login-history footer row layout. It holds the footer
 * container and its two text views, plus four bindable inputs: an observable orientation, an
 * observable email-shown flag, a plain no-data flag and a click listener. A subclass supplies the
 * setters, which store into the protected fields that the getters here read back. The static
 * inflate and bind methods create or attach a binding for R.layout.nxp_login_history_footer_row,
 * and the shorter overloads pass DataBindingUtil's default component to the deprecated ones that
 * take it explicitly.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public abstract class NxpLoginHistoryFooterRowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvShowAccountEmailInfo;

  /**
   * Kept as an observable holder, not a bare int, so that a later change to its value can reach
   * the binding without calling the setter again; the getter returns whatever was last set,
   * possibly null.
   */
  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected ObservableBoolean mIsEmailShown;

  /**
   * A plain boolean, so only a call to setIsNoData can change it; it defaults to false until set.
   */
  @Bindable
  protected boolean mIsNoData;

  @Bindable
  protected View.OnClickListener mOnClickShowAccountEmailInfo;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for this binding, and
   * the three view references are kept as passed and never reassigned.
   */
  protected NxpLoginHistoryFooterRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFooter, TextView tvBottomDescription, TextView tvShowAccountEmailInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFooter = clFooter;
    this.tvBottomDescription = tvBottomDescription;
    this.tvShowAccountEmailInfo = tvShowAccountEmailInfo;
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

  public abstract void setOnClickShowAccountEmailInfo(
      @Nullable android.view.View.OnClickListener onClickShowAccountEmailInfo);

  @Nullable
  public android.view.View.OnClickListener getOnClickShowAccountEmailInfo() {
    return mOnClickShowAccountEmailInfo;
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true the inflated row is added to root, and
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the footer row layout and returns the binding created for it, cast
    // to this type.
    return ViewDataBinding.<NxpLoginHistoryFooterRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_footer_row, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout parameters are applied and the row is left
    // unattached.
    return ViewDataBinding.<NxpLoginHistoryFooterRowBinding>inflateInternal(inflater, R.layout.nxp_login_history_footer_row, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryFooterRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of the footer row layout.
    return (NxpLoginHistoryFooterRowBinding)bind(component, view, R.layout.nxp_login_history_footer_row);
  }
}
