/*
 * Declares the binding for the multi-quantity selection layout. It holds public final references
 * to the layout's nine views and the bindable view model, plus static helpers that either inflate
 * the layout or attach to a view already inflated. Each helper ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.nui_store_multi_quantity_selection_view. setViewModel is abstract;
 * NuiStoreMultiQuantitySelectionViewBindingImpl implements it and turns view model changes into
 * text and listener updates.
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
import com.callalin.platform.ui.store.ui.view.NUIStepper;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

public abstract class NuiStoreMultiQuantitySelectionViewBinding extends ViewDataBinding {
    @Bindable
    protected NUIStoreMultiQuantitySelectionView.ViewModel mViewModel;
    @NonNull
    public final Flow buttonLayout;
    @NonNull
    public final Button cancelButton;
    /**
     * The dialog, the two Flow helpers and the separator are found by id only and carry no binding
     * expressions.
     */
    @NonNull
    public final ConstraintLayout mqSelectionDialog;
    @NonNull
    public final TextView mqSelectionHeaderDescription;
    @NonNull
    public final Flow mqSelectionLayout;
    @NonNull
    public final TextView mqSelectionQuantityLabel;
    @NonNull
    public final View mqSelectionSeparator;
    @NonNull
    public final NUIStepper mqSelectionStepper;
    @NonNull
    public final Button purchaseButton;

    /**
     * o is the DataBindingComponent, passed as Object, and n is the number of observable fields
     * the subclass tracks (4 in the implementation).
     */
    protected NuiStoreMultiQuantitySelectionViewBinding(final Object o, @NonNull final View view, final int n, @NonNull final Flow buttonLayout, @NonNull final Button cancelButton, @NonNull final ConstraintLayout mqSelectionDialog, @NonNull final TextView mqSelectionHeaderDescription, final Flow mqSelectionLayout, @NonNull final TextView mqSelectionQuantityLabel, @NonNull final View mqSelectionSeparator, @NonNull final NUIStepper mqSelectionStepper, @NonNull final Button purchaseButton) {
        super(o, view, n);
        this.buttonLayout = buttonLayout;
        this.cancelButton = cancelButton;
        this.mqSelectionDialog = mqSelectionDialog;
        this.mqSelectionHeaderDescription = mqSelectionHeaderDescription;
        this.mqSelectionLayout = mqSelectionLayout;
        this.mqSelectionQuantityLabel = mqSelectionQuantityLabel;
        this.mqSelectionSeparator = mqSelectionSeparator;
        this.mqSelectionStepper = mqSelectionStepper;
        this.purchaseButton = purchaseButton;
    }

    @Nullable
    public NUIStoreMultiQuantitySelectionView.ViewModel getViewModel() {
        return this.mViewModel;
    }

    @NonNull
    public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b) {
        return inflate(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b, @Nullable final Object o) {
        // The cast holds because inflateInternal returns the binding registered for this layout
        // id.
        return (NuiStoreMultiQuantitySelectionViewBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.nui_store_multi_quantity_selection_view, viewGroup, b, o);
    }

    @NonNull
    public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiStoreMultiQuantitySelectionViewBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object o) {
        return (NuiStoreMultiQuantitySelectionViewBinding)ViewDataBinding.inflateInternal(layoutInflater, R.layout.nui_store_multi_quantity_selection_view, null, false, o);
    }

    @NonNull
    public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NuiStoreMultiQuantitySelectionViewBinding bind(@NonNull final View view, @Nullable final Object o) {
        return (NuiStoreMultiQuantitySelectionViewBinding)ViewDataBinding.bind(o, view, R.layout.nui_store_multi_quantity_selection_view);
    }

    /**
     * Implementations store the model and mark it dirty, so that its fields are read on the next
     * bind pass.
     */
    public abstract void setViewModel(@Nullable final NUIStoreMultiQuantitySelectionView.ViewModel p0);
}
