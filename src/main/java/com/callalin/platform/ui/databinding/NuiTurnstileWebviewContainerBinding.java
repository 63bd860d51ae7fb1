/*
 * Declares the data binding of the nui_turnstile_webview_container layout, which has no named
 * views and no bindable variables. The static inflate and bind methods only tie a LayoutInflater,
 * or an existing view, to that layout resource through ViewDataBinding's inflateInternal and bind.
 * The binding's root is the container itself, reached through getRoot.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.callalin.platform.ui.R;

/**
 * Data binding base for the container that holds the Turnstile challenge's web view.
 */
public abstract class NuiTurnstileWebviewContainerBinding extends ViewDataBinding {
  /**
   * There are no view fields to assign, so only the component, the root and the local field count
   * go to ViewDataBinding.
   */
  protected NuiTurnstileWebviewContainerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Uses the default binding component from DataBindingUtil and adds the view to root when
   * attachToRoot is true.
   */
  @NonNull
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiTurnstileWebviewContainerBinding>inflateInternal(inflater, R.layout.nui_turnstile_webview_container, root, attachToRoot, component);
  }

  /**
   * Root-less form: the view is neither given a parent nor attached.
   */
  @NonNull
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiTurnstileWebviewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiTurnstileWebviewContainerBinding>inflateInternal(inflater, R.layout.nui_turnstile_webview_container, null, false, component);
  }

  /**
   * Expects a view inflated from nui_turnstile_webview_container.
   */
  public static NuiTurnstileWebviewContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiTurnstileWebviewContainerBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiTurnstileWebviewContainerBinding)bind(component, view, R.layout.nui_turnstile_webview_container);
  }
}
