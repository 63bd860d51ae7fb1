/*
 * Drives the visibility of three views in a thread list layout from one boolean, isThreadEmpty.
 * When it is true, the empty-state icon and text are shown and the recycler list is hidden; when
 * it is false, the reverse. Setting the variable, directly or through setVariable, marks a dirty
 * bit and requests a rebind. executeBindings later reads and clears the bits under the object's
 * lock and writes the visibilities only when the variable bit or the full-refresh bit is set. The
 * constructor maps four views from the root and starts with a full invalidation, so the first
 * binding pass applies visibility.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;

public class NuiCommunityThreadListViewType4LightBindingImpl extends NuiCommunityThreadListViewType4LightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadListViewType4LightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has four slots, cast in the private constructor: 0 is the root
        // ConstraintLayout, 1 the RecyclerView, 2 the ImageView and 3 the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadListViewType4LightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable object is watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.emptyThreadIcon.setTag(null);
        this.emptyThreadText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.threadListRecyclerview.setTag(null);
        setRootTag(root);
        // The full-refresh bit makes the first executeBindings apply visibility even if
        // setIsThreadEmpty is never called; the Java default false then shows the list and hides
        // the empty-state views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits with 0x2 alone, which lies inside the 0x3 mask
                // that executeBindings tests.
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
        // Any other id leaves the binding untouched and returns false; a null variable for this id
        // fails when it is unboxed to boolean.
        if (BR.isThreadEmpty == variableId) {
            setIsThreadEmpty((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsThreadEmpty(boolean IsThreadEmpty) {
        this.mIsThreadEmpty = IsThreadEmpty;
        synchronized(this) {
            // Bit 0x1 is set under the lock so it cannot race with executeBindings, which clears
            // the bits.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isThreadEmpty);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared in one locked step, so a setter running during the
            // pass sets fresh bits for the next rebind instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isThreadEmpty = mIsThreadEmpty;
        int isThreadEmptyViewVISIBLEViewGONE = 0;
        int isThreadEmptyViewGONEViewVISIBLE = 0;

        // Mask 0x3 joins the variable bit 0x1 and the full-refresh bit 0x2; for example,
        // isThreadEmpty true gives the icon and text VISIBLE and the recycler GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                if(isThreadEmpty) {
                        // These bits only record which branch was taken, per the flag mapping
                        // below; the checks that follow test 0x3 alone.
                        dirtyFlags |= 0x28L;
                }
                else {
                        dirtyFlags |= 0x14L;
                }
            }


                    // read isThreadEmpty ? View.GONE : View.VISIBLE
                    isThreadEmptyViewGONEViewVISIBLE = ((isThreadEmpty) ? (View.GONE) : (View.VISIBLE));
                    // read isThreadEmpty ? View.VISIBLE : View.GONE
                    isThreadEmptyViewVISIBLEViewGONE = ((isThreadEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        // All three views are written together, so the empty-state views and the list always take
        // opposite visibilities.
        if ((dirtyFlags & 0x3L) != 0) {

            this.emptyThreadIcon.setVisibility(isThreadEmptyViewVISIBLEViewGONE);
            this.emptyThreadText.setVisibility(isThreadEmptyViewVISIBLEViewGONE);
            this.threadListRecyclerview.setVisibility(isThreadEmptyViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isThreadEmpty
        flag 1 (0x2L): null
        flag 2 (0x4L): isThreadEmpty ? View.GONE : View.VISIBLE
        flag 3 (0x8L): isThreadEmpty ? View.GONE : View.VISIBLE
        flag 4 (0x10L): isThreadEmpty ? View.VISIBLE : View.GONE
        flag 5 (0x20L): isThreadEmpty ? View.VISIBLE : View.GONE
    flag mapping end*/
}
