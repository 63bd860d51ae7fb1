/*
 * Declares the typed binding for the arena account migration notice layout. It holds six view
 * fields and the bound view model. Every inflate overload ends in inflateInternal with
 * R.layout.nui_arena_account_migration_notice_view, and the bind overloads attach to a view
 * already inflated from that layout. A concrete subclass fills the fields and implements
 * setViewModel, which drives the updates.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationNoticeViewModel;

public abstract class NuiArenaAccountMigrationNoticeViewBinding extends ViewDataBinding {
  @NonNull
  public final Button createBtn;

  @NonNull
  public final TextView lastAccessDateTitleView;

  /**
   * This field is the ConstraintLayout container of the last access date block. Its title text is
   * the separate lastAccessDateTitleView field.
   */
  @NonNull
  public final ConstraintLayout lastAccessDateView;

  @NonNull
  public final TextView migrationGuideLinkTextView;

  @NonNull
  public final TextView migrationNoticeTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Null until setViewModel runs. The getter returns it without a check, so callers must handle
   * null.
   */
  @Bindable
  protected NUIArenaAccountMigrationNoticeViewModel mViewModel;

  /**
   * The subclass in this document passes a local field count of 1, because it observes one view
   * model field.
   */
  protected NuiArenaAccountMigrationNoticeViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button createBtn, TextView lastAccessDateTitleView,
      ConstraintLayout lastAccessDateView, TextView migrationGuideLinkTextView,
      TextView migrationNoticeTextView, TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createBtn = createBtn;
    this.lastAccessDateTitleView = lastAccessDateTitleView;
    this.lastAccessDateView = lastAccessDateView;
    this.migrationGuideLinkTextView = migrationGuideLinkTextView;
    this.migrationNoticeTextView = migrationNoticeTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind instead of updating the
   * views right away.
   */
  public abstract void setViewModel(@Nullable NUIArenaAccountMigrationNoticeViewModel viewModel);

  @Nullable
  public NUIArenaAccountMigrationNoticeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiArenaAccountMigrationNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountMigrationNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root, or root only supplies
    // layout params.
    return ViewDataBinding.<NuiArenaAccountMigrationNoticeViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_migration_notice_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiArenaAccountMigrationNoticeViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiArenaAccountMigrationNoticeViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing a null parent returns the view detached, with its root layout params not applied.
    return ViewDataBinding.<NuiArenaAccountMigrationNoticeViewBinding>inflateInternal(inflater, R.layout.nui_arena_account_migration_notice_view, null, false, component);
  }

  public static NuiArenaAccountMigrationNoticeViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiArenaAccountMigrationNoticeViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from this layout, since the lookup uses that layout id
    // before the cast.
    return (NuiArenaAccountMigrationNoticeViewBinding)bind(component, view, R.layout.nui_arena_account_migration_notice_view);
  }
}
