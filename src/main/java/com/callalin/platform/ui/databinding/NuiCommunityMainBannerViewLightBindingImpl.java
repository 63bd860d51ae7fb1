/*
 * Concrete binding for the main banner layout that keeps the banner RecyclerView's constraint
 * dimension ratio in step with an observable orientation. setOrientation, and any change inside
 * the registered ObservableInt, set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits, reads the orientation and passes a ratio string to
 * NUICommunityBindingAdapter.setConstraintDimensionRatio. Bit 0x1 marks an orientation change and
 * bit 0x2 a full invalidation, and either one triggers the ratio update. Every read and write of
 * mDirtyFlags happens under synchronized(this).
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;

public class NuiCommunityMainBannerViewLightBindingImpl extends NuiCommunityMainBannerViewLightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 and 3 of the bindings array are filled through these ids; slot 0 (root) and slot
        // 1 (RecyclerView) are found by mapBindings through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_indicator, 2);
        sViewsWithIds.put(R.id.right_indicator, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public NuiCommunityMainBannerViewLightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of bound views, so the bindings array has slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityMainBannerViewLightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed local fields; slot 0 is the orientation ObservableInt.
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[1]
            , (ImageView) bindings[3]
            );
        // Drops the data binding tag now that the view is held in a field.
        this.mainBannerRecyclerview.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings pass to compute and apply the ratio.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the full-invalidation bit, which
                // executeBindings handles the same as an orientation change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOrientation(@Nullable ObservableInt Orientation) {
        // Registering under local field 0 stops listening to any previous ObservableInt and
        // listens to the new one, so later set() calls on it reach onFieldChange.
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
        switch (localFieldId) {
            case 0 :
                return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only whole-object notifications (BR._all), which ObservableInt sends when its value changes,
     * mark the ratio dirty; any other field id returns false and schedules nothing.
     */
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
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
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change that arrives while
            // binding runs sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt orientation = mOrientation;
        String dimensionRatio = null;
        int orientationValue = 0;
        boolean useWideRatio = false;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null orientation leaves orientationValue at 0, so the narrower ratio is used.
            if (orientation != null) {
                orientationValue = orientation.get();
            }

            // Example: orientation.get() of 2 makes useWideRatio true and the ratio "660:146",
            // while 0 or 1 gives "330:146".
            useWideRatio = (orientationValue) == (2);
            if((dirtyFlags & 0x3L) != 0) {
                if(useWideRatio) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            // orientation value 2 selects the wider banner ratio
            dimensionRatio = ((useWideRatio) ? "660:146" : "330:146");
        }
        // The adapter is called on every pass where either bit is set, even when the ratio string
        // has not changed.
        if ((dirtyFlags & 0x3L) != 0) {
            NUICommunityBindingAdapter.setConstraintDimensionRatio(this.mainBannerRecyclerview, dimensionRatio);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
