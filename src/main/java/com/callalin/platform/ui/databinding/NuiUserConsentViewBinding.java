/*
 * Declares the typed handle for the consent popup layout. Its final fields expose the positive and
 * negative buttons, two containers, a ScrollView, and the title and contents TextViews. Two
 * bindable properties hold the popup data, a ResultSet from the consent popup response, and the
 * click handler. Both properties are set through abstract setters that a concrete subclass
 * implements, and the getters return the last value stored. Static inflate and bind entry points
 * resolve the nui_user_consent_view layout through ViewDataBinding.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

public abstract class NuiUserConsentViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ScrollView scrollViewContents;

  @NonNull
  public final TextView tvContents;

  @NonNull
  public final TextView tvTitle;

  /**
   * Null until setConsentPopupResultSet runs; the getter returns it as stored.
   */
  @Bindable
  protected ResultSet mConsentPopupResultSet;

  /**
   * Typed as the platform's NUIClickListener rather than View.OnClickListener, so any handler
   * passed in must implement that interface.
   */
  @Bindable
  protected NUIClickListener mOnClickListener;

  /**
   * The int is the number of observable fields the subclass watches; the views arrive already
   * looked up by its mapping.
   */
  protected NuiUserConsentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, ConstraintLayout contentView,
      ConstraintLayout mainView, ScrollView scrollViewContents, TextView tvContents,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.contentView = contentView;
    this.mainView = mainView;
    this.scrollViewContents = scrollViewContents;
    this.tvContents = tvContents;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract because the subclass supplies the dirty marking and rebinding; storing the field
   * alone would not refresh the views.
   */
  public abstract void setConsentPopupResultSet(@Nullable ResultSet consentPopupResultSet);

  @Nullable
  public ResultSet getConsentPopupResultSet() {
    return mConsentPopupResultSet;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller pick the binding component instead of the default one.
   */
  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, null, false, component);
  }

  @NonNull
  public static NuiUserConsentViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiUserConsentViewBinding)bind(component, view, R.layout.nui_user_consent_view);
  }
}
