/*
 * Binds the multi-quantity selection dialog to a view model. Four ObservableField<String>
 * properties supply the header, quantity label and two button texts, and the view model's listener
 * fields receive the button clicks and the stepper's value changes. As in the other bindings,
 * setViewModel, invalidateAll and the onChange handlers set bits in mDirtyFlags, and
 * executeBindings consumes them to re-read and re-apply only what changed. Button and stepper
 * callbacks are attached once per full rebind and look up the view model when they fire, so
 * replacing the model redirects events without re-attaching anything.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.generated.callback.OnClickListener;
import com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener;
import com.callalin.platform.ui.store.ui.view.NUIStepper;
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView;

/**
 * Implements both listener interfaces. The three callback objects made in the constructor report
 * back with id 1 for the stepper and ids 2 and 3 for the cancel and purchase buttons.
 */
public class NuiStoreMultiQuantitySelectionViewBindingImpl extends NuiStoreMultiQuantitySelectionViewBinding implements OnClickListener.Listener, OnStepperValueChangedListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout from slot 0; it is kept only to clear its tag.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    /**
     * The stepper callback. It is handed to the stepper through NUIStepper's static setter, not a
     * click setter.
     */
    @Nullable
    private final NUIStepper.OnStepperValueChangedListener mCallback11;
    /**
     * Bits, guarded by synchronized(this): 0x1 cancel text, 0x2 quantity label, 0x4 header, 0x8
     * purchase text, 0x10 view model replaced, 0x20 full rebind.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 9 hold the views found by id. The lower slots are the root and the five views
        // that bindings write to.
        NuiStoreMultiQuantitySelectionViewBindingImpl.sViewsWithIds.put(R.id.mq_selection_dialog, 6);
        NuiStoreMultiQuantitySelectionViewBindingImpl.sViewsWithIds.put(R.id.mq_selection_separator, 7);
        NuiStoreMultiQuantitySelectionViewBindingImpl.sViewsWithIds.put(R.id.mq_selection_layout, 8);
        NuiStoreMultiQuantitySelectionViewBindingImpl.sViewsWithIds.put(R.id.button_layout, 9);
    }

    public NuiStoreMultiQuantitySelectionViewBindingImpl(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View view) {
        // Uses 10 slots: 0 root, 1 header, 2 quantity label, 3 stepper, 4 cancel, 5 purchase, 6
        // dialog, 7 separator, 8 selection layout, 9 button layout. This matches the order of
        // casts and parent constructor parameters.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 10, NuiStoreMultiQuantitySelectionViewBindingImpl.sIncludes, NuiStoreMultiQuantitySelectionViewBindingImpl.sViewsWithIds));
    }

    private NuiStoreMultiQuantitySelectionViewBindingImpl(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        // The 4 is the number of observable fields, matching local ids 0 to 3.
        super(dataBindingComponent, view, 4, (Flow)array[9], (Button)array[4], (ConstraintLayout)array[6], (TextView)array[1], (Flow)array[8], (TextView)array[2], (View)array[7], (NUIStepper)array[3], (Button)array[5]);
        // Overwritten right away by invalidateAll, which sets only the full-rebind bit.
        this.mDirtyFlags = -1L;
        this.cancelButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout)array[0];
        this.mboundView0.setTag(null);
        this.mqSelectionHeaderDescription.setTag(null);
        this.mqSelectionQuantityLabel.setTag(null);
        this.mqSelectionStepper.setTag(null);
        this.purchaseButton.setTag(null);
        this.setRootTag(view);
        // These ids come back as n in _internalCallbackOnClick and must stay in step with its
        // branches.
        this.mCallback12 = new OnClickListener(this, 2);
        this.mCallback13 = new OnClickListener(this, 3);
        this.mCallback11 = new OnStepperValueChangedListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 32 is 0x20, which every mask in executeBindings includes, so all texts and all three
            // listeners are applied.
            this.mDirtyFlags = 32L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object viewModel) {
        boolean b = true;
        // Only BR.viewModel is accepted. Any other id returns false.
        if (BR.viewModel == n) {
            this.setViewModel((NUIStoreMultiQuantitySelectionView.ViewModel)viewModel);
        }
        else {
            b = false;
        }
        return b;
    }

    @Override
    public void setViewModel(@Nullable final NUIStoreMultiQuantitySelectionView.ViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized(this) {
            // 0x10 is part of masks 0x31 through 0x38, so all four texts are re-read from the new
            // model, but the listeners are left as they are.
            this.mDirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, @Nullable final Object o, final int n2) {
        boolean onChangeViewModelPurchaseButtonText;
        // Local ids: 0 cancel text, 1 quantity label, 2 header, 3 purchase text. These differ from
        // the payment caution binding's numbering, and any other id returns false.
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (n != 3) {
                        onChangeViewModelPurchaseButtonText = false;
                    }
                    else {
                        onChangeViewModelPurchaseButtonText = this.onChangeViewModelPurchaseButtonText((ObservableField<String>)o, n2);
                    }
                }
                else {
                    onChangeViewModelPurchaseButtonText = this.onChangeViewModelHeaderDescription((ObservableField<String>)o, n2);
                }
            }
            else {
                onChangeViewModelPurchaseButtonText = this.onChangeViewModelQuantityLabel((ObservableField<String>)o, n2);
            }
        }
        else {
            onChangeViewModelPurchaseButtonText = this.onChangeViewModelCancelButtonText((ObservableField<String>)o, n2);
        }
        return onChangeViewModelPurchaseButtonText;
    }

    private boolean onChangeViewModelCancelButtonText(@Nullable final ObservableField<String> observableField, final int n) {
        // Only a whole-object notification (BR._all) marks the field dirty. Changes reported under
        // other property ids return false.
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }

    private boolean onChangeViewModelQuantityLabel(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }

    private boolean onChangeViewModelHeaderDescription(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
            return true;
        }
    }

    private boolean onChangeViewModelPurchaseButtonText(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        // Takes and clears the flags under the lock, so changes made during this pass schedule
        // another pass instead of being erased.
        synchronized(this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final NUIStoreMultiQuantitySelectionView.ViewModel mViewModel = this.mViewModel;
        String cancelButtonTextValue = null;
        String quantityLabelText = null;
        String headerDescriptionText = null;
        String purchaseButtonTextValue = null;
        if ((mDirtyFlags & 0x3FL) != 0L) {
            // For example, setting the quantity label leads to onFieldChange(1), which sets 0x2.
            // Only 0x32 overlaps it, so just the label is read here and just
            // mqSelectionQuantityLabel is updated below.
            if ((mDirtyFlags & 0x31L) != 0L) {
                ObservableField<String> cancelButtonText;
                if (mViewModel != null) {
                    cancelButtonText = mViewModel.getCancelButtonText();
                }
                else {
                    cancelButtonText = null;
                }
                // Registering null drops the subscription in slot 0, and a new field replaces it,
                // so an old model's field no longer triggers rebinds.
                this.updateRegistration(0, cancelButtonText);
                if (cancelButtonText != null) {
                    cancelButtonTextValue = cancelButtonText.get();
                }
            }
            if ((mDirtyFlags & 0x32L) != 0L) {
                ObservableField<String> quantityLabel;
                if (mViewModel != null) {
                    quantityLabel = mViewModel.getQuantityLabel();
                }
                else {
                    quantityLabel = null;
                }
                this.updateRegistration(1, quantityLabel);
                if (quantityLabel != null) {
                    quantityLabelText = quantityLabel.get();
                }
            }
            if ((mDirtyFlags & 0x34L) != 0L) {
                ObservableField<String> headerDescription;
                if (mViewModel != null) {
                    headerDescription = mViewModel.getHeaderDescription();
                }
                else {
                    headerDescription = null;
                }
                this.updateRegistration(2, headerDescription);
                if (headerDescription != null) {
                    headerDescriptionText = headerDescription.get();
                }
            }
            if ((mDirtyFlags & 0x38L) != 0L) {
                ObservableField<String> purchaseButtonText;
                if (mViewModel != null) {
                    purchaseButtonText = mViewModel.getPurchaseButtonText();
                }
                else {
                    purchaseButtonText = null;
                }
                this.updateRegistration(3, purchaseButtonText);
                if (purchaseButtonText != null) {
                    purchaseButtonTextValue = purchaseButtonText.get();
                }
            }
        }
        // Only invalidateAll sets 0x20, so the three callbacks are attached once per full rebind.
        if ((mDirtyFlags & 0x20L) != 0L) {
            this.cancelButton.setOnClickListener(this.mCallback12);
            NUIStepper.setStepperValueChangedListener(this.mqSelectionStepper, this.mCallback11);
            this.purchaseButton.setOnClickListener(this.mCallback13);
        }
        // Each setText runs under the same mask as its read, so a text that was not re-read is
        // never overwritten with null.
        if ((mDirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.cancelButton, cancelButtonTextValue);
        }
        if ((mDirtyFlags & 0x34L) != 0L) {
            TextViewBindingAdapter.setText(this.mqSelectionHeaderDescription, headerDescriptionText);
        }
        if ((mDirtyFlags & 0x32L) != 0L) {
            TextViewBindingAdapter.setText(this.mqSelectionQuantityLabel, quantityLabelText);
        }
        if ((mDirtyFlags & 0x38L) != 0L) {
            TextViewBindingAdapter.setText(this.purchaseButton, purchaseButtonTextValue);
        }
    }

    /**
     * Id 2 is the cancel button and id 3 the purchase button; any other id does nothing. A null
     * model, field or listener drops the click, and both buttons reach the same listener, which
     * tells them apart by the view passed in.
     */
    @Override
    public final void _internalCallbackOnClick(final int n, final View view) {
        if (n != 2) {
            if (n == 3) {
                final NUIStoreMultiQuantitySelectionView.ViewModel mViewModel = this.mViewModel;
                final boolean b = mViewModel != null;
                if (b) {
                    final ObservableField<NUIClickListener> onClickListener = mViewModel.getOnClickListener();
                    final NUIClickListener nuiClickListener = (onClickListener != null) ? onClickListener.get() : null;
                    if (nuiClickListener != null) {
                        nuiClickListener.onClick(this.purchaseButton);
                    }
                }
            }
        }
        else {
            final NUIStoreMultiQuantitySelectionView.ViewModel mViewModel2 = this.mViewModel;
            final boolean b2 = mViewModel2 != null;
            if (b2) {
                final ObservableField<NUIClickListener> onClickListener2 = mViewModel2.getOnClickListener();
                final NUIClickListener nuiClickListener2 = (onClickListener2 != null) ? onClickListener2.get() : null;
                if (nuiClickListener2 != null) {
                    nuiClickListener2.onClick(this.cancelButton);
                }
            }
        }
    }

    /**
     * There is only one stepper callback, so n is not checked. The view model's listener is read
     * when the event arrives and is given this binding's mqSelectionStepper; a null model, field
     * or listener drops the event.
     */
    @Override
    public final void _internalCallbackOnStepperValueChanged(final int n, final NUIStepper nuiStepper) {
        final NUIStoreMultiQuantitySelectionView.ViewModel mViewModel = this.mViewModel;
        final boolean b = mViewModel != null;
        if (b) {
            final ObservableField<NUIStepper.OnStepperValueChangedListener> listenerField = mViewModel.getOnStepperValueChangedListener();
            final NUIStepper.OnStepperValueChangedListener onStepperValueChangedListener = (listenerField != null) ? listenerField.get() : null;
            if (onStepperValueChangedListener != null) {
                onStepperValueChangedListener.onStepperValueChanged(this.mqSelectionStepper);
            }
        }
    }
}
