/*
 * Exposes typed references to the views of the nui_account_menu_gamania layout and the view model
 * it binds, plus static factories that inflate or bind the layout. The view model sits in a
 * @Bindable field that getViewModel reads. It is set only through the abstract setViewModel, which
 * the concrete subclass implements to mark bindings dirty. The overloads without a component pass
 * DataBindingUtil's default component to the deprecated forms, which call inflateInternal or bind
 * with this layout's resource id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView;
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel;

/**
 * Binding for layout nui_account_menu_gamania.
 */
public abstract class NuiAccountMenuGamaniaBinding extends ViewDataBinding {
  @NonNull
  public final NUIAccountMenuGamaniaView accountMenuBackground;

  @NonNull
  public final Button accountMenuChangeAccountBtn;

  @NonNull
  public final ImageView accountMenuCurrentLoginType;

  @NonNull
  public final TextView accountMenuDesc;

  @NonNull
  public final LinearLayout accountMenuEtc;

  @NonNull
  public final Button accountMenuLinkBeanfunAccountBtn;

  @NonNull
  public final NuiTopAppBarBinding accountMenuTopContainer;

  @NonNull
  public final NuiHorizontalDividerBinding accountMenuTopSeparator;

  @Bindable
  protected NUIAccountMenuGamaniaViewModel mViewModel;

  /**
   * Assigns each view once; the include bindings for the top bar and separator arrive already
   * wrapped.
   */
  protected NuiAccountMenuGamaniaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NUIAccountMenuGamaniaView accountMenuBackground,
      Button accountMenuChangeAccountBtn, ImageView accountMenuCurrentLoginType,
      TextView accountMenuDesc, LinearLayout accountMenuEtc, Button accountMenuLinkBeanfunAccountBtn,
      NuiTopAppBarBinding accountMenuTopContainer, NuiHorizontalDividerBinding accountMenuTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuChangeAccountBtn = accountMenuChangeAccountBtn;
    this.accountMenuCurrentLoginType = accountMenuCurrentLoginType;
    this.accountMenuDesc = accountMenuDesc;
    this.accountMenuEtc = accountMenuEtc;
    this.accountMenuLinkBeanfunAccountBtn = accountMenuLinkBeanfunAccountBtn;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }

  @Nullable
  public NUIAccountMenuGamaniaViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass stores the model and schedules a rebind, so the view texts and visibility follow
   * it.
   */
  public abstract void setViewModel(@Nullable NUIAccountMenuGamaniaViewModel viewModel);

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root joins root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, root, attachToRoot, component);
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, the same as passing a null root and false.
    return ViewDataBinding.<NuiAccountMenuGamaniaBinding>inflateInternal(inflater, R.layout.nui_account_menu_gamania, null, false, component);
  }

  @NonNull
  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object.
   */
  @Deprecated
  @NonNull
  public static NuiAccountMenuGamaniaBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id, so view must be this layout's root.
    return (NuiAccountMenuGamaniaBinding)bind(component, view, R.layout.nui_account_menu_gamania);
  }
}
