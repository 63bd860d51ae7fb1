/*
 * Drives the login history list's sizing from an observable orientation. setOrientation, or a
 * value change inside the registered ObservableInt, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits under the object lock, reads the orientation
 * once and applies portrait or landscape size limits to the RecyclerView through
 * NUIBindingAdapter. Bit 0x1 tracks orientation and bit 0x2 marks a full refresh, which also
 * installs the list divider.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUIBindingAdapter;

public class NxpLoginHistoryListViewBindingImpl extends NxpLoginHistoryListViewBinding {

    /**
     * Both lookups are null: there are no included layouts and no views looked up by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings fills a two-slot view array: index 0 is the root ConstraintLayout, index 1 the
     * RecyclerView.
     */
    public NxpLoginHistoryListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the orientation observable, registered under slot 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the view tags once the views are held in fields.
        this.mboundView0.setTag(null);
        this.rvLoginHistory.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to apply every step, including the divider.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them: 0x2 alone is enough because both
                // masks tested in executeBindings, 0x3 and 0x2, contain it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x2 from construction, means executeBindings has not yet
            // consumed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false without touching state; a value of another type for
        // BR.orientation fails the cast with ClassCastException.
        if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrientation(@Nullable ObservableInt Orientation) {
        // Moves the change listener from the previous ObservableInt to this one, or drops it for
        // null, so a later set on the new object marks the binding dirty through onFieldChange.
        updateRegistration(0, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateRegistration slots; only slot 0 exists here.
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // ObservableInt.set notifies with BR._all, so that is the only field id that marks
        // orientation dirty; returning true asks the runtime to rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt orientation = mOrientation;
        float maxModalWidth = 0f;
        float maxModalHeight = 0f;
        float minModalHeight = 0f;
        int NxpShapeListDivider = 0;
        int orientationGet = 0;
        boolean portrait = false;

        // Mask 0x3 runs on an orientation change or a full refresh. A null orientation reads as 0
        // and, like any value other than 1 (for example 2), selects the landscape dimensions; only
        // 1 selects portrait.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read orientation != null ? orientation.get() : 0
                    orientationGet = (orientation != null) ? orientation.get() : 0;


                    // orientation value 1 means portrait
                    portrait = (orientationGet == 1);
            if((dirtyFlags & 0x3L) != 0) {
                if(portrait) {
                        dirtyFlags |= 0xa8L;
                }
                else {
                        dirtyFlags |= 0x54L;
                }
            }


                    // read portrait ? @dimen/np_login_history_dialog_max_width_portrait : @dimen/np_login_history_dialog_max_width_landscape
                    maxModalWidth = portrait ? (float) rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait) : (float) rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);
                    // read portrait ? @dimen/np_login_history_list_max_height_portrait : @dimen/np_login_history_list_max_height_landscape
                    maxModalHeight = portrait ? (float) rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_max_height_portrait) : (float) rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_max_height_landscape);
                    // read portrait ? @dimen/np_login_history_list_min_height_portrait : @dimen/np_login_history_list_min_height_landscape
                    minModalHeight = portrait ? (float) rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_min_height_portrait) : (float) rvLoginHistory.getResources().getDimension(R.dimen.np_login_history_list_min_height_landscape);
        }
        // Only a full refresh installs the divider, so changing orientation alone never calls
        // setItemDecoration again.
        if ((dirtyFlags & 0x2L) != 0) {

                // read @drawable/nxp_shape_list_divider
                NxpShapeListDivider = R.drawable.nxp_shape_list_divider;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            NUIBindingAdapter.setItemDecoration(rvLoginHistory, NxpShapeListDivider, false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Width and height caps follow the same portrait choice; the minimum width is fixed at
            // 0, so only the minimum height varies with orientation.
            NUIBindingAdapter.setFlexibleConstraintMaxSize(rvLoginHistory, maxModalWidth, maxModalHeight);
            NUIBindingAdapter.setFlexibleConstraintMinSize(rvLoginHistory, 0.0f, minModalHeight);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
