/*
 * Entry points and fields for the nui_common_web layout: back and close buttons, a title, the
 * toolbar row, and the FrameLayout container. hasTitleBar is a bindable Boolean that the abstract
 * setter stores in mHasTitleBar, and the binding uses it to show or hide toolbar. The getter
 * returns the field, which is null until set. The inflate and bind overloads create or wrap the
 * layout, using DataBindingUtil.getDefaultComponent() when none is given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Data binding base for the web dialog layout: a title bar, shown as hasTitleBar says, over the
 * web view container.
 */
public abstract class NuiCommonWebBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView title;

  /**
   * The row whose visibility follows hasTitleBar.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * The value is boxed, so null is a separate state from false, and the binding shows the toolbar
   * for null.
   */
  @Bindable
  protected Boolean mHasTitleBar;

  protected NuiCommonWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView closeBtn, TextView title, LinearLayout toolbar,
      FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
    this.title = title;
    this.toolbar = toolbar;
    this.webViewContainer = webViewContainer;
  }

  /**
   * Passing null gives the same visibility as true.
   */
  public abstract void setHasTitleBar(@Nullable Boolean hasTitleBar);

  @Nullable
  public Boolean getHasTitleBar() {
    return mHasTitleBar;
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommonWebBinding>inflateInternal(inflater, R.layout.nui_common_web, null, false, component);
  }

  public static NuiCommonWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommonWebBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the matching binding is built for the view, and the result is cast
    // to this base type.
    return (NuiCommonWebBinding)bind(component, view, R.layout.nui_common_web);
  }
}
