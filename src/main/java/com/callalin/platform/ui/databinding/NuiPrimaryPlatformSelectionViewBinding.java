/*
 * Declares the data-binding contract for the primary platform selection dialog. The dialog has
 * alert and selection messages, two platform choice rows with their text and icon, a scroll area,
 * a footer, and cancel and confirm buttons. The one variable, an ObservableBoolean orientation
 * flag, is held in mIsLandscape and set through the abstract setter. A concrete subclass
 * implements that setter and uses the flag to pick dimensions. Inflation and binding go through
 * the library's ViewDataBinding helpers, using DataBindingUtil's default component when none is
 * given.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

/**
 * Abstract so that the library-side mapper can supply the concrete binding, which implements
 * setIsLandscape.
 */
public abstract class NuiPrimaryPlatformSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final LinearLayout footerView;

  @NonNull
  public final LinearLayout nexonLayout;

  @NonNull
  public final TextView nexonTextView;

  @NonNull
  public final ScrollView scrollableContentsView;

  @NonNull
  public final TextView selectionMessage;

  @NonNull
  public final ImageView steamConsoleIconImageView;

  @NonNull
  public final LinearLayout steamConsolePlatformLayout;

  @NonNull
  public final TextView steamConsolePlatformTextView;

  /**
   * The orientation flag bound into the layout. It may be null, and when it is null the concrete
   * binding treats it as false.
   */
  @Bindable
  protected ObservableBoolean mIsLandscape;

  /**
   * Each view field is assigned once from the array the subclass builds. _localFieldCount is the
   * number of observable slots the subclass watches, which is one here, for the flag.
   */
  protected NuiPrimaryPlatformSelectionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alertMessage, Button cancelButton, Button confirmButton,
      LinearLayout footerView, LinearLayout nexonLayout, TextView nexonTextView,
      ScrollView scrollableContentsView, TextView selectionMessage,
      ImageView steamConsoleIconImageView, LinearLayout steamConsolePlatformLayout,
      TextView steamConsolePlatformTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertMessage = alertMessage;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.footerView = footerView;
    this.nexonLayout = nexonLayout;
    this.nexonTextView = nexonTextView;
    this.scrollableContentsView = scrollableContentsView;
    this.selectionMessage = selectionMessage;
    this.steamConsoleIconImageView = steamConsoleIconImageView;
    this.steamConsolePlatformLayout = steamConsolePlatformLayout;
    this.steamConsolePlatformTextView = steamConsolePlatformTextView;
  }

  /**
   * Implementations must store the flag, observe its changes, and schedule a rebind so that the
   * dimensions are recomputed.
   */
  public abstract void setIsLandscape(@Nullable ObservableBoolean isLandscape);

  @Nullable
  public ObservableBoolean getIsLandscape() {
    // Returns whatever was last passed to setIsLandscape, which may be null.
    return mIsLandscape;
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout through the library, which picks the binding class for this layout id.
    // The view is attached to root only when attachToRoot is true.
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must place the root in a
    // hierarchy itself.
    return ViewDataBinding.<NuiPrimaryPlatformSelectionViewBinding>inflateInternal(inflater, R.layout.nui_primary_platform_selection_view, null, false, component);
  }

  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiPrimaryPlatformSelectionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Uses the library's bind on an existing view. The cast holds only when the view came from
    // this layout.
    return (NuiPrimaryPlatformSelectionViewBinding)bind(component, view, R.layout.nui_primary_platform_selection_view);
  }
}
