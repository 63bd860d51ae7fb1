/*
 * Supplies the concrete binding for the simple recycler view layout, wiring the list view and
 * wrapping each included layout root in its own binding. The constructor maps the views into four
 * slots, hands them to the superclass and calls invalidateAll. That call sets the single dirty bit
 * and requests a rebind. On the following executeBindings, the bit causes
 * NUIBindingAdapter.setItemDecoration to be applied once to simpleListView with a fixed divider
 * drawable. After that, passes with no dirty bit do nothing until the binding is invalidated
 * again.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUIBindingAdapter;

public class NuiSimpleRecyclerViewBindingImpl extends NuiSimpleRecyclerViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the two included roots are found by id; slot 1 holds the RecyclerView and slot 0
        // the root.
        sViewsWithIds.put(R.id.topContainer, 2);
        sViewsWithIds.put(R.id.divider, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public NuiSimpleRecyclerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover the root, the list and the two included roots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiSimpleRecyclerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (bindings[3] != null) ? NuiHorizontalDividerBinding.bind((View) bindings[3]) : null
            , (RecyclerView) bindings[1]
            , (bindings[2] != null) ? NuiTopAppBarBinding.bind((View) bindings[2]) : null
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both the root and the list view have their tags reset after mapping.
        this.simpleListView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the single bit that executeBindings checks before it applies the divider.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero until executeBindings has copied and cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids are checked or stored, and every call reports success.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, and then applied outside it, so an
            // invalidate arriving during the pass sets the bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dividerDrawable = 0;

        // Example: the first pass sees 0xffffffffffffffff, bit 0x1 is set, so the drawable id is
        // chosen and the decoration applied.
        if ((dirtyFlags & 0x1L) != 0) {
            dividerDrawable = R.drawable.nxp_shape_list_divider;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Skipped when the bit is clear, so the zero default is never passed to the adapter.
            NUIBindingAdapter.setItemDecoration(simpleListView, dividerDrawable, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
