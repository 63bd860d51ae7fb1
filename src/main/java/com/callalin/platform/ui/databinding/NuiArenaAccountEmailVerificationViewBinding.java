/*
 * Declares the data-binding type for the nui_arena_account_email_verification_view layout: seven
 * typed view fields plus a @Bindable view model slot. Updating the views from the model is left to
 * a subclass through the abstract setViewModel. The static inflate and bind overloads differ only
 * in whether a binding component is supplied; the non-deprecated ones pass
 * DataBindingUtil.getDefaultComponent(). Every path resolves to this one layout id inside
 * ViewDataBinding and casts the result to this type.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel;

public abstract class NuiArenaAccountEmailVerificationViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelClickableTextView;

  @NonNull
  public final EditText codeEditText;

  @NonNull
  public final ConstraintLayout codeLayout;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final Button resendBtn;

  @NonNull
  public final Button verifyBtn;

  /**
   * Written by the subclass's setViewModel; getViewModel only reads it, so it is null until a
   * model is set.
   */
  @Bindable
  protected NUIArenaAccountEmailVerificationViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks;
   * NuiArenaAccountEmailVerificationViewBindingImpl passes 2.
   */
  protected NuiArenaAccountEmailVerificationViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancelClickableTextView, EditText codeEditText,
      ConstraintLayout codeLayout, TextView descriptionTextView, TextView errorTextView,
      Button resendBtn, Button verifyBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelClickableTextView = cancelClickableTextView;
    this.codeEditText = codeEditText;
    this.codeLayout = codeLayout;
    this.descriptionTextView = descriptionTextView;
    this.errorTextView = errorTextView;
    this.resendBtn = resendBtn;
    this.verifyBtn = verifyBtn;
  }

  public abstract void setViewModel(@Nullable NUIArenaAccountEmailVerificationViewModel viewModel);

  @Nullable
  public NUIArenaAccountEmailVerificationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through unchanged, so when it is true the inflater itself adds the
    // view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<NuiArenaAccountEmailVerificationViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_email_verification_view, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Always inflates with no parent and attachToRoot false, so root-level layout params are not
    // applied.
    return ViewDataBinding.<NuiArenaAccountEmailVerificationViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_email_verification_view, null, false, bindingComponent);
  }

  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiArenaAccountEmailVerificationViewBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view that was already inflated from this layout, and casts the generic
    // ViewDataBinding result to this type.
    return (NuiArenaAccountEmailVerificationViewBinding)bind(bindingComponent, view, R.layout.nui_arena_account_email_verification_view);
  }
}
