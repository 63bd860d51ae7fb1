/*
 * Supplies the concrete binding for the policy layout. On construction, it maps the view tree into
 * an array of seven slots: the included top app bar sits in slot 2, the root in slot 0, and the
 * remaining views are found by id. It then registers the top app bar as a contained child. The
 * layout has no variables or expressions, so a rebind only clears the dirty flags and runs the
 * child's bindings. Invalidation, pending-binding checks and lifecycle owner changes are all
 * forwarded to the top app bar so that parent and child stay in step.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;

public class NuiNexonOpenApiPolicyBindingImpl extends NuiNexonOpenApiPolicyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root, at index 0, includes one layout, nui_top_app_bar_data, whose binding is placed
        // in slot 2 of the seven-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"nui_top_app_bar_data"},
            new int[] {2},
            new int[] {com.callalin.platform.ui.R.layout.nui_top_app_bar_data});
        // Maps view ids to array slots: divider 1, progress bar 3, box 4, label 5, agree switch 6.
        // Slots 0 and 2 are filled by the root and the include instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.divider, 1);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.progress_bar, 3);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.box, 4);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.label, 5);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.agree_switch, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiNexonOpenApiPolicyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 7 must equal the size of the slot layout described by sIncludes and
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiNexonOpenApiPolicyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves local field 0 for the top app bar. The divider slot may be null,
        // so it is wrapped in a binding only when present.
        super(bindingComponent, root, 1
            , (android.widget.Switch) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (bindings[1] != null) ? com.callalin.platform.ui.databinding.NuiHorizontalDividerBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.TextView) bindings[5]
            , (com.callalin.platform.ui.common.NUIProgressBar) bindings[3]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the library uses to mark bound views, leaving the tag free once mapping
        // is complete.
        this.mboundView0.setTag(null);
        // Registers the top app bar as a child binding, so that executeBindings on this binding
        // can drive its rebinds.
        setContainedBinding(this.topAppBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only flag 1, which maps to no field, marks the whole binding dirty for
                // the next pass.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the nested top app bar as well, so both bindings recompute together.
        topAppBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work counts as pending if it is queued either here or in the nested binding.
        if (topAppBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the top app bar, so that the child's live-data bindings follow
        // the same lifecycle.
        topAppBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the top app bar, the only field registered here.
                return onChangeTopAppBar((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopAppBar(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding TopAppBar, int fieldId) {
        // Only the all-properties notification marks flag 0. Changes to a single property return
        // false and cause no rebind.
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
        synchronized(this) {
            // With no expressions to evaluate, running bindings only resets the flags.
            mDirtyFlags = 0;
        }
        // Runs the nested top app bar's pending bindings as part of this pass.
        executeBindingsOn(topAppBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): topAppBar
        flag 1 (0x2L): null
    flag mapping end*/
}
