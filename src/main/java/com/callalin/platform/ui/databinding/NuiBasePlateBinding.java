/*
 * Typed holder for the base plate layout's views: the top app bar's own binding and the recipe
 * RecyclerView. The static inflate and bind methods create or attach it with DataBindingUtil's
 * default component, and the overloads that take a component pass it on to ViewDataBinding.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

/**
 * Data binding base for the base plate screen: the top app bar over the grid of recipes.
 */
public abstract class NuiBasePlateBinding extends ViewDataBinding {
  @NonNull
  public final NuiTopAppBarDataBinding appBar;

  @NonNull
  public final RecyclerView recipeRecycler;

  protected NuiBasePlateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NuiTopAppBarDataBinding appBar, RecyclerView recipeRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Marks the app bar binding as contained, so it is bound as part of this binding's passes.
    setContainedBinding(this.appBar);
    this.recipeRecycler = recipeRecycler;
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBasePlateBinding>inflateInternal(inflater, R.layout.nui_base_plate, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached, as with attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBasePlateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal inflates nui_base_plate and returns the binding made for its root.
    return ViewDataBinding.<NuiBasePlateBinding>inflateInternal(inflater, R.layout.nui_base_plate, null, false, component);
  }

  public static NuiBasePlateBinding bind(@NonNull View view) {
    // The view is one already inflated from nui_base_plate; bind attaches this binding to it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBasePlateBinding bind(@NonNull View view, @Nullable Object component) {
    return (NuiBasePlateBinding)bind(component, view, R.layout.nui_base_plate);
  }
}
