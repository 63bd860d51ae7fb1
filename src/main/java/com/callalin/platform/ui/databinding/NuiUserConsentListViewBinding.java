/*
 * Declares the typed handle for the consent-list screen layout. Its final fields expose the root
 * ConstraintLayout, the RecyclerView of consent entries, and the bindings of the included title
 * bar and divider. Every static inflate and bind entry point passes the nui_user_consent_list_view
 * layout id to ViewDataBinding.inflateInternal or bind. Callers therefore get the concrete
 * subclass from the data binding runtime and never call the protected constructor themselves.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiUserConsentListViewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final RecyclerView recyclerViewConsentList;

  @NonNull
  public final NuiTopAppBarDataBinding userConsentListTitle;

  /**
   * Holds a binding object for the divider rather than a plain View; the subclass builds it by
   * wrapping the mapped divider view with NuiHorizontalDividerBinding.bind.
   */
  @NonNull
  public final NuiHorizontalDividerBinding userConsentListTopSeperator;

  protected NuiUserConsentListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mainView, RecyclerView recyclerViewConsentList,
      NuiTopAppBarDataBinding userConsentListTitle,
      NuiHorizontalDividerBinding userConsentListTopSeperator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainView = mainView;
    this.recyclerViewConsentList = recyclerViewConsentList;
    this.userConsentListTitle = userConsentListTitle;
    this.userConsentListTopSeperator = userConsentListTopSeperator;
  }

  /**
   * Uses DataBindingUtil's default component; root only supplies layout params unless attachToRoot
   * is true, in which case the new tree is added to it.
   */
  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so parent layout params are not applied and
   * the caller must add the returned root to a view tree.
   */
  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view, null, false, component);
  }

  /**
   * The cast on the result assumes view is the root of a nui_user_consent_list_view layout.
   */
  @NonNull
  public static NuiUserConsentListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiUserConsentListViewBinding)bind(component, view, R.layout.nui_user_consent_list_view);
  }
}
