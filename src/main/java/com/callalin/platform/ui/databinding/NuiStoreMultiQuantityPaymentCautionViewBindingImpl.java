/*
 * Binds a payment caution dialog to a view model. Three text views and two buttons take their
 * strings from five ObservableField<String> properties of the view model, and both buttons send
 * their clicks to one NUIClickListener that the view model holds. setViewModel, invalidateAll and
 * the onChange handlers (reached through onFieldChange) each record what changed as bits in
 * mDirtyFlags. executeBindings later uses and clears those bits, re-reading and re-applying only
 * the affected text. Each field is subscribed by the updateRegistration calls inside
 * executeBindings, so changes to a field are only seen after a bind pass has run with that view
 * model present.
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
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView;

/**
 * Implements OnClickListener.Listener so that the two OnClickListener objects built in the
 * constructor call back into _internalCallbackOnClick, with id 1 for the cancel button and id 2
 * for the purchase button.
 */
public class NuiStoreMultiQuantityPaymentCautionViewBindingImpl extends NuiStoreMultiQuantityPaymentCautionViewBinding implements OnClickListener.Listener {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expressions to their slots in the array from
     * mapBindings; the static block below fills it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout from slot 0; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The cancel button's click callback (id 1); it is attached only when the full-rebind bit is
     * set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    /**
     * The purchase button's click callback (id 2).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    /**
     * Bits, guarded by synchronized(this): 0x1 caution description, 0x2 cancel text, 0x4 footer,
     * 0x8 header, 0x10 purchase text, 0x20 view model replaced, 0x40 full rebind. The constructor
     * replaces the initial -1 with 64 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 8 hold the views found by id. The lower slots hold the root and the five
        // bound views, which mapBindings finds through their layout tags.
        NuiStoreMultiQuantityPaymentCautionViewBindingImpl.sViewsWithIds.put(R.id.mq_caution_dialog, 6);
        NuiStoreMultiQuantityPaymentCautionViewBindingImpl.sViewsWithIds.put(R.id.mq_caution_separator, 7);
        NuiStoreMultiQuantityPaymentCautionViewBindingImpl.sViewsWithIds.put(R.id.button_layout, 8);
    }

    public NuiStoreMultiQuantityPaymentCautionViewBindingImpl(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View view) {
        // Collects the layout's views into a 9-slot array, which the private constructor then
        // casts slot by slot.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 9, NuiStoreMultiQuantityPaymentCautionViewBindingImpl.sIncludes, NuiStoreMultiQuantityPaymentCautionViewBindingImpl.sViewsWithIds));
    }

    private NuiStoreMultiQuantityPaymentCautionViewBindingImpl(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        // The 5 is the number of observable fields this binding can register, matching local ids 0
        // to 4 in onFieldChange and updateRegistration.
        super(dataBindingComponent, view, 5, (Flow)array[8], (Button)array[4], (TextView)array[2], (ConstraintLayout)array[6], (TextView)array[3], (TextView)array[1], (View)array[7], (Button)array[5]);
        // Clears the layout tags that mapBindings used as markers to find these views.
        this.cancelButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout)array[0];
        this.mboundView0.setTag(null);
        this.mqCautionDescription.setTag(null);
        this.mqCautionFooterDescription.setTag(null);
        this.mqCautionHeaderDescription.setTag(null);
        this.purchaseButton.setTag(null);
        // Ties this binding to the root view so the binding can later be looked up from that view.
        this.setRootTag(view);
        // The ids 1 and 2 come back as n in _internalCallbackOnClick, which is how the two buttons
        // are told apart.
        this.mCallback17 = new OnClickListener(this, 1);
        this.mCallback18 = new OnClickListener(this, 2);
        // Marks everything dirty and schedules the first bind pass.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is 0x40, and every mask in executeBindings includes this bit. Assigning it rather
            // than OR-ing is enough, because it alone makes all five texts and both listeners
            // apply.
            this.mDirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, meaning a bind pass is still owed.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, @Nullable final Object mViewModel) {
        boolean b = true;
        // Only the viewModel variable is accepted. Any other id returns false, and an object of
        // the wrong type fails the cast with ClassCastException.
        if (BR.viewModel == n) {
            this.setViewModel((NUIStoreMultiQuantityPaymentCautionView.ViewModel)mViewModel);
        }
        else {
            b = false;
        }
        return b;
    }

    @Override
    public void setViewModel(@Nullable final NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel) {
        // Bit 0x20 is part of masks 0x61 through 0x70, so all five texts are re-read from the new
        // model. The click listeners are not re-attached, because they look up the model at click
        // time.
        this.mViewModel = mViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * n is the local field id given to updateRegistration: 0 caution description, 1 cancel text, 2
     * footer, 3 header, 4 purchase text; any other id returns false. A true result means a bit was
     * set and a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(final int n, @Nullable final Object o, final int n2) {
        boolean onChangeViewModelPurchaseButtonText = false;
        switch (n) {
            default: {
                return false;
            }
            case 4: {
                onChangeViewModelPurchaseButtonText = this.onChangeViewModelPurchaseButtonText((ObservableField<String>)o, n2);
                break;
            }
            case 3: {
                onChangeViewModelPurchaseButtonText = this.onChangeViewModelHeaderDescription((ObservableField<String>)o, n2);
                break;
            }
            case 2: {
                onChangeViewModelPurchaseButtonText = this.onChangeViewModelFooterDescription((ObservableField<String>)o, n2);
                break;
            }
            case 1: {
                onChangeViewModelPurchaseButtonText = this.onChangeViewModelCancelButtonText((ObservableField<String>)o, n2);
                break;
            }
            case 0: {
                onChangeViewModelPurchaseButtonText = this.onChangeViewModelCautionDescription((ObservableField<String>)o, n2);
                break;
            }
        }
        return onChangeViewModelPurchaseButtonText;
    }

    private boolean onChangeViewModelCautionDescription(@Nullable final ObservableField<String> observableField, final int n) {
        // Only whole-object notifications (BR._all, the id ObservableField.set reports) mark the
        // field dirty. Notifications for any other property id are ignored and return false.
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }

    private boolean onChangeViewModelCancelButtonText(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }

    private boolean onChangeViewModelFooterDescription(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
            return true;
        }
    }

    private boolean onChangeViewModelHeaderDescription(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
            return true;
        }
    }

    private boolean onChangeViewModelPurchaseButtonText(@Nullable final ObservableField<String> observableField, final int n) {
        if (n != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        final long mDirtyFlags;
        // Reads and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel = this.mViewModel;
        String purchaseButtonText = null;
        String cautionDescriptionText = null;
        String cancelButtonText = null;
        String footerDescriptionText = null;
        String headerDescriptionText = null;
        // 0x7F covers every bit, so the field reads are skipped entirely when nothing is dirty.
        if ((mDirtyFlags & 0x7FL) != 0L) {
            // Each block runs on its own field bit, on 0x20 or on 0x40. For example, setting the
            // purchase text leads to onFieldChange(4), which sets 0x10. Only 0x10 & 0x70 is
            // non-zero, so only the purchase text is read and set.
            if ((mDirtyFlags & 0x61L) != 0L) {
                final ObservableField<String> observableField = (mViewModel != null) ? mViewModel.getCautionDescription() : null;
                // Passing null unregisters slot 0, and passing a new field moves the subscription
                // to it, so fields of a replaced view model stop reaching this binding.
                this.updateRegistration(0, observableField);
                // If the model or the field is null, the text stays null and the view is set to
                // null text.
                if (observableField != null) {
                    cautionDescriptionText = observableField.get();
                }
            }
            if ((mDirtyFlags & 0x62L) != 0L) {
                final ObservableField<String> observableField = (mViewModel != null) ? mViewModel.getCancelButtonText() : null;
                this.updateRegistration(1, observableField);
                if (observableField != null) {
                    cancelButtonText = observableField.get();
                }
            }
            if ((mDirtyFlags & 0x64L) != 0L) {
                final ObservableField<String> observableField = (mViewModel != null) ? mViewModel.getFooterDescription() : null;
                this.updateRegistration(2, observableField);
                if (observableField != null) {
                    footerDescriptionText = observableField.get();
                }
            }
            if ((mDirtyFlags & 0x68L) != 0L) {
                final ObservableField<String> observableField = (mViewModel != null) ? mViewModel.getHeaderDescription() : null;
                this.updateRegistration(3, observableField);
                if (observableField != null) {
                    headerDescriptionText = observableField.get();
                }
            }
            if ((mDirtyFlags & 0x70L) != 0L) {
                final ObservableField<String> observableField = (mViewModel != null) ? mViewModel.getPurchaseButtonText() : null;
                this.updateRegistration(4, observableField);
                if (observableField != null) {
                    purchaseButtonText = observableField.get();
                }
            }
        }
        // Only invalidateAll sets 0x40, so the listeners are attached once per full rebind.
        if ((mDirtyFlags & 0x40L) != 0L) {
            this.cancelButton.setOnClickListener(this.mCallback17);
            this.purchaseButton.setOnClickListener(this.mCallback18);
        }
        if ((mDirtyFlags & 0x62L) != 0L) {
            TextViewBindingAdapter.setText(this.cancelButton, cancelButtonText);
        }
        if ((mDirtyFlags & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(this.mqCautionDescription, cautionDescriptionText);
        }
        if ((mDirtyFlags & 0x64L) != 0L) {
            TextViewBindingAdapter.setText(this.mqCautionFooterDescription, footerDescriptionText);
        }
        if ((mDirtyFlags & 0x68L) != 0L) {
            TextViewBindingAdapter.setText(this.mqCautionHeaderDescription, headerDescriptionText);
        }
        if ((mDirtyFlags & 0x70L) != 0L) {
            TextViewBindingAdapter.setText(this.purchaseButton, purchaseButtonText);
        }
    }

    /**
     * Any id other than 1 or 2 does nothing. The model and its listener are read at click time,
     * and a null model, field or listener drops the click silently.
     */
    @Override
    public final void _internalCallbackOnClick(final int n, final View view) {
        if (n != 1) {
            if (n == 2) {
                final NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel = this.mViewModel;
                final boolean b = mViewModel != null;
                if (b) {
                    final ObservableField<NUIClickListener> onClickListener = mViewModel.getOnClickListener();
                    final NUIClickListener nuiClickListener = (onClickListener != null) ? onClickListener.get() : null;
                    if (nuiClickListener != null) {
                        // Both buttons go to the same listener, and the button passed in is what
                        // tells them apart.
                        nuiClickListener.onClick(this.purchaseButton);
                    }
                }
            }
        }
        else {
            final NUIStoreMultiQuantityPaymentCautionView.ViewModel mViewModel2 = this.mViewModel;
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
}
