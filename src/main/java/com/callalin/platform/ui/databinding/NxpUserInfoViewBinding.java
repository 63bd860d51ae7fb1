/*
 * Declares the data-binding contract for the user info layout. It holds final references to
 * seventeen views with ids, plus nine bindable variables: title, display name, login type, an NPA
 * code as Spanned, progress and history visibility, orientation, history exposure state and a
 * click listener. The setters are abstract, so a concrete subclass decides how each value reaches
 * the views; the getters only return the field as last stored. Instances come from the inflate and
 * bind factories, which pass the layout id and a binding component to ViewDataBinding. Overloads
 * without a component use DataBindingUtil's default one.
 */
package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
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
import com.callalin.platform.ui.base.NUIClickListener;

public abstract class NxpUserInfoViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageView btHint;

  @NonNull
  public final ImageButton btnDeleteLoginHistory;

  @NonNull
  public final ConstraintLayout clProgress;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final ConstraintLayout loginHistoryLayout;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView loginTypeIcon;

  @NonNull
  public final Switch switchLoginHistoryExposure;

  @NonNull
  public final TextView tvDeleteLoginHistory;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserNPACode;

  @Bindable
  protected String mTitle;

  @Bindable
  protected String mDisplayName;

  @Bindable
  protected int mLoginType;

  /**
   * Spanned rather than String, so any styling spans on the code text are kept.
   */
  @Bindable
  protected Spanned mNpaCode;

  @Bindable
  protected int mProgressVisibility;

  /**
   * This field and mLoginHistoryExposureState hold observable holders rather than plain values, so
   * the value inside can change without another setter call.
   */
  @Bindable
  protected ObservableInt mOrientation;

  @Bindable
  protected ObservableBoolean mLoginHistoryExposureState;

  @Bindable
  protected NUIClickListener mOnClickListener;

  @Bindable
  protected int mLoginHistoryVisibility;

  /**
   * _localFieldCount tells ViewDataBinding how many observable local fields it must track. The
   * view fields are assigned once here and never change afterwards.
   */
  protected NxpUserInfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backBtn, ImageView btHint, ImageButton btnDeleteLoginHistory,
      ConstraintLayout clProgress, ImageButton closeBtn, View divider1, View divider2,
      View divider3, View divider4, View divider5, ConstraintLayout loginHistoryLayout,
      TextView loginText, ImageView loginTypeIcon, Switch switchLoginHistoryExposure,
      TextView tvDeleteLoginHistory, TextView tvTitle, TextView tvUserNPACode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btHint = btHint;
    this.btnDeleteLoginHistory = btnDeleteLoginHistory;
    this.clProgress = clProgress;
    this.closeBtn = closeBtn;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.loginHistoryLayout = loginHistoryLayout;
    this.loginText = loginText;
    this.loginTypeIcon = loginTypeIcon;
    this.switchLoginHistoryExposure = switchLoginHistoryExposure;
    this.tvDeleteLoginHistory = tvDeleteLoginHistory;
    this.tvTitle = tvTitle;
    this.tvUserNPACode = tvUserNPACode;
  }

  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    // This class never assigns mTitle, so the getter returns null until something stores a value.
    return mTitle;
  }

  public abstract void setDisplayName(@Nullable String displayName);

  @Nullable
  public String getDisplayName() {
    return mDisplayName;
  }

  public abstract void setLoginType(int loginType);

  public int getLoginType() {
    // Returns 0 until a value is stored, because int fields default to zero; the same holds for
    // the other int getters.
    return mLoginType;
  }

  public abstract void setNpaCode(@Nullable Spanned npaCode);

  @Nullable
  public Spanned getNpaCode() {
    return mNpaCode;
  }

  public abstract void setProgressVisibility(int progressVisibility);

  public int getProgressVisibility() {
    return mProgressVisibility;
  }

  public abstract void setOrientation(@Nullable ObservableInt orientation);

  @Nullable
  public ObservableInt getOrientation() {
    return mOrientation;
  }

  public abstract void setLoginHistoryExposureState(
      @Nullable ObservableBoolean loginHistoryExposureState);

  @Nullable
  public ObservableBoolean getLoginHistoryExposureState() {
    return mLoginHistoryExposureState;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return mOnClickListener;
  }

  public abstract void setLoginHistoryVisibility(int loginHistoryVisibility);

  public int getLoginHistoryVisibility() {
    return mLoginHistoryVisibility;
  }

  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which can be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is the binding component, passed as a plain Object
  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates nxp_user_info_view into root as attachToRoot directs and returns
    // the binding for the inflated tree.
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, root, attachToRoot, component);
  }

  @NonNull
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NxpUserInfoViewBinding>inflateInternal(inflater, R.layout.nxp_user_info_view, null, false, component);
  }

  @NonNull
  public static NxpUserInfoViewBinding bind(@NonNull View view) {
    // The view must come from the nxp_user_info_view layout, since that fixed layout id is what
    // gets passed on.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NxpUserInfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind returns a ViewDataBinding, so this cast narrows it to this type.
    return (NxpUserInfoViewBinding)bind(component, view, R.layout.nxp_user_info_view);
  }
}
