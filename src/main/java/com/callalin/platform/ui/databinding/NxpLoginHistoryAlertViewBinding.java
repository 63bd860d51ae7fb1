/*
 * Declares the data-binding type for the login history alert layout: three view fields, plus one
 * bindable alert-type value whose setter a subclass must supply. The static inflate and bind
 * overloads all end in ViewDataBinding.inflateInternal or ViewDataBinding.bind for the same layout
 * id, and the overloads without a component pass DataBindingUtil's default component. The
 * framework builds the concrete object, and the caller then passes it an alert type that drives
 * how the text views are shown.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;

public abstract class NxpLoginHistoryAlertViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView guide;

  /**
   * Referenced only as a plain view; no bindable value targets it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView tvDesc;

  /**
   * Backing field for the alert type: the getter reads it, and the subclass setter writes it
   * before scheduling a rebind.
   */
  @Bindable
  protected NXPLoginHistoryAlertType mLoginHistoryAlertType;

  protected NxpLoginHistoryAlertViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView guide, View line, TextView tvDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guide = guide;
    this.line = line;
    this.tvDesc = tvDesc;
  }

  /**
   * Left abstract so that the implementation can mark its dirty state and request a rebind, not
   * only store the value.
   */
  public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

  @Nullable
  public NXPLoginHistoryAlertType getLoginHistoryAlertType() {
    return mLoginHistoryAlertType;
  }

  @NonNull
  public static NxpLoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, so the result matches what the deprecated
    // overload returns when given that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the alert layout and returns the binding the framework creates for
    // it; with attachToRoot true the root must be non-null.
    return ViewDataBinding.<NxpLoginHistoryAlertViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_alert_view, root, attachToRoot, component);
  }

  @NonNull
  public static NxpLoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is returned detached.
    return ViewDataBinding.<NxpLoginHistoryAlertViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_alert_view, null, false, component);
  }

  @NonNull
  public static NxpLoginHistoryAlertViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpLoginHistoryAlertViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of the alert layout; ViewDataBinding.bind resolves the binding for
    // that layout id, and the cast assumes it is this type.
    return (NxpLoginHistoryAlertViewBinding)bind(component, view, R.layout.nxp_login_history_alert_view);
  }
}
