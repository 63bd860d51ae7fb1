/*
 * Entry points for the nui_base_plate_recipe_item layout. The inflate overloads create the layout
 * and its binding, and the bind overloads wrap a view already inflated from it. Overloads without
 * a component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones
 * that take it explicitly. No view fields are exposed, since the layout names none.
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
 * Data binding base for one base plate recipe cell.
 */
public abstract class NuiBasePlateRecipeItemBinding extends ViewDataBinding {
  protected NuiBasePlateRecipeItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiBasePlateRecipeItemBinding>inflateInternal(inflater, R.layout.nui_base_plate_recipe_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiBasePlateRecipeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the new root is returned unattached, and its layout params are not taken
    // from any parent.
    return ViewDataBinding.<NuiBasePlateRecipeItemBinding>inflateInternal(inflater, R.layout.nui_base_plate_recipe_item, null, false, component);
  }

  public static NuiBasePlateRecipeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiBasePlateRecipeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the binding for this layout is built over the view, and the result
    // is cast to this base type.
    return (NuiBasePlateRecipeItemBinding)bind(component, view, R.layout.nui_base_plate_recipe_item);
  }
}
