/*
 * Declares the typed binding for the arena sign-up layout. It holds a button, four text views, two
 * input components that are themselves bindings of an included layout, and the bound sign-up view
 * model. The static inflate overloads go through inflateInternal with
 * R.layout.nui_arena_account_sign_up_view, and the bind overloads attach to a view already
 * inflated from that layout. A concrete subclass fills the fields and implements setViewModel.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaSignUpViewModel;

public abstract class NuiArenaAccountSignUpViewBinding extends ViewDataBinding {
  @NonNull
  public final Button createBtn;

  /**
   * This field is a nested binding, not a view. Its views are reached through it, and its root is
   * emailComponent.getRoot().
   */
  @NonNull
  public final NuiCommonInputTextViewBinding emailComponent;

  @NonNull
  public final TextView errorTextView;

  /**
   * It has the same binding type as emailComponent, so both expose the same fields, but they are
   * separate instances for separate views.
   */
  @NonNull
  public final NuiCommonInputTextViewBinding passwordComponent;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView termsNoticeTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Null until setViewModel runs. The getter returns it unchecked.
   */
  @Bindable
  protected NUIArenaSignUpViewModel mViewModel;

  /**
   * The local field count tells the base class how many observable slots the concrete subclass
   * uses.
   */
  protected NuiArenaAccountSignUpViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button createBtn, NuiCommonInputTextViewBinding emailComponent,
      TextView errorTextView, NuiCommonInputTextViewBinding passwordComponent,
      TextView subTitleTextView, TextView termsNoticeTextView, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createBtn = createBtn;
    this.emailComponent = emailComponent;
    this.errorTextView = errorTextView;
    this.passwordComponent = passwordComponent;
    this.subTitleTextView = subTitleTextView;
    this.termsNoticeTextView = termsNoticeTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Implementations store the model and schedule a rebind instead of writing the views at once.
   */
  public abstract void setViewModel(@Nullable NUIArenaSignUpViewModel viewModel);

  @Nullable
  public NUIArenaSignUpViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still supplies the top view's layout params but the view is
    // not added to it.
    return ViewDataBinding.<NuiArenaAccountSignUpViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_sign_up_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent returns the view detached, with its root layout params not applied.
    return ViewDataBinding.<NuiArenaAccountSignUpViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_sign_up_view, null, false, component);
  }

  public static NuiArenaAccountSignUpViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiArenaAccountSignUpViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from this layout, because the lookup uses that layout id
    // before the cast.
    return (NuiArenaAccountSignUpViewBinding)bind(component, view, R.layout.nui_arena_account_sign_up_view);
  }
}
