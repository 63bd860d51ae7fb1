/*
 * Declares the data binding for the nui_store_multi_quantity_payment_caution_view layout. It
 * exposes that layout's buttons, descriptive texts, dialog container, separator and Flow helper,
 * plus a bindable ViewModel from NUIStoreMultiQuantityPaymentCautionView. The concrete subclass
 * passes the views to the protected constructor and implements setViewModel. getViewModel reads
 * back the protected mViewModel field. Each inflate overload ends in
 * ViewDataBinding.inflateInternal and each bind overload in ViewDataBinding.bind, both with this
 * layout id. Overloads that take no component use DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView;

public abstract class NuiStoreMultiQuantityPaymentCautionViewBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Flow helper arranges the views it references rather than containing them as
   * children.
   */
  @NonNull
  public final Flow buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView mqCautionDescription;

  /**
   * The dialog container is exposed separately from the binding's root view.
   */
  @NonNull
  public final ConstraintLayout mqCautionDialog;

  @NonNull
  public final TextView mqCautionFooterDescription;

  @NonNull
  public final TextView mqCautionHeaderDescription;

  /**
   * A plain View, exposed without a narrower type.
   */
  @NonNull
  public final View mqCautionSeparator;

  @NonNull
  public final Button purchaseButton;

  @Bindable
  protected NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel;

  /**
   * The views arrive by position, and several share a type; swapping two TextView or two Button
   * arguments would still compile but wire the wrong view.
   */
  protected NuiStoreMultiQuantityPaymentCautionViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Flow buttonLayout, Button cancelButton, TextView mqCautionDescription,
      ConstraintLayout mqCautionDialog, TextView mqCautionFooterDescription,
      TextView mqCautionHeaderDescription, View mqCautionSeparator, Button purchaseButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.mqCautionDescription = mqCautionDescription;
    this.mqCautionDialog = mqCautionDialog;
    this.mqCautionFooterDescription = mqCautionFooterDescription;
    this.mqCautionHeaderDescription = mqCautionHeaderDescription;
    this.mqCautionSeparator = mqCautionSeparator;
    this.purchaseButton = purchaseButton;
  }

  /**
   * The concrete binding supplies the implementation, and the annotation allows null.
   */
  public abstract void setViewModel(
      @Nullable NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel);

  @Nullable
  public NUIStoreMultiQuantityPaymentCautionView.ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent and attach flag are forwarded while the default component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // All inflate paths with a parent end here, with this layout id.
    return ViewDataBinding.<NuiStoreMultiQuantityPaymentCautionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static NuiStoreMultiQuantityPaymentCautionViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and does not attach the view.
    return ViewDataBinding.<NuiStoreMultiQuantityPaymentCautionViewBinding>inflateInternal(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, null, false, component);
  }

  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiStoreMultiQuantityPaymentCautionViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast throws ClassCastException if the view's layout has a binding of a different type.
    return (NuiStoreMultiQuantityPaymentCautionViewBinding)bind(component, view, R.layout.nui_store_multi_quantity_payment_caution_view);
  }
}
