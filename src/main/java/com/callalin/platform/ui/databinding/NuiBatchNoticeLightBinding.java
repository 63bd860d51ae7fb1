/*
 * Entry points and view fields for the nui_batch_notice_light layout, shaped like the plain batch
 * notice binding: btnClose, an inner ConstraintLayout named rootView, and an NUIWebView. All three
 * are final and set once by the constructor. inflate creates the light layout, and bind wraps a
 * view already inflated from it. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.web.NUIWebView;

/**
 * Data binding base for the light batch notice layout: a web view with a close button in a sized frame.
 */
public abstract class NuiBatchNoticeLightBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClose;

  /**
   * Found by its id inside the layout. It is not the binding's root view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final NUIWebView webView;

  protected NuiBatchNoticeLightBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnClose, ConstraintLayout rootView, NUIWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the component exactly as given. The non-deprecated overloads reach here with the
    // default component.
    return ViewDataBinding.<NuiBatchNoticeLightBinding>inflateInternal(inflater, R.layout.nui_batch_notice_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBatchNoticeLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiBatchNoticeLightBinding>inflateInternal(inflater, R.layout.nui_batch_notice_light, null, false, component);
  }

  public static NuiBatchNoticeLightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBatchNoticeLightBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding registered for nui_batch_notice_light over the view and casts it to this
    // base type.
    return (NuiBatchNoticeLightBinding)bind(component, view, R.layout.nui_batch_notice_light);
  }
}
