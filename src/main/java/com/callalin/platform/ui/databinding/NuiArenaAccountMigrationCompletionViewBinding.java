/*
 * Declares the typed binding for the arena account migration completion layout. It exposes the
 * layout's button and two text views as fields and holds the bound view model. Its static
 * factories either inflate that layout or attach to a view already inflated from it, and each one
 * ends in a ViewDataBinding call keyed by R.layout.nui_arena_account_migration_completion_view. A
 * concrete subclass fills the fields and implements setViewModel.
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
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationCompletionViewModel;

public abstract class NuiArenaAccountMigrationCompletionViewBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView emailLayout;

  @Bindable
  protected NUIArenaAccountMigrationCompletionViewModel mViewModel;

  /**
   * The local field count is the number of observable slots the subclass tracks. The subclass in
   * this document passes 3, one for each observed view model field.
   */
  protected NuiArenaAccountMigrationCompletionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button confirmBtn, TextView descriptionTextView, TextView emailLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmBtn = confirmBtn;
    this.descriptionTextView = descriptionTextView;
    this.emailLayout = emailLayout;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind, so the views change on
   * the next binding pass rather than at once.
   */
  public abstract void setViewModel(
      @Nullable NUIArenaAccountMigrationCompletionViewModel viewModel);

  @Nullable
  public NUIArenaAccountMigrationCompletionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiArenaAccountMigrationCompletionViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountMigrationCompletionViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout params for the top view.
    return ViewDataBinding.<NuiArenaAccountMigrationCompletionViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_migration_completion_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiArenaAccountMigrationCompletionViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountMigrationCompletionViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing a null parent returns a detached view whose root layout params are not applied.
    return ViewDataBinding.<NuiArenaAccountMigrationCompletionViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_migration_completion_view, null, false, component);
  }

  public static NuiArenaAccountMigrationCompletionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiArenaAccountMigrationCompletionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from this layout, because the lookup uses that layout id
    // and the result is cast to this type.
    return (NuiArenaAccountMigrationCompletionViewBinding)bind(component, view, R.layout.nui_arena_account_migration_completion_view);
  }
}
