/*
 * Declares the data binding for the horizontal divider layout. It has no variables and no view
 * fields, only a constructor and static entry points. Every inflate overload ends in
 * inflateInternal with the nui_horizontal_divider_data layout, and every bind overload ends in the
 * library bind; the default component is used when none is passed.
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

public abstract class NuiHorizontalDividerDataBinding extends ViewDataBinding {

    /**
     * The subclass passes its observable slot count straight to ViewDataBinding.
     */
    protected NuiHorizontalDividerDataBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static NuiHorizontalDividerDataBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the library's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of 
     * type DataBindingComponent.
     */
    @NonNull
    @Deprecated
    public static NuiHorizontalDividerDataBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the divider data layout under root, honoring attachToRoot, and
        // returns the binding of this type.
        return ViewDataBinding.<NuiHorizontalDividerDataBinding>inflateInternal(inflater, R.layout.nui_horizontal_divider_data, root, attachToRoot, component);
    }

    @NonNull
    public static NuiHorizontalDividerDataBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the parentless form, also using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of 
     * type DataBindingComponent.
     */
    @NonNull
    @Deprecated
    public static NuiHorizontalDividerDataBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null root and attachToRoot false leave the view detached for the caller to place.
        return ViewDataBinding.<NuiHorizontalDividerDataBinding>inflateInternal(inflater, R.layout.nui_horizontal_divider_data, null, false, component);
    }

    @NonNull
    public static NuiHorizontalDividerDataBinding bind(@NonNull View view) {
        // Binds an already inflated divider view, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of 
     * type DataBindingComponent.
     */
    @NonNull
    @Deprecated
    public static NuiHorizontalDividerDataBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id selects which binding the library builds for the view; the result is cast
        // to this type.
        return (NuiHorizontalDividerDataBinding)bind(component, view, R.layout.nui_horizontal_divider_data);
    }
}
